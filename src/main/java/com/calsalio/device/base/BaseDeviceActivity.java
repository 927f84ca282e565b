/*
 * Base activity for device screens that wires up the shared top bar and a loading dialog.
 * showLoadingDialog and hideLoadingDialog use the loading handler from CommunityService when there
 * is one, and otherwise a LoadingDialog created on first use. A show and its matching hide should
 * therefore run while the same choice holds. initView binds the top bar's back click to
 * closeActivity and makes the status bar transparent. The top bar helpers do nothing when the
 * layout has no R.id.tophead view.
 */
package com.calsalio.device.base;

import android.app.Activity;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.communitybase.CommunityService;
import com.calsalio.device.ui.R;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.LoadingDialog;

/**
 * 公共类型有普通dialog
 */

public abstract class BaseDeviceActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {
    /**
     * Null when the current layout has no R.id.tophead view; each helper below checks for this
     * before using it.
     */
    protected CommonTopBar tophead;
    private LoadingDialog mCommonProgressDialog = null;
    private BaseDialog mCustomDialog = null;

    /**
     * 不同的app有自己的加载样式，这里调用外部样式，然后设置进去,设置一个返回对话框
     *
     * @param msg
     */
    public void showLoadingDialog(String msg) {
        if (CommunityService.getInstance().getLoadingHandler() != null) {
            // The handler's result is cast to BaseDialog and kept so hideLoadingDialog can pass
            // that same object back; a second show before a hide replaces the stored dialog.
            mCustomDialog = (BaseDialog) CommunityService.getInstance().getLoadingHandler().showLoading((Activity) mContext, msg);
            return;
        }


        // Created once per activity and reused for every later show.
        if (mCommonProgressDialog == null) {
            mCommonProgressDialog = new LoadingDialog(mContext);

        }
        mCommonProgressDialog.show(msg);
    }

    /**
     * 隐藏
     */
    public void hideLoadingDialog() {
        // 外部逻辑处理。
        if (CommunityService.getInstance().getLoadingHandler() != null) {
            CommunityService.getInstance().getLoadingHandler().hideLoading(mCustomDialog);
            return;
        }

        // Dismissing is skipped once the activity is finishing.
        if (mCommonProgressDialog != null && !isFinishing()) {
            mCommonProgressDialog.dismiss();
        }

    }

    @Override
    public void initView() {
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (tophead != null) {
            // The back arrow closes this screen through closeActivity.
            tophead.setLeftClick(v -> closeActivity());
        }
        ScreenUtils.initStatusBarColorTransparent(this, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 隐藏左边标志
     */
    protected void setLeftInVisible() {
        if (tophead != null) {
            tophead.setLeftRedDot(false);
        }
    }

    protected void setRightIcon(@androidx.annotation.DrawableRes int id, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setRightImage(id, listener);
        }
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setRightText(text, listener);
        }
    }

    protected void setTopTitle(String title) {
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }
}
