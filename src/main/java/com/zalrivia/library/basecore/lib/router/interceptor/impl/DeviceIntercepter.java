/*
 * Routes to a device-specific screen. process reads a DeviceBean from the Router's tag and builds
 * an action string from its ids. It resolves that action through the package manager, falling back
 * to a shorter form, and runs any interceptors parsed for it before navigating. parseInterceptor
 * adds it to a chain only for activities whose metadata holds the device key, and the bean reaches
 * the target through DeviceBeanSaveUtil or a Router param depending on API level.
 */
package com.zalrivia.library.basecore.lib.router.interceptor.impl;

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

import java.util.List;

/**
 * 设备类的拦截器， 此拦截器会在对应Activity的meta中配置device表明<br/>
 *
 */

public class DeviceIntercepter extends Interceptor implements InterceptorParser {

    /**
     * Metadata key whose presence alone, with any value, activates this interceptor.
     */
    private static final String KEY_META_DEVICE = "device";
    private static final String DEVICE_KEY = "devicebean";

    /**
     * 通过action 获取事务intent的ActivityInfo
     * @param context
     * @param action
     * @return
     */
    public ResolveInfo getActivityInfo(Context context,String action){
        // Takes the first activity matching the action plus the Router's category, with metadata
        // loaded; returns null when none match, which process treats as unresolved.
        Intent intent = new Intent(action);
        intent.addCategory(Router.getInstance(null).getCateGory());
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> ls = pm.queryIntentActivities(intent, PackageManager
                .GET_META_DATA);
        if(ls!=null&&ls.size()>0){
            return ls.get(0);
        }
        return null;
    }

    @Override
    public Interceptor parseInterceptor(Context context, ResolveInfo resolveInfo) {
       // Reads metaData directly, so the resolved activity must declare metadata; the shared
       // instance itself is returned.
       return  resolveInfo.activityInfo.metaData.containsKey(KEY_META_DEVICE)?this:null;
    }

    @Override
    public boolean process(Context context) {
        Router router = Router.getInstance(null);
        if(router==null){
            Log.e("DeviceIntercepter","the Router is null");
            return false;
        }
        // Any other tag, including null, only shows a toast and still returns true, which stops
        // the chain.
        if(router.getTag()!=null&&router.getTag() instanceof DeviceBean) {
            DeviceBean deviceBean = (DeviceBean) (router.getTag());
            int deviceTypeId = deviceBean.getDeviceTypeId();
            int deviceSubtypeId =deviceBean.getDeviceSubtypeId();
            int productId = deviceBean.getProductId();
            // For type 5, subtype 2 and product 7 the action is 5_2_7; if that resolves nothing,
            // 5_2 is tried next.
            StringBuffer buffer = new StringBuffer();
            buffer.append(deviceTypeId);
            buffer.append("_");
            buffer.append(deviceSubtypeId);
            buffer.append("_");
            buffer.append(productId);
            String action = buffer.toString();
            ResolveInfo resolveInfo = getActivityInfo(context, action);
            if (resolveInfo == null) {
                //找不到时去掉productId再查找一次
                int index = action.lastIndexOf("_");
                if(index!=-1) {
                    // When the shortened action resolves, it is kept and used for the rest of the
                    // method.
                    action = action.substring(0, index);
                    if (getActivityInfo(context, action) == null) {
                        ToastUtil.showLongToast(context, "没有找到指定的aciton，请确定你的配置是否正确");
                        return false;
                    }
                }
            }
            // This instance is taken out of the Router before the interceptors for the resolved
            // action are parsed.
            Router.getInstance(null).removeInterceptor(this);
            Interceptor interceptor = Router.getInstance(null).parseAllIntercepter(action);
            if (interceptor != null) {
                boolean status = false;
                // Walks the parsed chain; the first interceptor returning true ends processing
                // here, so the navigation below is skipped.
                do {
                    status = interceptor.process(context);
                    if (status) {
                        return true;
                    }
                    interceptor = interceptor.next();
                } while (interceptor != null);
            }
            Log.e("deviceIntercepter", "the action is " + (action != null ? action : "null"));
            // On API 18 and lower the bean is persisted by DeviceBeanSaveUtil; newer levels pass
            // it as a Serializable Router param under the same key.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES
                    .JELLY_BEAN_MR2) {
                DeviceBeanSaveUtil.saveObject(context, DEVICE_KEY,deviceBean);
            } else {
                Bundle bundle =new Bundle();
                bundle.putSerializable(DEVICE_KEY, deviceBean);
                router.addParams(bundle);
            }
            router.navigateNow(action);
        }else {
            ToastUtil.showLongToast(context,"请传入正确的参数及类型");

        }
        // True after navigation or a bad tag, so the caller's chain stops here.
        return true;
    }
}
