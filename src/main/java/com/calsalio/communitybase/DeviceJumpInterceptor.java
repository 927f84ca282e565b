/*
 * Router interceptor that opens the screen for a DeviceBean. parseInterceptor claims activities
 * whose metadata has the "device" key. process reads the bean from the router tag and builds an
 * action of the form typeId_subtypeId_productId. It looks up a matching activity, falling back to
 * the action without productId. It then tries the interceptors registered for that action, and if
 * none handles it, passes the bean along and navigates.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.lib.router.interceptor.Interceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.InterceptorParser;
import com.zalrivia.library.basecore.utils.DeviceBeanSaveUtil;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.sleep.dolphin.callback.IDeviceJumpListener;

import java.util.List;

public class DeviceJumpInterceptor extends Interceptor implements InterceptorParser {
    private static final String DEVICE_META_KEY = "device";

    private static final String DEVICE_BEAN_KEY = "devicebean";

    private IDeviceJumpListener jumpListener;

    public DeviceJumpInterceptor(IDeviceJumpListener listener) {
        this.jumpListener = listener;
    }

    /**
     * Resolves the action plus the router's category to activities with metadata and returns the
     * first match, or null when nothing matches.
     */
    public ResolveInfo getActivityInfo(Context context,String action){
        Intent intent = new Intent(action);
        String categary = Router.getInstance(null).getCateGory();
        intent.addCategory(categary);
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent, PackageManager.GET_META_DATA);
        if(list !=null &&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    @Override
    public Interceptor parseInterceptor(Context context, ResolveInfo info) {
        if (info.activityInfo.metaData.containsKey(DEVICE_META_KEY)) {
            return this;
        }
        return null;
    }

    /**
     * Returns false only when the router is missing. A wrong tag (after the toast), a failed
     * lookup and every navigation path all return true.
     */
    @Override
    public boolean process(Context context) {
        Router router = Router.getInstance(null);
        if (router == null) {
            Log.e("DeviceIntercepter", "the Router is null");
            return false;
        } else if (router.getTag() == null || !(router.getTag() instanceof DeviceBean)) {
            ToastUtil.showLongToast(context, "请传入正确的参数及类型");

        } else {
            DeviceBean bean = (DeviceBean) router.getTag();
            String action = null;

            StringBuffer actionSb = new StringBuffer();
            int typeId = bean.getDeviceTypeId();
            int subTypeId = bean.getDeviceSubtypeId();
            int productId = bean.getProductId();
            // With typeId 2, subtype 5 and product 101 the action is "2_5_101"; if no activity
            // answers it, the lookup below retries with "2_5".
            actionSb.append(typeId).append("_").append(subTypeId).append("_").append(productId);
            action = actionSb.toString();

            ResolveInfo resolvInfo = getActivityInfo(context,action);
            if( resolvInfo == null ){
                int lastIndex =  action.lastIndexOf("_");
                // The built action always contains "_", so the fallback always runs when the full
                // lookup fails. If "2_5" also fails, only the listener hears of it and no
                // navigation happens.
                if(lastIndex!=-1){
                    action = action.substring(0,lastIndex);
                    resolvInfo = getActivityInfo(context,action);
                    if(resolvInfo == null){
                        //提示
                        if(jumpListener !=null){
                            jumpListener.onDeviceJumpFail(bean);
                        }
                        return true;
                    }
                }
            }

            // Removing this instance first keeps it out of the interceptor chain built for the
            // device action below.
            Router.getInstance(null).removeInterceptor(this);
            boolean ok = false;
            Interceptor intercepter = Router.getInstance(null).parseAllIntercepter(action);
            if (intercepter != null) {
                // Walks the chain via next() and stops at the first interceptor whose process
                // returns true; in that case the default navigation is skipped.
                while (true) {
                    if (intercepter.process(context)){
                        ok=true;
                        break;
                    }
                    intercepter = intercepter.next();
                    if (intercepter == null) {
                        break;
                    }
                }
            }
            if (ok) {
                return true;
            }
            Log.e("deviceIntercepter", "the action is " + (action != null ? action : "null"));
            // On API 18 and lower the bean is saved under "devicebean" through DeviceBeanSaveUtil;
            // on newer versions it goes into the router params as a Serializable under the same
            // key.
            if (Build.VERSION.SDK_INT <= 18) {
                DeviceBeanSaveUtil.saveObject(context, DEVICE_BEAN_KEY, bean);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable(DEVICE_BEAN_KEY, bean);
                router.addParams(bundle);
            }

            router.navigateNow(action);
        }
        return true;
    }
};
