/*
 * Turns device-plugin download status events into lifecycle callbacks. onDownloadEvent ignores
 * null and any main event other than 100002. It then picks a callback by sub event: start,
 * success, failure, completion, progress, new-version prompt or listener removal. Subclasses
 * supply onFailed and onSucess; the other callbacks, the context and currentActivity are inherited
 * from BaseDownloadListener.
 */
package com.calsalio.h5.sdk.down.callback;

import android.content.Context;

import com.calsalio.communitybase.H5PlugDownloadManager;
import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.biz.BaseDownloadListener;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.library.hfive.callback.OnNewVersionCallback;
import com.calsalio.library.hfive.callback.OnHFiveDownListener;

import java.io.Serializable;

public abstract class OnPlugDownloadListener extends BaseDownloadListener implements Serializable {
    public OnPlugDownloadListener(Context context4Import) {
        super(context4Import);
    }

    public OnPlugDownloadListener(OnHFiveDownListener onHFiveDownListener) {
        super(onHFiveDownListener);
    }

    public  void onDownloadEvent(H5StatusBean bean){
        if (bean == null){
            return;
        }
        int mainEvent = bean.getMainEvent();
        int subEvent = bean.getSubEvent();
        String subMessage = bean.getMessage();
        int eventId = bean.getEventId();
        Object data = bean.getData();

        if(mainEvent == 100002){
            switch (subEvent){
                case 200000:
                    onStart();
                    break;
                case 200001:
                    // The held activity is finished before the success is reported to the
                    // subclass.
                    if (currentActivity!=null){
                        currentActivity.finish();
                    }
                    // A success event whose data is not an H5DownBean, including null, is reported
                    // as failure 300004 instead.
                    if(data!=null &&data instanceof H5DownBean){
                        H5DownBean downBean = (H5DownBean) data;
                        onSucess(downBean);
                    }else{
                        onFailed(300004,"local url parse failed..");
                    }
                    break;
                case 200002:
                    // A failure event carries the error code as its data and the message
                    // separately, and it also ends the download with onComplete.
                    onFailed((Integer) data,subMessage);
                    onComplete();
                    break;
                case 200003:
                    onComplete();
                    break;
                case 200004:
                    float progress=0;
                    // Progress may arrive as a Float or an Integer; an Integer such as 42 becomes
                    // 42.0f.
                    if (data instanceof Float) {
                        progress = (float) data;
                    } else if (data instanceof Integer) {
                        progress = (int) data;
                    } else {
                        progress = (float) data;
                    }
                    onProgress(progress);
                    break;
                case 200005:
                    // When executed, the callback given to the prompt asks the manager to update
                    // this same plugin and passes this listener along.
                    final DevPluginBean devPluginBean =(DevPluginBean)data;
                    onNewVersion(devPluginBean.getJsDeviceVersionBean(),new OnNewVersionCallback() {
                        @Override
                        public void execute() {
                            H5PlugDownloadManager.getInstance().updateDevPlugin(devPluginBean, OnPlugDownloadListener.this);
                        }
                    });
                    break;
                case 200006:
                    // Drops the listener registered under this event id, then reports completion.
                    H5PlugDownloadManager.getInstance().removeListener(eventId);
                    onComplete();
                    break;
                default:break;

            }
        }
    }

    protected abstract void onFailed(int errorCode, String errorMsg);
    protected abstract void onSucess(H5DownBean h5DownBean);

}
