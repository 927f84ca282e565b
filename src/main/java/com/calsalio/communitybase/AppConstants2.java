/*
 * Shared constants for the app: numeric codes, message-type strings, webview cache and extra keys,
 * notification ids, and the keys that carry title, icon and text for system, device, friend and
 * post messages.
 */
package com.calsalio.communitybase;

public class AppConstants2 {


    /**
     * The int codes and the MSG_TYPE strings use the same digits, so a code can be matched to its
     * message type by value; they are declared out of numeric order, but each value matches its
     * name.
     */
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_THREE = 3;
    public static final int CODE_TWO = 2;
    public static final int CODE_FIVE = 5;


    /**
     * MSG_TYPE_FIVE sits apart from the other message types further down, but it belongs to the
     * same set of string values.
     */
    public static final String MSG_TYPE_FIVE = "5";

    public static final String WEBVIEW_CACHE_DIR = "c_life_webview_cache";//webview缓存目录

    /**
     * Groups the extra keys used to pass a page url, its title and a title flag to the web page
     * screen.
     */
    public static class WebExtraKeys {
        public static final String URL_KEY = "url";//webkit url
        public static final String TITLE_KEY = "title";//webkit title
        public static final String TITLE_FLAG_KEY = "title_flag";//title flag
    }


    //系统消息
    public static final String SYS_MSG_TITLE_NAME = "sys_msg_title_name";//title文字
    public static final String SYS_MSG_TITLE_ICON = "sys_msg_title_icon";//title图标
    public static final String SYS_MSG_OPERATION_TEXT = "sys_msg_operation_text";//操作 文字
    //设备消息
    public static final String DEVICE_MSG_TITLE_NAME = "deviced_msg_title_name";//title文字
    public static final String DEVICE_MSG_TITLE_ICON = "deviced_msg_title_icon";//title图标
    public static final String DEVICE_MSG_CONTENT_TEXT = "deveice_msg_content_text";//内容文字
    //好友消息
    public static final String FRIEND_MSG_TITLE_NAME = "friend_msg_title_name";//title文字
    public static final String FRIEND_MSG_TITLE_ICON = "friend_msg_title_icon";//title图标
    //贴吧消息
    public static final String POSTS_MSG_TITLE_NAME = "posts_msg_title_name";//title文字
    public static final String POSTS_MSG_TITLE_ICON = "posts_msg_title_icon";//title图标

    //notify Id
    public static final int NOTIFY_ID_1001 = 1001;
    public static final int NOTIFY_ID_1002 = 1002;
    public static final int NOTIFY_ID_1003 = 1003;
    public static final int NOTIFY_ID_1004 = 1004;
    public static final int NOTIFY_ID_1005 = 1005;
    public static final int NOTIFY_ID_1006 = 1006;
    public static final int NOTIFY_ID_1007 = 1007;
    public static final int NOTIFY_ID_1008 = 1008;
    public static final int NOTIFY_ID_1009 = 1009;
    public static final int NOTIFY_ID_1010 = 1010;
    public static final int NOTIFY_ID_1011 = 1011;
    public static final int NOTIFY_ID_1012 = 1012;

    /**
     * msg 类型
     */
    public static final String MSG_TYPE_ZERO = "0";
    public static final String MSG_TYPE_ONE = "1";
    public static final String MSG_TYPE_THREE = "3";
    public static final String MSG_TYPE_TWO = "2";

}
