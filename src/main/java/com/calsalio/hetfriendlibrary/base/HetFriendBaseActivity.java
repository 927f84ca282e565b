/*
 * Base for the friend screens: it finds the shared top bar, makes the status bar transparent, and
 * plays slide animations on forward navigation and on finish. The four animation ids are static,
 * so a value set through either static launcher stays in effect for every instance until it is
 * changed again. onResume calls the subclass's initParams, so that hook runs on the first show and
 * on every return. The title-bar helpers do nothing until initView has found the top bar.
 */
package com.calsalio.hetfriendlibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.LoadingDialog;
import com.calsalio.ui.sdk.ToastHelper;

/**
 * Activity基类
 *
 */

public abstract class HetFriendBaseActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> implements View.OnClickListener {


    /**
     * Static and shared by all subclasses, so a value set by a launcher applies to later
     * transitions of every screen, not only the one launched.
     */
    private static int startEnterAnim = R.anim.push_in_right;
    private static int startExitAnim = R.anim.push_out_left;
    private static int finishEnterAnim = R.anim.push_in_left;
    private static int finishExitAnim = R.anim.push_out_right;
    public LoadingDialog dialog;
    protected CommonTopBar topBar;
    private long clickTime;
    private long lastClickTime;

    /**
     * A zero argument keeps the current animation. For example, (ctx, X, 0, a, 0, 0) leaves enter
     * as push_in_right, sets exit to a and keeps both finish animations. context must be an
     * Activity or the cast throws.
     */
    public static void startActivityWithAnim(Context context, Class<?> cls, int startEnterAnim, int startExitAnim,
                                             int finishEnterAnim, int finishExitAnim) {
        if (startEnterAnim != 0)
            HetFriendBaseActivity.startEnterAnim = startEnterAnim;
        if (startExitAnim != 0)
            HetFriendBaseActivity.startExitAnim = startExitAnim;

        if (finishEnterAnim != 0)
            HetFriendBaseActivity.finishEnterAnim = finishEnterAnim;
        if (finishExitAnim != 0)
            HetFriendBaseActivity.finishExitAnim = finishExitAnim;

        AppTools.startForwardActivity((Activity) context, cls);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the finish pair replaces the default close transition.
        overridePendingTransition(finishEnterAnim, finishExitAnim);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparentLollipop(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    @Override
    public void onClick(final View v) {
        // Both branches store the click time, so lastClickTime always holds the latest click and
        // the 1000 ms test measures the gap from the click before it.
        clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 1000) {
            lastClickTime = clickTime;
            return;
        } else {
            lastClickTime = clickTime;
            return;
        }
    }

    public abstract void initParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLoginoutListener(String message) {
        super.onLoginoutListener(message);
        ActivityManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntent, and so initParams in the onResume that
        // follows, see the newest extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume on every resume, so initParams must cope with being called
        // repeatedly.
        initParams();
    }

    /**
     * 隐藏标题栏左边的红点
     */
    protected void setLeftInVisible() {
        if (topBar != null) {
            topBar.setLeftRedDot(false);
        }
    }

    /**
     * 设置标题栏右边按钮的图片与点击响应
     */
    protected void setRightIcon(int resId, View.OnClickListener mLisenter) {
        if (topBar != null) {
            topBar.setRightIcon(resId, mLisenter);
        }
    }

    /**
     * 设置标题栏右边文字与点击响应
     */
    protected void setRightText(String tex, View.OnClickListener mLisenter) {
        if (topBar != null) {
            topBar.setRightText(tex, mLisenter);
        }
    }


    /**
     * 设置标题栏中间文字
     */
    protected void setTopTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }


    public void showToast(@StringRes int resId) {
        ToastHelper.showToast(mContext, getString(resId));
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The startActivity and startActivityForResult overrides apply the current start pair
        // right after launching, so direct calls animate too.
        overridePendingTransition(startEnterAnim, startExitAnim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(startEnterAnim, startExitAnim);
    }

    @Override
    public void tips(String content) {
        showToast(content);
    }

    protected void resetTopBar() {
        if (topBar != null) {
            topBar.reset();
        }
    }

    public void showToast(String msg) {
        ToastHelper.showToast(mContext, msg);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(startEnterAnim, startExitAnim);
    }

    public static void startActivityForResultWithAnim(Activity mContext, Class<?> cls, int requestCode, Bundle bundle,
                                                      int startEnterAnim, int startExitAnim, int finishEnterAnim, int finishExitAnim) {
        if (startEnterAnim != 0)
            HetFriendBaseActivity.startEnterAnim = startEnterAnim;
        if (startExitAnim != 0)
            HetFriendBaseActivity.startExitAnim = startExitAnim;

        if (finishEnterAnim != 0)
            HetFriendBaseActivity.finishEnterAnim = finishEnterAnim;
        if (finishExitAnim != 0)
            HetFriendBaseActivity.finishExitAnim = finishExitAnim;

        // Zero arguments keep the current animations, as in startActivityWithAnim. The bundle's
        // extras are copied into the intent. CLEAR_TOP means that if the target is already in the
        // task, the activities above it are closed rather than stacking another copy.
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivityForResult(intent, requestCode);
        // The static fields are read after the updates above, so the start pair just set is the
        // one used.
        mContext.overridePendingTransition(HetFriendBaseActivity.startEnterAnim, HetFriendBaseActivity.startExitAnim);
    }

    public static void startForwardActivity(Context context, Class<?> cls) {
        AppTools.startForwardActivity((Activity) context, cls);
    }

    public void setOnClickListeners(View... views) {
        // A null or empty array does nothing and null entries are skipped, so optional views can
        // be passed directly.
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }
}
