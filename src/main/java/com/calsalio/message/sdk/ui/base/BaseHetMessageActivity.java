/*
 * Base activity for the message screens. It locks portrait orientation before creation, finds the
 * shared top bar in initView, styles the status bar there, and finishes itself on a logout
 * callback. Its top-bar helpers do nothing until initView has found the bar. Its loading-dialog
 * pair uses the loading handler registered with CommunityService when there is one, and otherwise
 * a LoadingDialog built on first use.
 */
package com.calsalio.message.sdk.ui.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.communitybase.CommunityService;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.LoadingDialog;

public abstract class BaseHetMessageActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {

    private CommonTopBar topBar;
    /**
     * Dialog returned by the registered loading handler; kept so that hideLoadingDialog can hand
     * the same one back.
     */
    private BaseDialog loadingDialog;
    /**
     * Built on first use when no handler is registered, then reused for every later show.
     */
    private LoadingDialog fallbackDialog;
    protected void resetTopBar() {
        if (topBar != null) topBar.initDefaultStyle();
    }

    protected void setTopTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    protected void setLeftInVisible() {
        if (topBar != null) {
            topBar.setLeftRedDot(false);
        }
    }

    protected void setRightText(String s, View.OnClickListener onClickListener) {
        if (topBar != null) {
            topBar.setRightText(s, onClickListener);
        }
    }

    protected void setRightIcon(int id, View.OnClickListener onClickListener) {
        if (topBar != null) {
            topBar.setRightIcon(id, onClickListener);
        }
    }

    /**
     * Whether a handler is registered is checked again on each show and hide, so a pair of calls
     * takes the same path only if registration did not change between them.
     */
    public void showLoadingDialog(String msg) {
        if (CommunityService.getInstance().getLoadingHandler() != null) {
            loadingDialog = (BaseDialog) CommunityService.getInstance().getLoadingHandler().showLoading((Activity) mContext, msg);
        } else {
            if (fallbackDialog == null) {
                fallbackDialog = new LoadingDialog(mContext);
            }
            fallbackDialog.show(msg);
        }
    }

    public void hideLoadingDialog() {
        if (CommunityService.getInstance().getLoadingHandler() != null) {
            CommunityService.getInstance().getLoadingHandler().hideLoading(loadingDialog);
        } else {
            // Dismissal is skipped once the activity is finishing.
            if (fallbackDialog != null && !isFinishing()) {
                fallbackDialog.dismiss();
            }
        }
    }

    /**
     * Removes the row of the message with this id wherever it stands now, so a delete answered
     * after the list changed still takes the right row; a null or unknown id removes nothing.
     */
    protected void removeMessageRow(BaseRecyclerViewAdapter<MessageBean> adapter, String messageId) {
        for (int i = 0; messageId != null && i < adapter.getItemCount(); i++) {
            // Appending "" turns the id into a string whatever its type, so a numeric id 42
            // matches the string "42".
            if (messageId.equals(adapter.getData(i).getMessageId() + "")) {
                adapter.remove(i);
                return;
            }
        }
    }

    @Override
    public void initView() {
        topBar = findViewById(R.id.common_top_bar);
        // API 23 and newer use one transparent-status-bar helper, and older versions use the
        // other.
        if (Build.VERSION.SDK_INT >= 23) {
            ScreenUtils.initStatusBarColorTransparentLollipop(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //竖屏锁定
        ScreenUtils.setScreenOrientation(this, 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLoginoutListener(String s) {
        super.onLoginoutListener(s);
        // After the base logout handling, this activity is finished through ActivityManager.
        ActivityManager.getInstance().finishActivity(this);
    }
}
