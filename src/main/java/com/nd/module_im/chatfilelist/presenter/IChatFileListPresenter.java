package com.nd.module_im.chatfilelist.presenter;

import android.content.Context;

import com.nd.module_im.chatfilelist.bean.FileGetResult;
import com.nd.module_im.chatfilelist.bean.FileInfo;
import com.nd.module_im.chatfilelist.bean.FileSearchResult;
import com.nd.smartcan.content.model.Dentry;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 聊天文件列表Presenter接口
 */

public interface IChatFileListPresenter {


    /**
     * Activity OnCreate中调用
     */
    public void onActivityCreate(int contactType, long contactId,String conversationId);

    /**
     * Activity OnDestroy
     */
    public void onActivityDestroy();

    /**
     * 获取fileInfo
     */
    public void getFileInfo(boolean isRefresh, long offset);

    /**
     * 搜索fileInfo
     *
     * @param key       关键词
     * @param isMore    是否下页
     * @param offset    偏移
     */
    public void search(final String key, boolean isMore, long offset);

    /**
     * 获取conversation
     */
    public void getConversationId(int type, long Id);

    /**
     * 是否有权限上传文件
     */
    public boolean hasRightToUpload();

    /**
     * 上传文件
     */
    public void upload(String path);


    /**
     * 秒传文件
     */
    public void quickUpload(String conversationId, String path, String md5);

    /**
     * 处理文件点击时候的录入
     */
    public boolean onFileSelected(Context context, FileInfo fileInfo);

    /**
     * 存入网盘
     */
    public void saveToNetDisk(FileInfo fileInfo);

    /**
     * 删除文件
     */
    public void deleteFile(FileInfo fileInfo);

    /**
     * 下载文件
     */
    public boolean downloadFile(FileInfo fileInfo);

    /**
     * 暂停下载文件
     */
    public boolean pause(FileInfo fileInfo);

    /**
     * 恢复下载文件
     */
    public boolean resume(FileInfo fileInfo);

    /**
     * 重新上传新文件
     */
    public void upload(FileInfo fileInfo);

    /**
     * 转发文件
     */
    public void forwardFile(FileInfo fileInfo);

    //////////////////回调///////////////

    public interface IView {
        /**
         * 展示loading
         */
        public void showPending();

        /**
         * 带文字提示的Loading
         */
        public void showPending(int msgResId);

        /**
         * 清除loading
         */
        public void clearPending();

        /**
         * toast提示
         */
        public void toast(String msg);

        /**
         * toast提示
         */
        public void toast(int msgResId);


        /**
         * 展示获取文件信息loading or spinner
         */
        public void showSearchingPb(boolean show);

        /**
         * 获取文件信息回调
         */
        public void onGetFileInfoComplete(FileGetResult fileGetResult);

        /**
         * 显示搜索获取的文件信息
         */
        public void onSearchComplete(FileSearchResult fileSearchResult);

        /**
         * 获取到会话
         */
        public void onGetConversation(Conversation conversation);

        /**
         * 删除文件结果
         */
        public void onFileDeleteComplete(boolean op, FileInfo fileInfo);

        /**
         * 异常
         */
        public void onException(FileInfo fileInfo, Exception e);

        /**
         * 下载文件成功
         */
        public void onDownloadFileInfoSuccess(String id, String localUrl);

        /**
         * 下载文件失败
         */
        public void onDownloadFileInfoFaild(String id);

        /**
         * 下载文件进度变化
         */
        public void onDownloadFileInfoTransmitChage(String id, long bytes, long currentBytes);

        /**
         * 文件下载暂停
         */
        public void onDownloadFileInfoPause(String id);

        /**
         * 文件上传成功
         *
         * @param id  fileInfo id
         * @param url dentry info
         */
        public void onUpLoadFileInfoSuccess(String id, Dentry url);

        /**
         * 文件上传失败
         */
        public void onUpLoadFileInfoFaild(String id, Exception e);

        /**
         * 上传进度改变
         */
        public void onUpLoadFileInfoTransmitChage(String id, long currentBytes, long max);

        /**
         * 请求上传文件
         */
        public void onUploadNewFile(FileInfo fileInfo);

        /**
         * 刷新上传或下载的文件列表
         */
        public void refreshFileList();

        /**
         * 关闭界面
         */
        public void finishView();

    }
}
