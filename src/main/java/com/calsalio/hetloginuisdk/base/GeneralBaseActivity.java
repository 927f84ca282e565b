/*
 * Base activity for screens that supply a layout id. onCreate sets the content view, stores this
 * as context, binds ButterKnife views and then calls initView and initParams, and onDestroy
 * unbinds. It offers the same top-bar, loading, toast, click-timing and slide-animation helpers as
 * the login SDK base, with its own static transition resources shared by all its subclasses.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.communitybase.CommunityService;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.LoadingDialog;
import com.calsalio.ui.sdk.ToastHelper;

/**
 * @Description: 基类
 */
public abstract class GeneralBaseActivity extends HetBaseActivity implements View.OnClickListener {

    /**
     * Static, so a change made by startActivityWithAnim affects every later transition in all
     * instances of this class.
     */
    private static int pushInRightAnim = R.anim.push_in_right;
    private static int pushOutLeftAnim = R.anim.push_out_left;
    private static int pushInLeftAnim = R.anim.push_in_left;
    private static int pushOutRightAnim = R.anim.push_out_right;


    protected CommonTopBar topBar;
    public Context context;
    public LoadingDialog progressDialog;
    private LoadingDialog loadingDialog;
    /**
     * Time of the last click seen by onClick, used for the 500 ms window.
     */
    private long lastAcceptedClickTime;
    private long lastClickTime;
    private BaseDialog loadingView;

    public GeneralBaseActivity() {
    }

    public static void startActivityWithAnim(Context context, Class<?> paramClass, int anim_pushInRightAnim, int anim_pushOutLeftAnim, int anim_pushInLeftAnim, int anim_pushOutRightAnim) {
        // Each argument is stored as given, including 0, which Android treats as no animation for
        // that side.
        pushInRightAnim = anim_pushInRightAnim;
        pushOutLeftAnim = anim_pushOutLeftAnim;
        pushInLeftAnim = anim_pushInLeftAnim;
        pushOutRightAnim = anim_pushOutRightAnim;
        AppTools.startForwardActivity((Activity) context, paramClass);
    }

    @Override
    public void onClick(View v) {
        //当前点击时间
        long currentclickTime = System.currentTimeMillis();
        //获取当前最后处理事件
        lastClickTime = currentclickTime;
        // Both branches store the time, so the window runs from the previous click. Clicks at 0
        // and 400 ms return early, while a click at 900 ms does not.
        if (currentclickTime - lastAcceptedClickTime < 500) {
            lastAcceptedClickTime = currentclickTime;
            return;
        }
        //记录最后处理的点击时间
        lastAcceptedClickTime = currentclickTime;
    }

    /**
     * Reads context, so call this only after onCreate has set it.
     */
    protected void applyTopBarStyle() {
        if (topBar != null) {
            topBar.setBackground(ContextCompat.getColor(context, R.color.common_login_topbar_background));
            topBar.setTitleColor(ContextCompat.getColor(context, R.color.common_login_topbar_text));
        }
    }

    protected void resetTopBar() {
        if (topBar != null) {
            topBar.reset();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before binding and findViewById. context is set before the
        // two hooks so that the top-bar helpers that read it work inside them.
        setContentView(getLayoutId());
        context = this;
        ButterKnife.bind(this);
        initView();
        initParams();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds after the base onDestroy so the bound views are released together with the
        // activity.
        ButterKnife.unbind(this);
    }

    protected void setRightIcon(int resId, View.OnClickListener listener) {
        if (topBar != null) {
            topBar.setRightIcon(resId, listener);
        }
    }

    protected void setRightText(String str, View.OnClickListener listener) {
        if (topBar != null) {
            topBar.setRightText(str, listener);
        }
    }

    protected void setLeftInVisible() {
        if (topBar != null) {
            topBar.setLeftRedDot(false);
        }
    }

    public void finish() {
        super.finish();
        // The reverse pair plays as this screen closes.
        overridePendingTransition(pushInLeftAnim, pushOutRightAnim);
    }

    protected void setTopTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent delivered to an existing instance.
        setIntent(intent);
    }

    @Override
    protected void onLoginoutListener(String msg) {
        super.onLoginoutListener(msg);
        // Closes this screen once the base class has handled the logout message.
        finish();
    }

    public abstract int getLayoutId();

    /**
     * Empty by default, so subclasses override it only when they need setup after views are bound.
     */
    public void initParams() {
    }

    public void initView() {
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        // API 23 and later use the Lollipop variant of the transparent status bar helper; older
        // versions use the plain one.
        if (Build.VERSION.SDK_INT >= 23) {
            ScreenUtils.initStatusBarColorTransparentLollipop(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    public void setOnClickListeners(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                // There is no null check here, so every element must be a real view or a
                // NullPointerException follows.
                v.setOnClickListener(this);
            }
        }
    }

    protected void initTopBar() {
        if (topBar != null) {
            topBar.setBackground(ContextCompat.getColor(context, R.color.common_login_topbar_background));
            topBar.setTitleColor(ContextCompat.getColor(context, R.color.common_login_topbar_text));
            topBar.setTitle("");
            topBar.setLeftIcon(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    public void showLoadingDialog(String msg) {
        if (CommunityService.getInstance().getLoadingService() != null) {
            // The service's dialog is stored so that hideLoadingDialog hands back the same object;
            // otherwise one LoadingDialog is created lazily and reused.
            loadingView = (BaseDialog) CommunityService.getInstance().getLoadingService().showLoading((Activity) context, msg);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.show(msg);
        }
    }


    public void hideLoadingDialog() {
        if (CommunityService.getInstance().getLoadingService() != null) {
            CommunityService.getInstance().getLoadingService().hideLoading(loadingView);
        } else {
            // Not dismissed once the activity is finishing. Which path runs depends on whether the
            // service exists at hide time.
            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showToastRes(@StringRes int resIR) {
        // Delegates to the resource overload, which resolves the string on the UI thread.
        showToast(resIR);
    }

    @Override
    public void tips(String msg) {
        showToast(msg);
    }


    public void showToast(final String str) {
        // runOnUiThread lets background callbacks show toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(context, str);
            }
        });
    }

    public void showToast(@StringRes final int resIR) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(context, getString(resIR));
            }
        });
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        // Every start from this activity gets the forward pair, whichever method the caller used.
        overridePendingTransition(pushInRightAnim, pushOutLeftAnim);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(pushInRightAnim, pushOutLeftAnim);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(pushInRightAnim, pushOutLeftAnim);
    }


    public static void startActivityForward(Context pContext, Class<?> pParamClass) {
        // pContext must be an Activity, or the cast throws ClassCastException.
        AppTools.startForwardActivity((Activity) pContext, pParamClass);
    }


}
