/*
 * Generic activity base that binds ButterKnife views, obtains a presenter and model through TUtil,
 * links them, then calls initView. All of this runs after HetBaseActivity has applied the theme
 * and layout. The presenter is told of onStart and onDestroy, and ButterKnife is unbound on
 * destroy.
 */
package com.calsalio.basic.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.calsalio.basic.base.util.TUtil;

public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends HetBaseActivity {
    public T mPresenter;
    public E mModel;

    /**
     * 获取当前界面布局
     *
     * @return 布局
     */

    public abstract int getLayoutId();

    /**
     * 初始化View
     */
    public abstract void initView();

    @Override
    protected int getActivityLayoutId() {
        return getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate matters because the parent sets the content view from
        // getLayoutId there, so the views exist to bind.
        ButterKnife.bind(this);
        mPresenter = (T) TUtil.getT(this, 0);
        mModel = (E) TUtil.getTM(this, 1);
        // initPresenter runs before initView, so subclass view setup can already use a non-null
        // mPresenter with its activity and model set.
        initPresenter();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mPresenter != null) {
            this.mPresenter.onDestroy();
        }
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TUtil.setActivity(this, 1);
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    private void initPresenter() {
        if (mPresenter != null) {
            mPresenter.setActivity(this);
            if (mModel != null) {
                this.mPresenter.setVM(this, mModel);
            }
        }
    }

}
