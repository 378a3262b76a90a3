/*
 * Holds the content-service session string and folder path of a conversation folder.
 */
package com.nd.module_im.chatfilelist.bean;

/**
 * 会话文件夹在内容服务上的会话（UUID 字符串）和文件夹路径
 */
public class Session {
    public String session;
    public String path;
}
