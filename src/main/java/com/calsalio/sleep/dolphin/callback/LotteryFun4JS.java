/*
 * Exposes the lottery page's JavaScript calls and forwards error, share, back and mall requests to
 * an ILotterUI registered through setLotterUI. Each call does nothing while no ILotterUI is set.
 */
package com.calsalio.sleep.dolphin.callback;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.log.Logc;

public class LotteryFun4JS extends WebBridgeBase {

    public LotteryFun4JS(@NonNull DolphinBaseActivity activity) {
        super(activity);
    }

    @JavascriptInterface
    public void handleError(int code, String msg) {
        Logc.log("6666666666666","code="+code+"\nmsg="+msg);
        if (null != lotterUI) lotterUI.handleError(code,msg);
    }

    @JavascriptInterface
    public void shareInfo(String icon, String title, String content, String url) {
        Logc.log("6666666666666","icon="+icon+"\ntitle="+title+"\ncontent="+content+"\nurl="+url);
        // The arguments reach the varargs method in the order icon, title, content, url.
        if (null != lotterUI) lotterUI.shareInfo(icon, title, content, url);
    }

    @JavascriptInterface
    public void goBack() {
        if (null != lotterUI) lotterUI.goBack();
    }

    @JavascriptInterface
    public void goIntegralMall() {
        if (null != lotterUI) lotterUI.goIntegralMall();
    }

    // 抽奖界面UI操作
    private ILotterUI lotterUI;

    public void setLotterUI(ILotterUI lotterUI) {
        this.lotterUI = lotterUI;
    }

    public interface ILotterUI {
        void handleError(int code, String msg);
        void shareInfo(String...params);
        void goBack();
        void goIntegralMall();
    }

    @Override
    public String getUrl() {
        return null;
    }
}
