/*
 * Base activity that sets up shared UI and account-event handling for its subclasses. In onCreate
 * it injects services, locks portrait, adds a hidden error view to the content layout, builds the
 * two account-event subscribers and registers RxBus handlers for the network-change download
 * dialog. onResume subscribes those subscribers to the account channels, and onPause unsubscribes
 * them, except that the activity whose class name matches AppServices' main-activity name keeps
 * its logout channel until onDestroy. Memory callbacks and logout handling are passed on to
 * services looked up by simple class name through ComponentManager, and each step is skipped when
 * its service is not registered.
 */
package com.calsalio.basemodule.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalrivia.library.basecore.base.BaseActivity;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.permsssion.PermissionManager;
import com.calsalio.basemodule.R;
import com.calsalio.basemodule.model.AccountEvent;
import com.calsalio.basemodule.utils.immersive.ImmersiveBar;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basemodule.view.LoadingDialog;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.commonservices.callback.CourseServices;
import com.calsalio.commonservices.callback.SleepPlanService;
import com.calsalio.commonservices.callback.YouzanServices;
import com.calsalio.communitybase.SimpleSubscriber;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.componentlib.service.AutowiredService;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The presenter and model type parameters are handed straight to BaseActivity. ComponentCallbacks2
 * supplies onTrimMemory, which is forwarded to AppServices.
 */
public abstract class DolphinBaseActivity<P extends BasePresenter, M extends BaseModel> extends BaseActivity<P, M> implements ComponentCallbacks2 {

    /**
     * Assigned in onCreate after super.onCreate; the memory callbacks and service lookups
     * dereference it, so they rely on onCreate having run.
     */
    private ComponentManager componentManager;
    /**
     * Built on the first showGlobalDialog call and reused afterwards; only its callback changes
     * between shows.
     */
    private CommonDialog globalDialog;
    /**
     * Created lazily by showDialog and set back to null by every hideDialog, so the next show
     * builds a fresh dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * A null value means "not subscribed". onResume subscribes only when it is null, and onPause
     * resets it, so each resume subscribes exactly once.
     */
    private Observable loginObservable;
    private Subscription loginSubscription;

    /**
     * Built once in onCreate and reused on every resume; it passes the event payload to the
     * AppServices alarm dialog.
     */
    private Subscriber logoutSubscriber;

    /**
     * Stays null when the base class has no contentLayout, so every error-view helper checks it
     * before use.
     */
    public DolphinErrorView errorView;

