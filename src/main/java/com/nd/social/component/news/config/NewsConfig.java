/*
 * Holds the string keys shared by the news component: intent extras and cache keys for category,
 * comment flag, detail URL, title, login action and log category, plus the keys used to pass share
 * data and share callbacks between screens.
 */
package com.nd.social.component.news.config;

public class NewsConfig {

    /**
     * NewsTaskService uses this same literal as the favorites module key and as the host of the
     * cmp news detail link.
     */
    public static final String KEY_NAMESPACE = "com.nd.social.news";

    public static final String NEWS_CATEGORY_ID_KEY = "cateId"; // 栏目ID的字段key
    public static final String COMMENT_ABLE = "news_commentable"; // 是否有评论的字段key

    public static final String NEWS_DETAIL_URL = "newsDetailUrl"; // 跳入新闻详情的参数

    public static final String TITLE = "news_title"; /* 标题的字段key */

    public static final String NEWS_ACTION_LOGIN = "news_action_login";// 新闻 登录的Action

    public static final String NEWS_PAGE_EVENT_KEY = "social_news_log_category";

    public static final String NEWS_MENU_COLUNM = "news_menu_colunm";// 新闻头菜单栏目缓存 key

    /**
     * The trailing underscore is part of the stored key value.
     */
    public static final String NEWS_MAX_TS_DATA = "news_max_ts_";// 保存列表最大TS的 key


    /**************************************************************************************************
     * * include section：分享新闻至其它平台所需要的一些数据字段
     **************************************************************************************************/
    public static final String SHARE_DATA = "share_data";//需要分享的数据
    public static final String SHARE_REQUEST_CODE = "share_request_code";//分享的请求码KEY
    public static final String SHARE_RESULT_CODE = "share_result_code";// 分享的结果码
    /**
     * Extra key under which a share activity instance is passed.
     */
    public static final String SHARE_ACTIVITY_INST = "share_activity_inst";

    public static final String SHARE_EVENT_AUTHORIZE_CALLBACK = "event_authorize_callback";// 授权回调的事件监听key
    public static final String SHARE_EVENT_POST_SHARE = "event_post_share";//分享回调

    public static final String SHARE_TITLE = "share_title";/* 分享标题 */
    public static final String SHARE_CONTENT = "share_content";/* 分享内容 */
    public static final String SHARE_IMAGE_URL = "share_image_url";/* 分享图片-图标 */
    public static final String SHARE_IMAGE_RES_ID = "share_image_res_id";/* 分享图片-icon资源ID*/
    public static final String SHARE_TARGET_URL = "share_target_url";/* 分享新闻-目标链接 */
    public static final String SHARE_AUDIO_URL = "share_audio_url";/*分享连接是 音频链接*/
    public static final String SHARE_VIDEO_URL = "share_video_url";/* 分享连接是 视频链接 */
    public static final String SHARE_APP_WEBSITE_URL = "share_app_website_url";// APP官网地址
}
