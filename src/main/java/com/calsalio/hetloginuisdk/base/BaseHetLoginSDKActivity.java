/*
 * Base activity for login screens that adds a top bar, a loading dialog, toasts, click timing and
 * slide animations on top of BaseActivity. The four transition resources are static, so one call
 * to either static launcher changes the animations that every later start and finish uses in all
 * instances. Loading is shown through the community loading service when one is present, otherwise
 * through a lazily created LoadingDialog, and hiding makes the same choice. Toasts are posted with
 * runOnUiThread, so they can be called from background callbacks.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.communitybase.CommunityService;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.LoadingDialog;
import com.calsalio.ui.sdk.ToastHelper;

public abstract class BaseHetLoginSDKActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> implements View.OnClickListener {


    /**
     * Shared by all instances: the startActivity overrides use the in-right/out-left pair, and
     * finish uses the in-left/out-right pair.
     */
    private static int pushInRightAnim = R.anim.push_in_right;
    private static int pushOutLeftAnim = R.anim.push_out_left;
    private static int pushInLeftAnim = R.anim.push_in_left;
    private static int pushOutRightAnim = R.anim.push_out_right;
    private LoadingDialog progressDialog;
    protected CommonTopBar topBar;
    private BaseDialog loadingView;
    /**
     * Time of the last click seen by onClick, used to measure the 1000 ms window.
     */
    private long lastAcceptedClickTime;
    private long lastClickTime;

    public static void startActivityWithAnim(Context context, Class<?> paramClass, int anim_pushInRightAnim, int anim_pushOutLeftAnim, int anim_pushInLeftAnim, int anim_pushOutRightAnim) {
        // A 0 argument keeps the current resource, so callers can change only some of the four.
        if (anim_pushInRightAnim != 0) {
            pushInRightAnim = anim_pushInRightAnim;
        }
        if (anim_pushOutLeftAnim != 0) {
            pushOutLeftAnim = anim_pushOutLeftAnim;
        }
        if (anim_pushInLeftAnim != 0) {
            pushInLeftAnim = anim_pushInLeftAnim;
        }
        if (anim_pushOutRightAnim != 0) {
            pushOutRightAnim = anim_pushOutRightAnim;
        }
        // context must be an Activity, or the cast throws ClassCastException.
        AppTools.startForwardActivity((Activity) context, paramClass);
    }


    @Override
    public void onClick(View v) {
        //当前点击时间
        long currentclickTime = System.currentTimeMillis();
        //获取当前最后处理事件
        lastClickTime = currentclickTime;
        // Both branches store the current time, so the window runs from the previous click of any
        // kind. Clicks at 0 and 800 ms take the early return, while a click at 2000 ms does not.
        if (currentclickTime - lastAcceptedClickTime < 1000) {
            lastAcceptedClickTime = currentclickTime;
            return;
        }
        //记录最后处理的点击时间
        lastAcceptedClickTime = currentclickTime;
    }

    protected void resetTopBar() {
        if (topBar != null) {
            topBar.reset();
        }
    }


    public void showDefaultLoadingDialog() {
        if (CommunityService.getInstance().getLoadingService() != null) {
            // The returned dialog is kept so hideLoadingDialog can pass the same object back to
            // the service.
            loadingView = (BaseDialog) CommunityService.getInstance().getLoadingService().showLoading((Activity) mContext, "");
        } else {
            // A single LoadingDialog is created lazily and reused for every later show.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(mContext);
            }
            progressDialog.show("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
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
        // Applied after finish so the closing screen slides out with the reverse pair.
        overridePendingTransition(pushInLeftAnim, pushOutRightAnim);
    }


    public void hideLoadingDialog() {
        if (CommunityService.getInstance().getLoadingService() != null) {
            // The service is checked again instead of remembering which path showed the dialog, so
            // its presence must not change between show and hide.
            CommunityService.getInstance().getLoadingService().hideLoading(loadingView);
        } else {
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    protected void setTopTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new extras instead of
        // those from the first launch.
        setIntent(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onLoginoutListener(String msg) {
        super.onLoginoutListener(msg);
        // Closes this screen after the base class has handled the logout message.
        finish();
    }

    public abstract void initParams();

    @Override
    public void initView() {
        // Looks up the bar by id in the current content view. It stays null when the layout has
        // none, and every top-bar helper checks for that.
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        ScreenUtils.initStatusBarColorTransparent(this, false);
    }

    public void setOnClickListeners(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                // Null entries are skipped, so views missing from a layout can still be passed.
                if (v != null) {
                    v.setOnClickListener(this);
                }
            }
        }
    }

    protected void initTopBar() {
        if (topBar != null) {
            topBar.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            topBar.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));

            topBar.setTitle("");
            // The back icon closes the screen through finish, so the reverse animation also plays.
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
            loadingView = (BaseDialog) CommunityService.getInstance().getLoadingService().showLoading((Activity) mContext, msg);
        } else {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(mContext);
            }
            progressDialog.show(msg);
        }
    }


    public void showToast(@StringRes final int resIR) {
        // Posted to the UI thread, so this works when called from a worker callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(mContext, getString(resIR));
            }
        });
    }

    @Override
    public void tips(String msg) {
        // Routes the base class tips callback to a toast.
        showToast(msg);
    }

    public void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(mContext, str);
            }
        });
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        // Every start from this activity gets the forward pair, including starts that do not go
        // through the static helpers.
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

    public static void startActivityForResultWithAnim(Activity pContext, Class<?> pParamClass, int pRequestCode, Bundle pBundle, int anim_pushInRightAnim, int anim_pushOutLeftAnim, int anim_pushInLeftAnim, int anim_pushOutRightAnim) {
        // Same rule as startActivityWithAnim: 0 keeps the current resource.
        if (anim_pushInRightAnim != 0) {
            pushInRightAnim = anim_pushInRightAnim;
        }
        if (anim_pushOutLeftAnim != 0) {
            pushOutLeftAnim = anim_pushOutLeftAnim;
        }
        if (anim_pushInLeftAnim != 0) {
            pushInLeftAnim = anim_pushInLeftAnim;
        }
        if (anim_pushOutRightAnim != 0) {
            pushOutRightAnim = anim_pushOutRightAnim;
        }
        Intent intent = new Intent(pContext, pParamClass);
        intent.putExtras(pBundle);
        // setFlags replaces any existing flags with CLEAR_TOP. If the target is already in the
        // task, the activities above it are closed and it receives the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pContext.startActivityForResult(intent, pRequestCode);
        // pContext may be any Activity, so the transition is set here as well instead of being
        // left to the override.
        pContext.overridePendingTransition(pushInRightAnim, pushOutLeftAnim);
    }

    public static void startActivityForward(Context pContext, Class<?> pParamClass) {
        AppTools.startForwardActivity((Activity) pContext, pParamClass);
    }


}
