/*
 * Resolves a route, either an intent action or a device key such as "3_1", to an Activity in the
 * app's own package that declares SLEEP_CATEGORY, and then launches it. Chained calls (addAction,
 * addBundle, addExtra, needPrdId, addInterceptor) store state on the shared singleton.
 * navigationAty then builds the Intent, queries PackageManager, and passes each match through an
 * Rx chain driven by the manifest meta-data flags needLogin, needInited and needResult. A
 * login-gated route opens the login page and waits for a "login_success " RxBus event before
 * starting the target. A needInited route first runs, by reflection, an init method named in
 * meta-data. Lost and failed routes go to the caller's interceptor or to a built-in dialog.
 */
package com.zalrivia.library.basecore.router;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.utils.DeviceBeanSaveUtil;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.bind.listener.BindListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.hetloginbizsdk.manager.login.LoginManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * router路由跳转入口类
 */

public class HetRouter {

    /**
     * Extras copied onto the route Intent; only String, Integer and Boolean values are applied.
     * Nothing here removes entries except addExtra replacing the value of an existing key, so
     * entries stay on the singleton from one navigation to the next.
     */
    private Map<String, Object> mIntentExtras = new HashMap<>();
    private static HetRouter mInstance;
    /**
     * RxBus registration for "login_success " made by doLogin, paired with mSuccessSub. Both are
     * released by unRegister or right after the first event arrives.
     */
    private Observable mSuccessObserver;
    private Subscription mSuccessSub;
    private HetComPages mComPages;
    private Activity mContext;
    private CommonDialog mDialog;
    /**
     * Default handler used whenever mInterceptor is null; its onLost shows the page_lost dialog.
     */
    private AbsPagesInterceptor mLoginInterceptor;
    private AbsInitedInterceptor mInitedInterceptor;

    /**
     * When set, this replaces the built-in handler for lost, found and error callbacks.
     */
    private IRouterInterceptor mInterceptor;
    /**
     * Used as the Intent action; lostTips overwrites it with any non-empty key passed to
     * navigationAty.
     */
    private String mAction;
    private Bundle mBundle;
    /**
     * When true, navigationDev appends the product ID to the route key.
     */
    private boolean needPrdId;
    private final static String DEVICE_KEY = "devicebean";
    /**
     * Added to every route Intent, so only activities whose intent filters list this category can
     * match.
     */
    private final static String SLEEP_CATEGORY = "com.calsalio.zalrivia.SleepCategory";
    /**
     * Set by navigationDev and not reset here, so later navigationAty calls still attach this
     * device bean.
     */
    private DeviceBean mDeviceBean;
    private Subscriber mSuccessAction;


    /**
     * 0x1000 = 4096; results arrive in onActivityResult of the Activity held in mContext.
     */
    private final static int REQUEST_CODE = 0x1000;


