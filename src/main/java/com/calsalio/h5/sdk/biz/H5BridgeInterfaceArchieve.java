/*
 * Serves the calls a web page makes through the native bridge by acting on a bound Activity and a
 * custom title bar. It reports status and title heights in dp, restyles the title bar, and shows
 * toasts and alert dialogs. It also forwards page messages and webview lifecycle events onward.
 * bindActivityAndTitle supplies the activity and title that most methods read, and the title-bar
 * methods have no effect while the title is null. Page data and the webview create and show events
 * reach the IH5ArchieveInterface from setArchieveInterface, and page-loaded notices reach the
 * LoadPageSucessListener, each only when one has been set.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.communitybase.ColorUtils;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.callback.IH5ArchieveInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.widget.HetH5CommonDialog;
import com.calsalio.h5.sdk.widget.HetH5CustomTitle;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.ToastUtil;

/**
 * The type H5BridgeInterface.
 *
 */
public class H5BridgeInterfaceArchieve implements IH5BridgeInterface {

    /**
     * Title bar changed by the navigation-bar methods and measured by getTitleHeight; it stays
     * null until bindActivityAndTitle, so before then those calls do nothing or return 0.
     */
    private HetH5CustomTitle title;
    /**
     * Activity used for toasts, dialogs, resources and dp conversion; getStateHeight returns 0
     * while it is null.
     */
    private Activity activity;

    /**
     * Receiver for send and for the webview create and show events; while it is null those calls
     * are dropped.
     */
    private IH5ArchieveInterface archieveInterface;


    /**
     * Public, so it can be set directly as well as through setLoadPageSucessListener;
     * loadPageSucess skips the call while it is null.
     */
    public LoadPageSucessListener loadPageSucessListener;

    public H5BridgeInterfaceArchieve() {
    }

    /**
     * 绑定Activity
     *
     * @param activity 要绑定的Activity
     */
    public void bindActivityAndTitle(Activity activity, HetH5CustomTitle title) {
        // Both references are replaced on every call, and passing null for either turns off the
        // features that read it.
        this.activity = activity;
        this.title = title;
    }


    /**
     * Converts the status height from pixels to dp with the bound activity; the separately read
     * status-bar height is only logged.
     */
    @Override
    public int getStateHeight() {
        int stateHeight = 0;
        int stateBarHeight = 0;
        if (activity != null) {
            stateHeight = ScreenUtils.getStatusHeight(activity);
            stateBarHeight = ScreenUtils.getStatusBarHeight(activity);
            Logc.i("======>stateHeight:" + stateHeight + "，stateBarHeight：" + stateBarHeight + ",dp=" + DensityUtils.px2dp(activity, stateHeight));
            return DensityUtils.px2dp(activity, stateHeight);
        } else {
            return stateHeight;
        }

    }