    /**
     * For the main activity these survive onPause and are released in onDestroy; for other
     * activities they live only between resume and pause.
     */
    private Observable loginOutObservable;
    private Subscription loginOutSubscription;
    private Subscriber loginOutSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so injected fields are already set when the base class's own
        // onCreate code runs.
        AutowiredService.Factory.getInstance().create().autowire(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        // The errorView check keeps a second onCreate on the same instance from stacking another
        // error view.
        if (this.contentLayout != null && errorView == null) {
            errorView = new DolphinErrorView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            errorView.setLayoutParams(layoutParams);
            errorView.requestLayout();

            // A fixed id lets layouts or subclasses find the error view with findViewById.
            errorView.setId(R.id.dp_error_view);
            contentLayout.addView(errorView);

            // Added hidden; it becomes visible only through showErrorView or
            // showErrorViewWithType.
            errorView.setVisibility(View.GONE);

            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onRetry is empty here, so a tap on the error view does nothing unless a
                    // subclass overrides it.
                    onRetry();
                }
            });
            contentLayout.requestLayout();
        }
        if (isNeedShare()) {
            if (this.shareManager != null) {
                this.shareManager.setTitle(getResources().getString(R.string.app_name));
                this.shareManager.setAppName(getResources().getString(R.string.app_name));
                this.shareManager.setWebPagerDescrip(getResources().getString(R.string.app_name));
            }
        }

        logoutSubscriber = new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                // The payload is cast to String, so a non-String object on this channel throws
                // ClassCastException here.
                showAlarmDialog(mContext, (String) o);
            }
        };

        loginOutSubscriber = new SimpleSubscriber() {
            @Override
            public synchronized void onNext(Object o) {
                handleLoginEvent(o);
            }
        };

        componentManager = ComponentManager.getInstance(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Immersive status bar styling is applied only on API 21 and above.
            ImmersiveBar.getInstance().setImmersive(this);
        }

        RxBus.getInstance().register("EVENT_CLOSE_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CANCELCLICK", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                dismissGlobalDialog();
            }
        });
        RxBus.getInstance().register("EVENT_SHOW_DOWNLOAD_DIALOG_WHEN_NETWORK_CHANGE", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Every live instance receives this event, and the top-activity check lets only
                // the visible one show the dialog.
                if (isTopActivity()) {
                    showGlobalDialog(new BaseAbstractDialog.CommonDialogCallBack() {
                        @Override
                        public void onConfirmClick(String... text) {
                            RxBus.getInstance().post("EVENT_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CANCELCLICK", true);
                        }

                        @Override
                        public void onCancelClick() {
                            RxBus.getInstance().post("EVENT_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CONFIRMCLICK", true);
                        }
                    });
                }
            }
        }, this.getClass());


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If AppServices is missing, getMainActivityName returns "", which never equals a class
        // name, so no activity takes this branch.
        if (this.getClass().getName().equals(getMainActivityName())) {
            unregisterRxEvent(loginOutObservable, loginOutSubscription, "logout_success");
            loginOutObservable = null;
            loginOutSubscription = null;
        }
        // Removing the view and nulling the field stops later error-view calls from touching a
        // detached view.
        if (contentLayout != null && errorView != null) {
            contentLayout.removeView(errorView);
            errorView = null;
        }
        PermissionManager.unInit();
        RxBus.getInstance().unregister(this.getClass());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The service is looked up twice, once for the null check and once for the cast; both use
        // the same simple-name key.
        if (null != componentManager.getService(AppServices.class.getSimpleName())) {
            AppServices accountService = (AppServices) componentManager.getService(AppServices.class.getSimpleName());
            if (null != accountService) {
                accountService.onLowMemory();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The account-event subscription exists only while the activity is resumed.
        unregisterRxEvent(loginObservable, loginSubscription, AccountEvent.class.getName());
        loginObservable = null;
        loginSubscription = null;
        // Non-main activities drop the logout channel on pause, so only the foreground activity
        // and the main activity react to it.
        if (!this.getClass().getName().equals(getMainActivityName())) {
            unregisterRxEvent(loginOutObservable, loginOutSubscription, "logout_success");
            loginOutObservable = null;
            loginOutSubscription = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // For the main activity, loginOutObservable is still set after a pause, so this check
        // prevents a second subscription on resume.
        if (loginObservable == null) {
            loginObservable = RxBus.$().register(AccountEvent.class.getName());
            loginSubscription = loginObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(logoutSubscriber);
        }
        if (loginOutObservable == null) {
            loginOutObservable = RxBus.$().register("loginout");
            loginOutSubscription = loginOutObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(loginOutSubscriber);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (null != componentManager.getService(AppServices.class.getSimpleName())) {
            AppServices accountService = (AppServices) componentManager.getService(AppServices.class.getSimpleName());
            if (null != accountService) {
                accountService.onTrimMemory(level);
            }
        }
    }

    /**
     * Runs each registered service in turn: AppServices handles the other login and shows a
     * loading dialog, Youzan logs out, the course DB is cleared, and the sleep plan handles the
     * other login. A payload that contains "refreshToken" is replaced by a fixed expiry message
     * before it is shown.
     */
    private void handleLogout(Object o) {
        if (componentManager != null) {
            if (null != componentManager.getService(AppServices.class.getSimpleName())) {
                AppServices accountService = (AppServices) componentManager.getService(AppServices.class.getSimpleName());
                if (accountService != null) {
                    accountService.otherLogin(this, o);
                    if (((String) o).contains("refreshToken")) {
                        accountService.startLoadingDialog(mContext, "登录过期，请重新登录");
                    } else {
                        accountService.startLoadingDialog(mContext, o);
                    }
                }
            }
            if (null != componentManager.getService(YouzanServices.class.getSimpleName())) {
                YouzanServices youzanServices = (YouzanServices) componentManager.getService(YouzanServices.class.getSimpleName());
                if (youzanServices != null) {
                    youzanServices.logOut(mContext);
                }
            }
            if (null != componentManager.getService(CourseServices.class.getSimpleName())) {
                CourseServices courseServices = (CourseServices) componentManager.getService(CourseServices.class.getSimpleName());
                if (courseServices != null) {
                    courseServices.clearCourseDB();
                }
            }
            if (null != componentManager.getService(SleepPlanService.class.getSimpleName())) {
                SleepPlanService sleepPlanService = (SleepPlanService) componentManager.getService(SleepPlanService.class.getSimpleName());
                if (sleepPlanService != null) {
                    sleepPlanService.otherLogin(this, o);
                }
            }
        }

    }

    @Override
    public void hideDialog() {
        super.hideDialog();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                // Assumes the dialog context is a ContextWrapper whose base is the activity that
                // owns the window.
                ContextWrapper contextWrapper = (ContextWrapper) loadingDialog.getContext();
                Context context = contextWrapper.getBaseContext();
                if (null != context && context instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        if (!((Activity) context).isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            } else {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void showDialog(String msg) {
        if (loadingDialog == null) {
            // The first call creates the dialog with this activity as its context; later calls
            // show the same instance again.
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showMessage(this, msg);
    }


    private void showGlobalDialog(BaseAbstractDialog.CommonDialogCallBack callBack) {
        if (globalDialog == null) {
            globalDialog = new CommonDialog(this);
            globalDialog.setTitle(getResources().getString(R.string.download_dialog_global_title));
            globalDialog.setMessage(getResources().getString(R.string.download_dialog_global_message));
            globalDialog.setCancleText(getResources().getString(R.string.download_dialog_global_confirm_text));
            globalDialog.setConfirmText(getResources().getString(R.string.download_dialog_global_cancel_text));
            // The dialog cannot be cancelled, so the back key does not close it; it closes on a
            // button tap or through dismissGlobalDialog.
            globalDialog.setCancelable(false);
        }
        globalDialog.setCommonDialogCallBack(callBack);
        globalDialog.show();
    }

    private void dismissGlobalDialog() {
        if (globalDialog != null) {
            globalDialog.dismiss();
        }
    }

    /**
     * Returns the registered AppServices, or null when none is registered under its simple name.
     */
    private AppServices getAppService() {
        if (componentManager.getService(AppServices.class.getSimpleName()) != null) {
            AppServices appServices = (AppServices) componentManager.getService(AppServices.class.getSimpleName());
            if (appServices != null) {
                return appServices;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private String getMainActivityName() {
        // Defaults to "" when AppServices is missing, so name comparisons against it never match.
        String name = "";
        AppServices appServices = getAppService();
        if (appServices != null) {
            name = appServices.getMainActivityName();
        }
        return name;
    }

    private void handleLoginEvent(Object o) {
        handleLogout(o);
    }

    protected void onRetry() {

    }

    /**
     * Reads only the first running task and returns its top activity class name, or null when the
     * ActivityManager or the task list is null.
     */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        if (rti != null) {
            return rti.get(0).topActivity.getClassName().toString();
        }

        return null;
    }

    public void showErrorView(int code, @Nullable String msg) {
        if (errorView != null) {
            errorView.showError(code, msg);
        }
    }

    public boolean isTopActivity() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // Checks up to 100 tasks and returns true if any task's top activity has this package and
        // this exact class name, so an instance of a subclass matches only its own class.
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(100);
        if (info != null) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
                if (runningTaskInfo.topActivity.getPackageName().equals(mContext.getPackageName())
                        && runningTaskInfo.topActivity.getClassName().equals(this.getClass().getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showErrorViewWithType(int type, int code, String msg) {
        if (errorView != null) {
            errorView.showCustomError(type, code, msg);
        }
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.hide();
        }
    }

    /**
     * 解除RxBus注册，避免内存泄露
     *
     * @param observable 被观察数据源
     * @param subscription 订阅者
     * @param eventTag 解除的事件
     */
    private synchronized void unregisterRxEvent(Observable observable, Subscription subscription, String eventTag) {
        // Unregisters the tag's observable before unsubscribing; a null subscription is skipped,
        // so this can be called before any subscription exists.
        RxBus.$().unregister(eventTag, observable);
        if (null != subscription) {
            subscription.unsubscribe();
        }
    }

    private void showAlarmDialog(Context context, String msg) {
        if (null != componentManager.getService(AppServices.class.getSimpleName())) {
            AppServices accountService = (AppServices) componentManager.getService(AppServices.class.getSimpleName());
            if (null != accountService) {
                accountService.showAlarmDialog(context, msg);
            }
        }
    }

    /**
     * 在指定布局顶部插入与状态栏等高的占位视图
     *
     * @param layoutId 目标 LinearLayout 的 id
     */
    protected void addStatusBarView(int layoutId) {
        // The status bar spacer is added only on API 19 and above.
        removeTitle();
        if (Build.VERSION.SDK_INT >= 19) {
            View statusBarView = new View(this);
            // -1 is MATCH_PARENT; the height comes from ScreenUtils for this activity.
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(-1, ScreenUtils.getStatusBarHeight(this)));
            ((LinearLayout) findViewById(layoutId)).addView(statusBarView, 0);
        }
    }

}