    /**
     * Built through getInstance; the dialog and the page helpers are tied to the Activity passed
     * in.
     */
    private HetRouter(Activity activity) {
        mContext = activity;
        // HetComPages.getInstance also rebinds that singleton to this Activity.
        mComPages = HetComPages.getInstance(mContext);
        mDialog = new CommonDialog(activity);
        mDialog.setTitle(mContext.getResources().getString(R.string.page_promp));
        // The dialog shows only a confirm button, and both button callbacks just dismiss it.
        mDialog.setCancelVisibility(View.GONE);
        mDialog.setConfirmVisibility(View.VISIBLE);
        mDialog.setButtonClickListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onCancelClick() {
                mDialog.dismiss();
            }

            @Override
            public void onConfirmClick(String... text) {
                mDialog.dismiss();
            }
        });

        mLoginInterceptor = new AbsPagesInterceptor() {
            @Override
            public void onLost(String router) {
                String context = mContext.getResources().getString(R.string.page_lost);
                // The route is put in place of the *** marker in the page_lost text; for example,
                // a template containing *** and route "12_3" shows "12_3" where the marker was.
                mDialog.setMessage(context.replace("***", router));
                mDialog.setConfirmText(mContext.getResources().getString(R.string.page_sure));
                mDialog.show();
            }
        };
        mInitedInterceptor = new AbsInitedInterceptor() {
            @Override
            public void onError(String msg) {
                mDialog.setMessage(mContext.getResources().getString(R.string.page_error));
                mDialog.setConfirmText(mContext.getResources().getString(R.string.page_sure));
                mDialog.show();
            }
        };
    }


    private void setInterceptor(IRouterInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public void setBundle(Bundle mBundle) {
        this.mBundle = mBundle;
    }


    /**
     * 获取实例
     */
    public static HetRouter getInstance(Activity context) {
        // Double-checked creation; a later call with another Activity rebinds the context, dialog
        // and page helpers to it.
        if (mInstance == null || (context != null && mInstance.mContext != context)) {
            //防止线程并发
            synchronized (HetRouter.class) {
                if (mInstance == null)
                    mInstance = new HetRouter(context);
                else if (context != null && mInstance.mContext != context) {
                    // A throwaway router is built only to borrow its Activity, page helper and
                    // dialog; the existing interceptor, action, bundle, extras and device bean are
                    // kept. The built-in interceptors reach mContext and mDialog through this same
                    // instance, so their dialogs now appear on the new Activity.
                    HetRouter fresh = new HetRouter(context);
                    mInstance.mContext = fresh.mContext;
                    mInstance.mComPages = fresh.mComPages;
                    mInstance.mDialog = fresh.mDialog;
                }
            }
        }

        return mInstance;

    }

    /**
     * 设置路由key中是否加入产品ID
     */
    public HetRouter needPrdId(boolean need) {
        // The chain methods return the shared singleton, so they can be strung together before a
        // navigation call.
        this.needPrdId = need;
        return mInstance;
    }

    /**
     * 添加拦截器
     */
    public HetRouter addInterceptor(IRouterInterceptor interceptor) {
        if (mInstance != null)
            mInstance.setInterceptor(interceptor);
        return mInstance;
    }

    /**
     * 添加跳转action
     */
    public HetRouter addAction(@NonNull String action) {
        if (mInstance != null)
            mInstance.setAction(action);
        return mInstance;
    }

    /**
     * 添加bundle传递参数
     */
    public HetRouter addBundle(Bundle bundle) {
        if (mInstance != null)
            mInstance.setBundle(bundle);
        return mInstance;
    }

    /**
     * 添加其它参数
     */
    public HetRouter addExtra(@NonNull String key, @NonNull Object param) {
        // Only one entry is kept per key. Values that are not String, Integer or Boolean are
        // stored but never put on the Intent.
        if (mIntentExtras.containsKey(key)) mIntentExtras.remove(key);
        mIntentExtras.put(key, param);
        return mInstance;
    }


    public void navigationService() {

    }

    /**
     * 导航到设备页面
     */
    public void navigationDev(@NonNull DeviceBean deviceBean) {
        // Stored so that navigationAty attaches it to the Intent.
        this.mDeviceBean = deviceBean;
        int deviceType_ = deviceBean.getDeviceTypeId();
        int deviceSubId_ = deviceBean.getDeviceSubtypeId();
        int productId_ = deviceBean.getProductId();
        // For example, type 3, subtype 1 and product 1024 give "3_1", or "3_1_1024" when needPrdId
        // is set. lostTips then makes this key the action.
        StringBuffer key = new StringBuffer();
        key.append(deviceType_).
                append("_").
                append(deviceSubId_);
        if (needPrdId)
            key.append("_").append(productId_);
        navigationAty(key.toString());

    }

    /**
     * 导航到普通activity
     */
    public void navigationAty() {
        // A null key makes lostTips keep whatever action was set earlier through addAction or a
        // previous key.
        navigationAty(null);
    }

    /**
     * 导航到普通activity
     */
    public void navigationAty(@Nullable String key) {
        // This must run before the Intent is built, because it may replace mAction or throw when
        // no action is available.
        lostTips(key);
        final Intent intent = new Intent(mAction);
        intent.addCategory(SLEEP_CATEGORY);
        // If the target is already in the task, the activities above it are cleared instead of a
        // new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // On API level 18 and below, the device bean is saved through DeviceBeanSaveUtil under
        // "devicebean" rather than sent as an Intent extra, so the receiving page must read it
        // from the matching place.
        if (mDeviceBean != null)
            if (Build.VERSION.SDK_INT <= 18) {

                DeviceBeanSaveUtil.saveObject(mContext, DEVICE_KEY, mDeviceBean);
            } else
                intent.putExtra(DEVICE_KEY, mDeviceBean);
        // The bundle is merged after the device bean, so a bundle entry under "devicebean" would
        // replace the bean extra.
        if (mBundle != null)
            intent.putExtras(mBundle);
        if (mIntentExtras != null && mIntentExtras.size() > 0) {
            for (Map.Entry<String, Object> entry : mIntentExtras.entrySet()) {
                String extraKey = entry.getKey();
                Object value = entry.getValue();
                // The casts unbox values into the int and boolean putExtra overloads.
                if (value instanceof String)
                    intent.putExtra(extraKey, (String) value);
                if (value instanceof Integer)
                    intent.putExtra(extraKey, (Integer) value);
                if (value instanceof Boolean)
                    intent.putExtra(extraKey, (Boolean) value);
            }

        }
        try {
            PackageManager manager = mContext.getPackageManager();
            String pageName = mContext.getPackageName();
            // Limits resolution to this app's own package.
            intent.setPackage(pageName);
            ApplicationInfo info = manager.getApplicationInfo(pageName, 0);
            // GET_META_DATA makes activityInfo.metaData carry the needLogin, needInited,
            // needResult and initClass entries read below.
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, PackageManager.GET_META_DATA);


            // When nothing matches, the lost handler runs; the chain below then has no items, so
            // nothing is started.
            if (null == resolveInfos || resolveInfos.size() <= 0) {
                if (mInterceptor != null)
                    mInterceptor.onInterceptor(mAction, null);
                else
                    mLoginInterceptor.onLost(mAction);


            }
            // Activities running in the app's default process are preferred. If none of the
            // matches do, for example when every match declares its own process, all matches are
            // used.
            String processName = info.processName;
            List<ResolveInfo> list = new ArrayList<>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (processName.equals(resolveInfo.activityInfo.processName))
                    list.add(resolveInfo);
            }
            Observable.from(list == null || list.size() == 0 ? resolveInfos : list)


                    .map(new Func1<ResolveInfo, ActivityInfo>() {
                        @Override
                        public ActivityInfo call(ResolveInfo resolveInfo) {
                            return resolveInfo.activityInfo;
                        }
                    })
                    .filter(new Func1<ActivityInfo, Boolean>() {
                        @Override
                        public Boolean call(ActivityInfo info) {
                            // An Activity with an empty name is reported as lost and dropped; any
                            // other match is reported as found, together with its meta-data.
                            if (TextUtils.isEmpty(info.name)) {
                                if (mInterceptor != null)
                                    mInterceptor.onInterceptor(mAction, info.metaData);
                                else
                                    mLoginInterceptor.onLost(mAction);
                                return false;
                            }
                            if (mInterceptor != null)
                                mInterceptor.onFound(mAction, info.metaData);
                            else
                                mLoginInterceptor.onFound(mAction, info.metaData);
                            return true;
                        }
                    })
                    .flatMap(new Func1<ActivityInfo, Observable<RouterBean>>() {
                        @Override
                        public Observable<RouterBean> call(ActivityInfo info) {

                            RouterBean routerBean = new RouterBean();
                            Bundle metadata = info.metaData;
                            // Any non-zero value counts as true, and absent keys read as 0. The
                            // flags must be integers, such as android:value="1": a boolean value
                            // reads as 0 because Bundle.getInt returns the default when the type
                            // does not match.
                            if (null != metadata) {
                                int needLogin = metadata.getInt("needLogin", 0);
                                int needInited = metadata.getInt("needInited", 0);
                                int needResult = metadata.getInt("needResult", 0);
                                routerBean.setNeedLogin(needLogin != 0);
                                routerBean.setNeedInited(needInited != 0);
                                routerBean.setNeedResult(needResult != 0);
                            }
                            routerBean.setActivityInfo(info);
                            return Observable.just(routerBean);
                        }
                    })
                    .filter(new Func1<RouterBean, Boolean>() {
                        @Override
                        public Boolean call(RouterBean routerBean) {
                            // Routes with neither flag pass. A needInited-only route passes after
                            // doSomeInited, which returns true on every path that returns. A
                            // needLogin route passes only when the user is logged in; otherwise
                            // doLogin defers the launch and the item is dropped. When both flags
                            // are set, login is checked before init.
                            if (!routerBean.isNeedLogin() && !routerBean.isNeedInited())
                                return true;
                            else if (!routerBean.isNeedLogin() && routerBean.isNeedInited())
                                return doSomeInited(routerBean);
                            else if (routerBean.isNeedLogin() && !routerBean.isNeedInited()) {
                                if (LoginManager.isLogin())

                                    return true;
                                else {
                                    doLogin(intent, routerBean);
                                    return false;
                                }
                            } else if (routerBean.isNeedLogin() && routerBean.isNeedInited())
                                if (!LoginManager.isLogin()) {
                                    doLogin(intent, routerBean);
                                    return false;
                                } else
                                    return doSomeInited(routerBean);
                            else
                                return true;
                        }
                    })

                    .subscribe(new Action1<RouterBean>() {
                        @Override
                        public void call(RouterBean routerBean) {
                            startAty(routerBean.isNeedResult(), intent);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Runtime exceptions from any step, such as the reflective init or an
                            // empty initClass method part, end up here instead of crashing.
                            if (mInterceptor != null)
                                mInterceptor.onError(throwable.getMessage());
                            else {
                                mLoginInterceptor.onError(throwable.getMessage());
                                Logc.debug("失败了。。。。。" + throwable.getMessage());
                            }
                        }
                    });

        } catch (PackageManager.NameNotFoundException e) {
            // Only the stack trace is printed, so no lost or error callback runs for this case.
            e.printStackTrace();
        }
    }


    /**
     * 导航到公共登录页
     */
    public void naviComLogin(boolean needResult) {
        // These delegates launch from whichever Activity last called HetComPages.getInstance.
        mComPages.naviLogin(needResult);
    }

    /**
     * 导航到公共设置页
     */
    public void naviComSetting(ShareAppBean shareAppBean, boolean onlyShowapp) {
        mComPages.naviSetting(shareAppBean, onlyShowapp);
    }

    /**
     * 导航到公共消息列表
     */
    public void naviComMsgList() {
        mComPages.naviMsgList();
    }

    /**
     * 普通绑定设备
     */
    public void naviComDevBindNor(BindListener bindListener, @Nullable DeviceProductBean deviceBean) {
        mComPages.naviDevBindNor(bindListener, deviceBean);
    }

    /**
     * 二维码绑定设备
     */
    public void naviComDevBindQrcode(BindListener bindListener, @Nullable DeviceProductBean deviceBean) {
        mComPages.naviDevBindQrcode(bindListener, deviceBean);
    }

    public void naviComDevBindQrcode(BindListener bindListener, @Nullable ScanHeadIconConfigBean scanHeadIconConfigBean) {
    }

    private void doLogin(final Intent targetIntent, final RouterBean routerBean) {
        // The target is not started here; it waits for the login-success event registered below.
        HetLoginActivity.launchWithAccount(mContext, null);
        mSuccessAction = new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object obj) {
                // After login the init step still runs for needInited routes, and the target
                // starts only if doSomeInited returns true.
                if (routerBean.isNeedInited()) {
                    if (doSomeInited(routerBean))
                        startAty(routerBean.isNeedResult(), targetIntent);
                } else
                    startAty(routerBean.isNeedResult(), targetIntent);
                // The listener is one-shot: after the first event it drops its own registration,
                // so one login resumes only one pending navigation.
                if (mSuccessObserver != null)
                    RxBus.$().unregister("login_success ", mSuccessObserver);
                if (mSuccessSub != null)
                    mSuccessSub.unsubscribe();
                mSuccessObserver = null;
                mSuccessSub = null;

            }
        };
        // Releases any earlier pending login listener before registering a new one.
        unRegister();
        // The key ends with a space, so the sender must post under exactly "login_success " for
        // this listener to fire.
        mSuccessObserver = RxBus.$().register("login_success ");
        // The event is observed on the main thread because startAty and the reflective init act on
        // the Activity.
        mSuccessSub = mSuccessObserver.observeOn(AndroidSchedulers.mainThread()).subscribe(mSuccessAction);
    }

    /**
     * After this call, a later login-success event no longer launches the pending target.
     */
    public void unRegister() {
        if (mSuccessObserver != null)
            RxBus.$().unregister("login_success ", mSuccessObserver);
        if (mSuccessSub != null)
            mSuccessSub.unsubscribe();
        mSuccessObserver = null;
        mSuccessSub = null;
    }

    private void startAty(boolean needResult, Intent targetIntent) {
        if (needResult)
            mContext.startActivityForResult(targetIntent, REQUEST_CODE);
        else {
            Logc.debugWithTag(",,,,,,", "跳转============");
            mContext.startActivity(targetIntent);
        }
    }


    /**
     * 按metaData中的initClass（类名_方法名[_参数类型列表]）反射调用初始化方法
     */
    private Boolean doSomeInited(RouterBean bean) {
        // initClass is read as Class_method or Class_method_Type1,Type2. For example,
        // "pkg.Setup_run_android.content.Context" calls run(Context) on a new pkg.Setup. The whole
        // value is split on "_", so class and method names cannot contain underscores.
        Bundle bundle = bean.getActivityInfo().metaData;
        if (bundle != null) {
            String initClass = bundle.getString("initClass");
            if (!TextUtils.isEmpty(initClass)) {

                try {
                    String[] initClassVal = initClass.split("_");
                    String initClassName = initClassVal[0].trim();
                    // Without a "_", indexing [1] throws an exception that these catches do not
                    // handle; it reaches the subscribe error handler instead.
                    String initClassMethod = initClassVal[1].trim();
                    Class<?>[] clazzParams = null;
                    if (initClassVal.length >= 3) {
                        String[] clazzParamsVal = initClassVal[2].split(",");
                        clazzParams = new Class<?>[clazzParamsVal.length];
                        for (int i = 0; i < clazzParamsVal.length; i++) {
                            Class clazz = Class.forName(clazzParamsVal[i].trim());
                            clazzParams[i] = clazz;
                        }
                    }
                    Class<?> clazz = Class.forName(initClassName);

                    // getConstructors returns only public constructors, and only those that take
                    // no arguments are used below.
                    Constructor<?>[] con = clazz.getConstructors();
                    // Marks every public constructor accessible; only the no-argument one is used
                    // below.
                    AccessibleObject.setAccessible(con, true);
                    for (Constructor<?> cn : con) {
                        if (cn.isAccessible() && cn.getParameterTypes().length == 0) {
                            // Only the no-argument constructor is used here.
                            Object bean_ = cn.newInstance();
                            // With no listed types, clazzParams stays null and getMethod looks up
                            // the no-argument method.
                            Method method = clazz.getMethod(initClassMethod, clazzParams);
                            // Whatever parameter types are listed, exactly one argument is passed:
                            // the application Context.
                            method.invoke(bean_, (clazzParams != null && clazzParams.length > 0) ?
                                    new Object[]{mContext.getApplication().getApplicationContext()} : null);
                            Logc.debugWithTag(",,,,,,,", "=====================1================");
                        }
                    }
                } catch (ClassNotFoundException e) {
                    // Checked reflection failures are only printed, and navigation still goes
                    // ahead.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        Logc.debugWithTag(",,,,,,,", "=====================2================");
        // Returning true lets the route continue whether or not initialization ran.
        return true;
    }


    private void lostTips(String key) {
        // A non-empty key becomes the action and stays set for later calls to navigationAty() that
        // pass no key.
        if (!TextUtils.isEmpty(key)) {
            mAction = key;
        } else {
            if (TextUtils.isEmpty(mAction)) {
                // With neither key nor action, this throws when no interceptor is set. With an
                // interceptor, it reports the empty action and navigationAty goes on to build an
                // Intent with that empty action.
                if (mInterceptor == null)
                    throw new IllegalArgumentException("the action cannot be null!");
                else
                    mInterceptor.onInterceptor(mAction, null);
            }
        }
    }
}
