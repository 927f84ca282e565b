/*
 * Base activity that wraps every subclass layout under a custom title bar. handleTitleBar builds a
 * vertical LinearLayout holding the CustomTitle above a FrameLayout, and the overridden
 * setContentView inflates the subclass layout into that frame and binds annotated views. onCreate
 * runs in a fixed order: window flags, super.onCreate, the optional Api, the title wrapper, the
 * content layout, permission requests, optional RxBus login events, the optional share manager,
 * then the presenter and model from the generic types, attachWidget and initParams. onDestroy
 * tears down the Api, share manager, presenter and the class's RxBus registrations. It also offers
 * progress dialog helpers, navigation helpers and a one-second tap filter per view id.
 */
package com.zalrivia.library.basecore.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.annotation.AnnotationUtil;
import com.zalrivia.library.basecore.callback.ShareCallback;
import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.permsssion.IPermission;
import com.zalrivia.library.basecore.permsssion.PermissionManager;
import com.zalrivia.library.basecore.share.ShareManager;
import com.zalrivia.library.basecore.widget.ZalriViaCommonProgressDialog;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetlogmanagersdk.LogManager;
import com.calsalio.log.Logc;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.model.config.ShareFlags;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import rx.functions.Action1;

public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends HetBaseActivity
        implements View.OnClickListener, IPermission, ShareCallback {

    /**
     * Created in onCreate only when isNeedApi returns true, which is the default. onDestroy
     * unsubscribes, releases and clears it.
     */
    public Api api;
    /**
     * Resolved in initPresenter from the first generic argument; it can be null, and every use
     * checks for that.
     */
    public P mPresenter;
    /**
     * Resolved from the second generic argument; it is passed to the presenter only when both
     * objects exist.
     */
    public M mModel;

    private final String TAG = "BaseActivity";

    /**
     * 滴加Title
     *
     * @param view
     */
    public void addTitle(View view) {
        // Index 0 places the view above the custom title. parentLayout is null until
        // handleTitleBar runs in onCreate, so earlier calls do nothing.
        if (parentLayout != null) {
            parentLayout.addView(view, 0);
        }
    }

    public void removeTitle() {
        if (parentLayout != null) {
            // Removes whatever sits at index 0: the CustomTitle by default, or the last view given
            // to addTitle.
            parentLayout.removeViewAt(0);
        }
    }

    protected CustomTitle mCustomTitle;

    /**
     * Holds the subclass layout. It is built in handleTitleBar, so the overridden setContentView
     * cannot run before that.
     */
    public FrameLayout contentLayout;

    public LinearLayout parentLayout;

    /**
     * Last click time per view id. It exists from late in onCreate until onDestroy clears and
     * nulls it, so isCanClick works only between those points.
     */
    private SparseArray<Long> mClickTime;

    /**
     * Status bar height on KitKat and later, otherwise 0; it is applied as the title's top
     * padding.
     */
    private int topPpadding;

    /**
     * Title bar height in pixels, including the status bar area on KitKat and later.
     */
    private int titleHeight;

    /**
     * Present only when isNeedShare returns true; lifecycle forwarding checks it for null.
     */
    public ShareManager shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Translucent status lets the title bar draw under the status bar. The top padding set in
        // handleTitleBar keeps its content below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must be requested before any content is set, which is why it comes before super.onCreate
        // and handleTitleBar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // On API 26 only, for translucent or floating windows, the activity's stored screen
        // orientation is reset to unspecified before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }


        super.onCreate(savedInstanceState);


        // Subclasses that return false from isNeedApi leave api null.
        if (isNeedApi()) {
            api = new Api();
        }

        // Must run before setContentView, because the override adds the inflated layout into
        // contentLayout, which is built here.
        handleTitleBar();
        setContentView(getLayoutId());
        // getRunPermissions returns null unless overridden. An IllegalStateException is only
        // printed, so creation continues.
        try {
            PermissionManager.getInstance(this, this)
                    .requestPermission(getRunPermissions());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (isNeedRegisterLogin()) {
            // Registrations are keyed by the concrete class, and onDestroy unregisters by that
            // same class.
            RxBus.getInstance().register("login_success", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    loginSuccess(o);
                }
            }, getClass());

            RxBus.getInstance().register("login_fail", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    loginFailure(o);
                }
            }, getClass());
        }

        if (isNeedShare()) {
            // Only the first flag is fixed at true. Weibo and WeChat Moments default to on, and QQ
            // and QQ Zone default to off, each through an overridable hook.
            shareManager = new ShareManager(this, new ShareFlags(true, isNeedWeiboShare(), isNeedWechatMomentsShare(), isNeedQQShare(), isNeedQQZoneShare()));
            shareManager.setShareCallback(this);
        }
        // Created before initializer so that attachWidget and initParams can already call
        // isCanClick.
        mClickTime = new SparseArray<>();
        // Builds the presenter and model, then calls attachWidget and initParams, in that order.
        initializer();
    }

    /**
     * Default hook that only logs; subclasses override it and isNeedRegisterLogin to react to the
     * event.
     */
    protected void loginFailure(Object o) {
        Logc.d("BaseActivity", "loginfailure");
    }

    protected void loginSuccess(Object o) {
        Logc.d("BaseActivity", "loginsuccess");
    }

    protected boolean isNeedQQShare() {
        return false;
    }

    protected boolean isNeedQQZoneShare() {
        return false;
    }

    /**
     * Read only when isNeedShare is true, which is also the case for the other share hooks.
     */
    protected boolean isNeedWeiboShare() {
        return true;
    }

    protected boolean isNeedWechatMomentsShare() {
        return true;
    }

    protected boolean isNeedShare() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The framework's onDestroy runs first; teardown follows in this order: Api, share
        // manager, presenter, bus registrations, click map.
        super.onDestroy();
        if (api != null) {
            api.unsubscribeAll();
            api.release();
            api = null;
        }
        if (shareManager != null) {
            shareManager.onDestroy();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Drops every RxBus registration made under this class, including those from
        // registerEvent.
        RxBus.getInstance().unregister(getClass());
        mClickTime.clear();
        mClickTime = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the class name on resume and again on pause, so both calls carry the same key.
        LogManager.getInstance().onResume(this.getClass().getName());
        if (shareManager != null) {
            shareManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogManager.getInstance().onPause(this.getClass().getName());

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 是否注册登录成功/失败事件
     *
     * @return
     */
    protected boolean isNeedRegisterLogin() {
        // Default is false, so no login events are registered unless a subclass overrides this.
        return false;
    }

    /**
     * 获取布局文件id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 参数初始化
     */
    protected abstract void initParams();

    /**
     * 设置监听
     */
    protected abstract void attachWidget();


    @Override
    public void setContentView(int layoutResID) {
        View contentView;
        // Inflated without a parent, so the layout root's layout_ attributes are ignored and the
        // root fills the FrameLayout by default.
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        contentLayout.addView(contentView);
        // Binds annotated fields against the inflated subclass view only, not against the title
        // bar.
        AnnotationUtil.bindView(this, contentView);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, for translucent or floating windows, the request is dropped silently instead
        // of reaching the framework.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);

    }

    public int getTitleHeight() {
        // Computed in handleTitleBar, so it stays 0 until onCreate has run.
        return titleHeight;
    }

    /**
     * 当前Dialog是否正在显示
     */
    public boolean isDialogShow() {
        // Reports whether a dialog object exists, not whether it is visible. After a hide that was
        // skipped, it stays true.
        return mProgressDialog != null;
    }

    public ZalriViaCommonProgressDialog mProgressDialog;

    /**
     * 弹出对话框
     */
    public void showDialog() {
        // The dialog is created once and reused. It is not shown while the activity is finishing
        // or when it is already showing.
        if (mProgressDialog == null) {
            mProgressDialog = new ZalriViaCommonProgressDialog(this);
            mProgressDialog.setCancelable(true);
        }

        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 弹出对话框
     */
    public void showDialog(String message) {
        // Same rules as showDialog(), but the message is passed to the dialog's show call.
        if (mProgressDialog == null) {
            mProgressDialog = new ZalriViaCommonProgressDialog(this);
            mProgressDialog.setCancelable(true);
        }

        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show(message);
        }
    }

    /**
     * 隐藏对话框
     */
    public void hideDialog() {
        // Dismisses and drops the dialog only when the activity is not finishing and the dialog is
        // showing. Otherwise the object is kept and the next showDialog reuses it.
        if (!isFinishing() && mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.hide();
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    /**
     * activity之间跳转
     *
     * @param currentActivtiy 当前activity
     * @param targetActivity  目标跳转activity
     */
    public void showActivity(Activity currentActivtiy, Class<?> targetActivity) {
        Intent intent = new Intent();
        // Explicit intent built from the given activity, which need not be this one.
        intent.setClass(currentActivtiy, targetActivity);
        currentActivtiy.startActivity(intent);
    }

    /**
     * activity之间跳转
     *
     * @param currentActivtiy 当前activity
     * @param targetActivity  目标跳转activity
     */
    public void showActivity(Activity currentActivtiy, Intent targetActivity) {
        currentActivtiy.startActivity(targetActivity);
    }

    /**
     * activity之间跳转
     *
     * @param currentActivtiy 当前activity
     * @param targetActivity  目标跳转activity
     * @param bundle          需要传递参数
     */
    public void showActivity(Activity currentActivtiy, Class<?> targetActivity, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(currentActivtiy, targetActivity);
        currentActivtiy.startActivity(intent);
    }

    /**
     * 跳转并调用finish
     *
     * @param currentActivtiy
     * @param targetActivity
     */
    public void skipActivity(Activity currentActivtiy, Class<?> targetActivity) {
        // Finishes the activity passed in, right after starting the target.
        showActivity(currentActivtiy, targetActivity);
        currentActivtiy.finish();
    }

    /**
     * 跳转并调用finish
     *
     * @param currentActivtiy
     * @param targetActivity
     */
    public void skipActivity(Activity currentActivtiy, Intent targetActivity) {
        showActivity(currentActivtiy, targetActivity);
        currentActivtiy.finish();
    }

    /**
     * 跳转并调用finish
     *
     * @param currentActivtiy
     * @param targetActivity
     * @param bundle
     */
    public void skipActivity(Activity currentActivtiy, Class<?> targetActivity, Bundle bundle) {
        showActivity(currentActivtiy, targetActivity, bundle);
        currentActivtiy.finish();
    }

    /**
     * 显示Toast
     *
     * @param message
     */
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * 显示Toast
     *
     * @param message
     */
    public void showToast(int message) {
        // Resolves the string resource first, then shows it like any text toast.
        showToast(getString(message));
    }


    /**
     * Empty by default; subclasses that register views with this listener override it.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 得到一个自定义title
     *
     * @return
     */
    public CustomTitle getCustomTitle() {
        return mCustomTitle;
    }

    /**
     * 修复Android 8.0报错
     *
     * @return
     */
    private boolean fixOrientation() {
        try {
            // Reaches Activity's private mActivityInfo through reflection.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // -1 is the platform's unspecified orientation value.
            activityInfo.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure is printed and reported as false; onCreate ignores the return
            // value.
            return false;
        }
    }



    /**
     * 修复Android 8.0报错
     *
     * @return
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;

        try {
            // Reads the platform's internal Window styleable array to learn this activity's window
            // attributes.
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field field = styleableClass.getField("Window");
            int[] windowProperty = (int[]) field.get(null);
            TypedArray typed = this.obtainStyledAttributes(windowProperty);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            method.setAccessible(true);
            // Calls ActivityInfo's static isTranslucentOrFloating with the styled attributes. Any
            // failure on the way leaves the result false.
            result = ((Boolean) method.invoke(null, new Object[]{typed})).booleanValue();
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void handleTitleBar() {
        // For example, with density 3 and a 72 px status bar, the title is 50 × 3 = 150 px plus
        // 72, giving 222 px.
        titleHeight = (int) (50 * getResources().getDisplayMetrics().density);
        topPpadding = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 获取状态栏高度
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight += topPpadding;
        }

        // The vertical root holds the title at index 0 and the content frame below it.
        parentLayout = new LinearLayout(this);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams parentLPs = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(parentLPs);


        // title bar
        mCustomTitle = new CustomTitle(this);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        mCustomTitle.setLayoutParams(lps);
        // Clipping to padding keeps title content out of the status bar strip added as top
        // padding.
        mCustomTitle.setClipToPadding(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCustomTitle.setPadding(0, topPpadding, 0, 0);
        } else {
            mCustomTitle.setPadding(0, 0, 0, 0);
        }
        parentLayout.addView(mCustomTitle);

        contentLayout = new FrameLayout(this);
        LinearLayout.LayoutParams contentLPs = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLPs);

        parentLayout.addView(contentLayout);

        // Calls the framework version directly, so the wrapper becomes the window content instead
        // of going through the override into contentLayout.
        super.setContentView(parentLayout);

        initCustomTitleConfig();
    }

    private void initCustomTitleConfig() {

        mCustomTitle.setBackgroundColor(Color.parseColor("#0356b4"));
        // The back arrow with empty text calls onBackPressed.
        mCustomTitle.setBackAndText("", R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initPresenter() {
        // TUtil resolves the presenter from generic index 0 and the model from index 1; either may
        // come back null.
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getTM(this, 1);
        if (mPresenter != null) {
            mPresenter.setActivity(this);
            if (mModel != null) {
                // The model is passed only when both presenter and model exist.
                mPresenter.setVM(this, mModel);
            }
        }
    }

    private void initializer() {
        // The presenter is ready and has run onCreate before subclass widgets are attached and
        // parameters are read.
        initPresenter();
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
        attachWidget();
        initParams();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share manager when one exists.
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards new intents to the share manager when one exists.
        if (shareManager != null) {
            shareManager.onNewIntent(intent);
        }
    }

    @Override
    public void onPermissionYes() {

    }

    @Override
    public void onPermissionNo() {
    }

    protected String[] getRunPermissions() {
        // Null by default, meaning no permissions are passed to the permission request in
        // onCreate.
        return null;
    }


    @Override
    public void onShareSuccess(CommonSharePlatform platform, String shareMsg) {
    }

    @Override
    public void onShareFialure(CommonSharePlatform platform, String shareMsg) {
    }

    @Override
    public void onShareCancel(CommonSharePlatform platform, String shareMsg) {
    }

    /**
     * Allows a tap when the same view id was last tapped 1000 ms or more ago. A blocked tap still
     * updates the stored time. For example, taps at 1000, 1500 and 2300 ms pass, fail and fail,
     * because each gap is under 1000 ms from the previous tap.
     */
    public boolean isCanClick(View v) {
        Long lastclick = 0L;
        Long curtime = System.currentTimeMillis();
        if (mClickTime.get(v.getId()) != null) {
            lastclick = mClickTime.get(v.getId());
            if (curtime - lastclick < 1000) {
                mClickTime.put(v.getId(), curtime);
                return false;
            }
        }
        mClickTime.put(v.getId(), curtime);
        return true;
    }

    protected boolean isNeedApi() {
        // Default is true, so api is created unless a subclass opts out.
        return true;
    }

    /**
     * 注册事件
     *
     * @param event
     * @param action1
     */
    @Deprecated
    public void registerEvent(String event, Action1 action1) {
        // Registered on RxBus under this class, so onDestroy removes it along with the login
        // events.
        RxBus.getInstance().register(event, action1,this.getClass());
    }

    /**
     * 发送事件
     * @param event
     * @param data
     */
    public void post(String event, Object data){
        // Posts through RxManage, which is a different bus object from the RxBus used for
        // registration here.
        RxManage.getInstance().post(event, data);
    }

    /**
     * 取消事件订阅
     */
    @Deprecated
    public void unRegisterEvent(String event) {
        // Unregisters by event name on RxManage, while registerEvent adds to RxBus keyed by class.
        RxManage.getInstance().unregister(event);
    }
}
