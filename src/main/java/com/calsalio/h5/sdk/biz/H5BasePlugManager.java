/*
 * Starts the H5 plugin fetch services and turns their local broadcasts into calls on an
 * IH5PlugCallBack. startPlug sends an H5PlugIntentBean to H5PlugIntentService and listens on
 * plugAction. startNewPlug sends a JsDeviceVersionBean to H5NewPlugIntentService and listens on
 * newPlugAction. Each broadcast carries an H5GetPlugBean whose status selects the callback: 1000
 * onStart, 1002 onProgess, 1003 path, 1005 failure, 1006 onFinish, with 1004 handled differently
 * in each path. The singleton holds one callback for both paths, so the one set by the latest
 * startPlug also receives startNewPlug events.
 */
package com.calsalio.h5.sdk.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.LocalBroadcastHelper;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.service.H5NewPlugIntentService;
import com.calsalio.h5.sdk.service.H5PlugIntentService;
import com.calsalio.log.Logc;

public class H5BasePlugManager {
	private static H5BasePlugManager instance = null;
	public static final String TAG = H5SdkManager.SDK_TAG + H5BasePlugManager.class.getSimpleName();
	private IH5PlugCallBack callBack;
	private MsgPlugReceiver plugReceiver;
	private MsgNewPlugReceiver newPlugReceiver;

	public String plugAction = "com.calsalio.h5.plug.receiver";
	public String newPlugAction = "com.calsalio.h5.new.plug.receiver";
	private boolean plugRegistered = false;
	/**
	 * Status of the last handled plugAction broadcast. startPlug resets it to 0, and
	 * handlePlugIntent drops any broadcast that repeats it.
	 */
	private int lastStatus = 0;