    /**
     * Uses the laid-out height of the title view, converted to dp; the measured and minimum
     * heights are read only for the log line.
     */
    @Override
    public int getTitleHeight() {
        int height = 0, measuredHeight = 0, measuredHeightAndState = 0, minimumHeight = 0;

        if (title != null) {
            height = title.getHeight();
            measuredHeight = title.getMeasuredHeight();
            measuredHeightAndState = title.getMeasuredHeightAndState();
            minimumHeight = title.getMinimumHeight();
            Logc.i("======>height:" + height + "，measuredHeight：" + measuredHeight + "，" +
                    "measuredHeightAndState：" + measuredHeightAndState + "，minimumHeight：" + minimumHeight + ",dp=" + DensityUtils.px2dp(activity, height));

            // From KitKat on, the status height is subtracted: a title of 80 dp with a 24 dp
            // status height returns 56, while older versions return the full 80.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return DensityUtils.px2dp(activity, height) - getStateHeight();
            } else {
                return DensityUtils.px2dp(activity, height);
            }

        } else {
            return height;
        }
    }

    @Override
    public void tips(String str) {
        // Shows the page's string as a toast on the bound activity.
        ToastUtil.showToast(activity, str);
    }

    @Override
    public void loadPageSucess() {
        // The boolean the listener returns is not used here.
        if (loadPageSucessListener != null) {
            loadPageSucessListener.loadPageSucess();
        }
    }

    @Override
    public void setTitle(String title) {

        if (this.title != null) {
            this.title.setTitle(title);
        }

    }

    /**
     * Only the exact string "1" selects the black back and more icons, or passes 1 to
     * setHideRight; any other value picks the default icons or passes 0. icolor and selectedStatus
     * must be non-null while a title is bound, because equals is called on them directly.
     */
    @Override
    public void setNavigationBarButton(String icolor, String selectedStatus, IH5UiCallBack callBack) {
        if (title != null) {
            if (icolor.equals("1")) {
                title.setIconBackgrounds(R.drawable.common_icon_arrow_back_black, R.drawable.iv_more_black);
            } else {
                title.setIconBackgrounds(R.drawable.common_icon_arrow_back, R.drawable.iv_more);
            }

            if (selectedStatus.equals("1")) {
                title.setHideRight(1);
            } else {
                title.setHideRight(0);
            }
        }
    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String items, IH5UiCallBack callBack) {
        if (!TextUtils.isEmpty(items)) {

        }
    }

    /**
     * A null titleText hides the whole bar and returns at once, while an empty one shows the bar
     * but keeps its current text. Each color is applied only when its string is non-empty, and "0"
     * in either picks the color6 resource.
     */
    @Override
    public void setNavigationBarTitle(String titleText, String titleColor, String backgroundColor, String extra, IH5UiCallBack callBack) {
        if (title != null) {
            if (titleText == null) {
                title.setVisibility(View.GONE);
                return;
            }
            int background = 0;
            title.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(titleText)) {
                title.setTitle(titleText);
            }
            // The title color must pass isColorString in the form the page sent it, before any
            // reordering.
            if (!TextUtils.isEmpty(titleColor) && ColorUtils.isColorString(titleColor)) {
                int color;
                if (titleColor.equals("0")) {
                    color = activity.getResources().getColor(R.color.color6);
                } else {
                    int length = titleColor.length();
                    // move the trailing alpha of #RRGGBBAA to the front
                    if (titleColor.length() == 9) {
                        // For "#11223380" the length is 9 and alphaStart is 7, so the result is
                        // "#80112233", the alpha-first form Color.parseColor reads.
                        int alphaStart = length - 2;
                        titleColor = "#" + titleColor.substring(alphaStart, length) + titleColor.substring(1, alphaStart);
                    }
                    color = Color.parseColor(titleColor);
                }
                try {
                    title.setTitleColor(color);
                } catch (Exception e) {
                    Logc.e("H5BridgeInterfaceArchieve", e.toString());
                }
            }
            // Here the 9-character reorder runs before isColorString, so the check sees the
            // alpha-first form.
            if (!TextUtils.isEmpty(backgroundColor)) {
                if (backgroundColor.equals("0")) {
                    background = activity.getResources().getColor(R.color.color6);
                } else {
                    int length = backgroundColor.length();
                    // move the trailing alpha of #RRGGBBAA to the front
                    if (backgroundColor.length() == 9) {
                        int alphaStart = length - 2;
                        backgroundColor = "#" + backgroundColor.substring(alphaStart, length) + backgroundColor.substring(1, alphaStart);
                    }
                    // A string that fails the check leaves background at 0, which is then applied
                    // as a fully transparent color.
                    if (ColorUtils.isColorString(backgroundColor)) {
                        background = Color.parseColor(backgroundColor);
                    }
                }
                try {
                    title.setBackgroundContentColor(background);
                } catch (Exception e) {
                    Logc.e("H5BridgeInterfaceArchieve", e.toString());
                }
            }
        }
    }


    @Override
    public void setNavigationBarMenuItem(String title, String items, IH5UiCallBack callBack) {
    }

    @Override
    public void setNavigationBarRightBarButtonItems(String items, IH5UiCallBack callBack) {
    }

    @Override
    public void showShareActionSheet(String cancel, String items, boolean isShowAlertView, String parm, final IH5UiCallBack callBack) {

    }

    @Override
    public void h5GetDataFromNative(int type, String data, IH5CallBack iH5CallBack) {

    }

    @Override
    public void h5SendDataToNative(int type, String data, String param, IH5CallBack iH5CallBack) {

    }

    /**
     * Passes the page's string and callback on to the archive interface; the callback is not
     * answered here.
     */
    @Override
    public void send(String str, IMethodCallBack callBack) {
        if (archieveInterface != null) {
            archieveInterface.sendData(str, callBack);
        }
    }

    /**
     * A non-empty title gives a dialog with a title and message, otherwise a message only; each
     * text and color is set only when non-empty, so the dialog keeps its own defaults for the
     * rest. callBack must be non-null, because both buttons call it without a check.
     */
    @Override
    public void showAlertView(String title, String desc, String show, String cancel, String cancelTitleColor, String confirm, String confirmTitleColor, final IH5UiCallBack callBack) {

        final HetH5CommonDialog dialog = new HetH5CommonDialog(activity);
        if (!TextUtils.isEmpty(title)) {
            dialog.setDialogType(HetH5CommonDialog.DialogType.TitleWithMes);
            dialog.setTitle(title);
        } else {
            dialog.setDialogType(HetH5CommonDialog.DialogType.OnlyMes);
        }
        if (!TextUtils.isEmpty(desc)) {
            dialog.setMessage(desc);
        }

        // Only the exact string "false" hides the cancel button; null or any other value leaves it
        // visible.
        if ("false".equals(show)) {
            dialog.setCancleVisiable(View.GONE);
        }

        if (!TextUtils.isEmpty(cancel)) {
            dialog.setCancleText(cancel);
        }
        if (!TextUtils.isEmpty(cancelTitleColor)) {
            dialog.setCancelColor(cancelTitleColor);
        }
        if (!TextUtils.isEmpty(confirm)) {
            dialog.setConfirmText(confirm);
        }
        if (!TextUtils.isEmpty(confirmTitleColor)) {
            dialog.setConfirmColor(confirmTitleColor);
        }


        // Both buttons answer through onSucess: cancel sends {"data" : {"cancel" : "1"}} and
        // confirm sends {"data" : {"confirm" : "1"}}, without the confirm parameters.
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                callBack.onSucess("{\"data\" : {\"cancel\" : \"1\"}}");
            }

            @Override
            public void onConfirmClick(String... param) {
                callBack.onSucess("{\"data\" : {\"confirm\" : \"1\"}}");
            }
        });
        dialog.show();
    }

    @Override
    public void showToast(String method, String hcs, String desc, String duration, String topOffset, IH5UiCallBack callBack) {
        // The toast text is the method argument.
        ToastUtil.showToast(activity, method);
    }

    @Override
    public void showActionSheet(String method, String hcs, String desc, IH5UiCallBack callBack) {

    }



    /**
     * Replaces any earlier receiver; passing null stops the forwarding of send and webview events.
     */
    public void setArchieveInterface(IH5ArchieveInterface archieveInterface) {
        this.archieveInterface = archieveInterface;
    }

    @Override
    public String getModeJson() {

        return null;
    }

    @Override
    public void onLoadH5Failed(int erroCode, String error) {


    }


    /**
     * Forwarded only when an archive interface is set; onWebViewShow below works the same way.
     */
    @Override
    public void onWebViewCreate() {
        if (archieveInterface != null) {
            archieveInterface.onWebViewCreate();
        }
    }

    @Override
    public void onWebViewShow() {
        if (archieveInterface != null) {
            archieveInterface.onWebViewShow();
        }
    }

    @Override
    public void hideToast() {

    }

    public void setLoadPageSucessListener(LoadPageSucessListener loadPageSucessListener) {
        this.loadPageSucessListener = loadPageSucessListener;
    }

    /**
     * Implemented by an owner that wants to know when the page reports it has loaded.
     */
    public interface LoadPageSucessListener {
        boolean loadPageSucess();
    }


}
