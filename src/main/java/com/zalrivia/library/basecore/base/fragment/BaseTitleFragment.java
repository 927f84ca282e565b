/*
 * Builds a fragment whose root is a vertical LinearLayout: a custom title bar sits on top and the
 * subclass's content view sits below it. After both are added, subclass hooks run in order:
 * attachWidget, initWidgetEvent, then initData. onAttach must run before onCreateView, because it
 * sets mContext and mInflater, which the layout code and the dialog and toast helpers all use. A
 * loading dialog is created on first use and dropped when dismissed. Page start and end are
 * reported to MobclickAgent on resume and pause.
 */
package com.zalrivia.library.basecore.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zalrivia.library.basecore.widget.CustomTitle;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.ui.sdk.CommonLoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 描    述：自定义标题基类Fragment
 */
public abstract class BaseTitleFragment extends Fragment implements View.OnClickListener {
    /**
     * 获取资源文件对象
     */
    protected Resources mResources;
    /**
     * 获取Context对象
     */
    protected Context mContext;
    /**
     * 布局设置
     */
    private LinearLayout baseLayout;
    /**
     * 自定义Title设置
     */
    protected CustomTitle mCustomTitle;
    /**
     * 动态加载loadingDialog
     */
    protected CommonLoadingDialog mCommonLoadingDialog;

    /**
     * Created in onAttach from the activity and passed to the subclass's one-argument
     * onCreateView, not the inflater the framework supplies.
     */
    protected LayoutInflater mInflater;

    /**
     * Title bar height in pixels, including any status bar padding added in initContentView.
     */
    private int titleHeight;
    private int topPpadding;
    private LinearLayout.LayoutParams parentParams;

    /**
     * Converts 50dp to pixels. On API 19 and later it adds the status bar height and uses it as
     * top padding, so the bar covers that area while its content starts below it. For example,
     * density 3.0 gives 150 px; with a 72 px status bar the bar is 222 px tall with 72 px top
     * padding.
     */
    private void initContentView() {
        float density = getResources().getDisplayMetrics().density;
        this.titleHeight = ((int)(50.0F * density));

        this.topPpadding=0;
        if (Build.VERSION.SDK_INT >= 19){
            this.topPpadding = ScreenUtils.getStatusBarHeight(this.mContext);
            this.titleHeight += this.topPpadding;
        }
        this.mCustomTitle = new CustomTitle(this.mContext);
        // Width -1 is MATCH_PARENT; the height is the pixel value computed above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, this.titleHeight);
        this.mCustomTitle.setLayoutParams(params);
        // Clipping to padding stops the title's children from drawing into the status bar padding.
        this.mCustomTitle.setClipToPadding(true);
        this.mCustomTitle.setPadding(0,topPpadding,0,0);
        // Added before the content view, so it is the first, topmost child of the vertical root.
        baseLayout.addView(this.mCustomTitle);
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * 设置内容区域
     */
    private void setContentView() {
        // Calls the abstract one-argument overload, not the framework method, and appends its view
        // under the title bar.
        View view = onCreateView(mInflater);
        baseLayout.addView(view);
    }


    public void hideDialog() {
        // Does nothing unless the dialog exists and is showing. After dismissing it the field is
        // cleared, so the next showDialog builds a new dialog.
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.dismiss();
            mCommonLoadingDialog = null;
        }
    }

    public void showDialog() {
        showDialog(null);
    }

    /**
     * Reuses the existing dialog if there is one, otherwise creates it with mContext, so this
     * needs the fragment to be attached.
     */
    public void showDialog(String cancelMsg){
        if (mCommonLoadingDialog == null){
            mCommonLoadingDialog = new CommonLoadingDialog(mContext);
        }
        mCommonLoadingDialog.show();
    }
    /**
     * Toast消息
     *
     * @param info
     */
    public void showToast(String info) {
        ToastUtil.showToast(mContext, info);
    }
    /**
     * Toast消息
     *
     * @param info
     */
    public void showToast(int info) {
        // Resolves the string resource through getString, which needs the fragment to be attached.
        showToast(getString(info));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity itself is kept as the context for the title bar, root layout, dialog and
        // toasts.
        mContext = activity;
        mResources = activity.getResources();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. Title and content are added before attachWidget receives the whole
        // root, so lookups there can find views in both.
        baseLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setLayoutParams(params);
        initContentView();
        setContentView();
        attachWidget(baseLayout);
        initWidgetEvent();
        initData();
        return baseLayout;
    }

    /**
     * 加载布局
     */
    protected abstract View onCreateView(LayoutInflater inflater);

    /**
     * attachWidget
     */
    protected abstract void attachWidget(View view);
    /**
     * 加载控件监听
     */
    protected abstract void initWidgetEvent();

    /**
     * 初始化数据
     */
    protected abstract void initData();






    @Override
    public void onPause() {
        super.onPause();
        // The page name is the base class name, so every subclass reports under the same name.
        MobclickAgent.onPageEnd(BaseTitleFragment.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BaseTitleFragment.class.getName());
    }
}