	public class MsgPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(plugAction))
			{
				handlePlugIntent(context,intent);
			}
		}
	}
	public class MsgNewPlugReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// No action check here. The receiver only gets newPlugAction because startNewPlug
	    	// registers it with that filter alone.
	    	handleNewMsgIntent(context,intent);
	    }
	}

	private H5BasePlugManager() {
	}

	/**
	 * Creates the instance lazily on the first call. Later calls return the same object, which
	 * keeps the callback and receiver state between runs.
	 */
	public static H5BasePlugManager getInstance() {
		if (instance == null) {
			synchronized (H5BasePlugManager.class) {
				instance = new H5BasePlugManager();
			}
		}
		return instance;
	}

	/**
	 * Handles broadcasts from the new-plugin service. Unlike handlePlugIntent it keeps no
	 * lastStatus, so repeated statuses are all delivered. Status 1004 is reported through
	 * onH5PlugPath rather than hasNewH5Plug.
	 */
	private void handleNewMsgIntent(Context context, Intent intent) {

	    if (intent !=null) {
            H5GetPlugBean bean = (H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");

            int status = bean.getStatus();
            Logc.i("dealNewMsgIntent", status + "");
            if (status == 1000) {
                if (null != callBack) {
                    callBack.onStart();
                }

            } else if (status == 1002) {
                if (null != callBack) {
                    int progress = bean.getProgess();
                    callBack.onProgess(progress);
                }
            } else if (status == 1005) {
                if (null != callBack) {
                    int errId = bean.getErrId();
                    String msg = bean.getErrMsg();
                    callBack.onH5PlugGetFailed(errId, msg);
                    // Unregisters but keeps the receiver object, so the next startNewPlug
                    // registers the same instance again.
                    LocalBroadcastHelper.getInstance(context).unregisterReceiver(newPlugReceiver);
                }
            } else if (status == 1003) {
                if (null != callBack) {
                    String path = bean.getH5PlugPath();
                    callBack.onH5PlugPath(path);
                }
            } else if (status == 1004) {
                if (null != callBack) {
                    String path = bean.getH5PlugPath();
                    callBack.onH5PlugPath(path);
                }
            } else if (status == 1006) {
                if (null != callBack) {
                    callBack.onFinish();
                    LocalBroadcastHelper.getInstance(context).unregisterReceiver(newPlugReceiver);

                }
            }
        }
	}

	public void startPlug( Context mContext,DeviceBean deviceBean, IH5PlugCallBack mCallback) {
		if (null == mContext) {
			throw new IllegalArgumentException("mContext is null...");
		}
		// Reset before the check below, so every startPlug call registers plugReceiver again.
		plugRegistered=false;
		this.callBack = mCallback;

		H5PlugIntentBean bean = new H5PlugIntentBean();
		bean.setDeviceBean(deviceBean);
		bean.setHasNewVersion(false);

		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putSerializable("H5_PLUG_INTENT_BEAN", bean);
		intent.setClass(mContext, H5PlugIntentService.class);
		intent.putExtras(data);
		mContext.startService(intent);

		if (plugReceiver == null) {
			plugReceiver = new MsgPlugReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(plugAction);
		if(plugRegistered==false)
		{
			LocalBroadcastHelper.getInstance(mContext).registerReceiver(plugReceiver, filter);
			plugRegistered =true;
		}
		// Cleared so the first status of a new run is not dropped as a repeat of the previous
		// run's last status.
		lastStatus = 0;

	}
	private void handlePlugIntent(Context mContext,Intent intent) {
	    if (intent !=null) {
            H5GetPlugBean bean = (H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");
            int status = bean.getStatus();
            // 避免多次处理同一消息
            if(status == lastStatus){
                return;
            }
            if (status == 1000) {
                if (null != callBack) {
                    callBack.onStart();
                }
            } else if (status == 1002) {
                if (null != callBack) {
                    int progress = bean.getProgess();
                    callBack.onProgess(progress);
                }
            } else if (status == 1005) {
                if (null != callBack) {
                    int errId = bean.getErrId();
                    String msg = bean.getErrMsg();
                    callBack.onH5PlugGetFailed(errId, msg);
                    // The unregister step sits inside the callback check, so with a null callback
                    // the receiver stays registered after a failure or finish.
                    if (plugRegistered == true) {
                        LocalBroadcastHelper.getInstance(mContext).unregisterReceiver(plugReceiver);
                        // Clearing the field makes the next startPlug build a fresh receiver.
                        plugReceiver = null;
                        plugRegistered = false;
                    }
                }
            } else if (status == 1003) {
                if (null != callBack) {
                    String path = bean.getH5PlugPath();
                    Logc.d(TAG, path);
                    // An empty path is logged but not passed to the callback.
                    if (!TextUtils.isEmpty(path)) {
                        callBack.onH5PlugPath(path);
                    }
                }
            } else if (status == 1004) {

                if (null != callBack) {
                    callBack.hasNewH5Plug(bean.getJsDeviceVersionBean());
                }

            } else if (status == 1006) {

                if (null != callBack) {
                    callBack.onFinish();
                    if (plugRegistered == true) {
                        LocalBroadcastHelper.getInstance(mContext).unregisterReceiver(plugReceiver);
                        plugRegistered = false;
                        plugReceiver = null;
                    }
                }

            }
            // Recorded even when no callback is set, so repeats are still filtered.
            lastStatus = status;
        }
	}




	public void startNewPlug(Context context, JsDeviceVersionBean data) {

		if (newPlugReceiver == null) {
			newPlugReceiver = new MsgNewPlugReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(newPlugAction);
		// Registered on every call without a flag, unlike in startPlug. The receiver is removed
		// only on status 1005 or 1006, and only while a callback is set.
		LocalBroadcastHelper.getInstance(context).registerReceiver(newPlugReceiver, filter);

		Intent intent = new Intent();
		Bundle dataBundle = new Bundle();
		dataBundle.putSerializable("H5_DEVICE_PLUG_BEAN", data);
		intent.setClass(context, H5NewPlugIntentService.class);
		intent.putExtras(dataBundle);
		context.startService(intent);
	}

}
