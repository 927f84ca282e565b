package com.calsalio.communitybase;

/**
 * <p>下载弹窗相关事件</p>
 */
public class DownloadDialogEvents {
    //弹出提示
    public static final String SHOW_DOWNLOAD_DIALOG_EVENT="EVENT_SHOW_DOWNLOAD_DIALOG_WHEN_NETWORK_CHANGE";
    //确认
    public static final String CONFIRM_CLICK_EVENT="EVENT_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CONFIRMCLICK";
    //取消
    public static final String CANCEL_CLICK_EVENT="EVENT_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CANCELCLICK";
    //手动关闭
    public static final String CLOSE_DIALOG_CANCEL_EVENT="EVENT_CLOSE_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CANCELCLICK";
}
