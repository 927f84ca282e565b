package com.calsalio.h5.sdk.callback;

/**
 * H5 JS 桥调用的原生能力
 */
public interface IH5BridgeInterface {

    int getStateHeight();

    int getTitleHeight();

    void tips(String str);

    void loadPageSucess();

    void setTitle(String title);

    void setNavigationBarButton(String icolor, String selectedStatus, IH5UiCallBack callBack);

    void setNavigationBarLeftBarButtonItems(String items, IH5UiCallBack callBack);

    void setNavigationBarTitle(String titleText, String titleColor, String backgroundColor, String extra, IH5UiCallBack callBack);

    void setNavigationBarMenuItem(String title, String items, IH5UiCallBack callBack);

    void setNavigationBarRightBarButtonItems(String items, IH5UiCallBack callBack);

    void showShareActionSheet(String cancel, String items, boolean isShowAlertView, String parm, IH5UiCallBack callBack);

    void h5GetDataFromNative(int type, String data, IH5CallBack iH5CallBack);

    void h5SendDataToNative(int type, String data, String param, IH5CallBack iH5CallBack);

    void send(String str, IMethodCallBack callBack);

    void showAlertView(String title, String desc, String show, String cancel, String cancelTitleColor, String confirm, String confirmTitleColor, IH5UiCallBack callBack);

    void showToast(String method, String hcs, String desc, String duration, String topOffset, IH5UiCallBack callBack);

    void showActionSheet(String method, String hcs, String desc, IH5UiCallBack callBack);

    String getModeJson();

    void onLoadH5Failed(int erroCode, String error);

    void onWebViewCreate();

    void onWebViewShow();

    void hideToast();
}
