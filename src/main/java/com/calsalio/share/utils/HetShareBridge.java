/*
 * Process-wide singleton that receives a WeChat SDK response, turns its errCode into a success,
 * cancel or failure call on every registered listener, and attaches a localized message. Each call
 * carries the platform most recently stored by setPlatform, so set it before the share starts.
 * After the listeners are notified, the optional WXCallback is asked to finish its activity.
 * Message text is resolved through the ShareManager2 context taken at construction.
 */
package com.calsalio.share.utils;

import android.app.Dialog;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareManager2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 *  分享结果回调与分享监听器之间的桥接
 *
 */
public class HetShareBridge {
    private Dialog dialog;
    private CommonSharePlatform platform;
    /**
     * getListeners hands out this live list, so callers that change it change who gets notified.
     */
    private List<ICommonShareListener> listeners = new ArrayList<>();
    private ShareManager2 shareManager;

    private static HetShareBridge instance;
    private WXCallback callback;


    public static HetShareBridge getInstance() {
        if (instance == null) {
            synchronized (HetShareBridge.class) {
                instance = new HetShareBridge();
            }
        }
        return instance;
    }

    /**
     * Taken once here; getString needs its context to resolve result messages.
     */
    private HetShareBridge() {
        if (shareManager == null) {
            shareManager = ShareManager2.getInstance();
        }
        listeners.clear();
    }

    private boolean enabled = true;

    public void setCallback(WXCallback callback) {
        this.callback = callback;
    }

    public List<ICommonShareListener> getListeners() {
        return listeners;
    }

    public ShareManager2 getShareManager() {
        return shareManager;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Throws IllegalArgumentException for a listener that was never registered. Every successful
     * removal also calls shareManager.release(), even when other listeners remain.
     */
    public void unregisterListener(@NonNull ICommonShareListener shareListener) {
        if (!listeners.contains(shareListener)) {
            throw new IllegalArgumentException("the shareListener not be registered,please register first!");
        }
        listeners.remove(shareListener);

        if(shareManager != null){
            shareManager.release();
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setPlatform(CommonSharePlatform platform) {
        this.platform = platform;
    }

    public void registerListener(@NonNull ICommonShareListener shareListener) {
        // A duplicate registration is ignored, so each listener gets one callback per response.
        if (!listeners.contains(shareListener)) {
            listeners.add(shareListener);
        }
    }

    /**
     * errCode picks the listener method: ERR_OK means success and ERR_USER_CANCEL means cancel.
     * ERR_AUTH_DENIED and every other code are both reported as failure with the "refused"
     * message.
     */
    public void onWxResp(BaseResp baseResp) {
        Log.e("===============", "wxOnResp");
        int errCode = baseResp.errCode;
        if (listeners != null && listeners.size() > 0) {
            for (ICommonShareListener listener : listeners) {
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        listener.onShareSuccess(platform, getString(R.string.share_result_success));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        listener.onShareCancel(platform, getString(R.string.share_result_cancel));
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        listener.onShareFialure(platform, getString(R.string.share_result_refused));
                        break;
                    default:
                        listener.onShareFialure(platform, getString(R.string.share_result_refused));
                        break;
                }
            }
            // Runs only when at least one listener is registered; with an empty list the
            // callback's activity is not asked to finish.
            if (callback != null) {
                callback.finishActivity();
            }
        }
    }

    private String getString(@StringRes int resId) {
        // Needs ShareManager2 to have a context by the time a response arrives; otherwise this
        // lookup fails.
        return shareManager.getContext().getResources().getString(resId);
    }


    /**
     * Implemented by the activity that receives WeChat responses, so it can close itself once the
     * result is delivered.
     */
    public interface WXCallback {
        void finishActivity();
    }
}
