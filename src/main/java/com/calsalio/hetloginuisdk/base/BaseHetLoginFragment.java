/*
 * Base fragment that wires a presenter and a model to a layout. onCreate captures the host
 * activity, fills presenter and model from the generic type arguments and links them. onCreateView
 * then inflates the subclass layout and calls its two setup hooks, and onStart and onDestroyView
 * forward to the presenter. Because onCreate runs before onCreateView, subclasses can use
 * presenter and model inside the hooks.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.ui.sdk.ToastHelper;

public abstract class BaseHetLoginFragment<T extends BasePresenter, E extends BaseModel> extends Fragment implements View.OnClickListener {
    public Activity activity;
    public T presenter;
    public E model;

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container. View setup runs before
        // parameter setup, so initFragmentParams can rely on views found in initFragmentView.
        View view = this.getLayoutInflater(savedInstanceState).inflate(this.getLayoutId(), container, false);
        this.initFragmentView(view);
        this.initFragmentParams();
        return view;
    }

    protected abstract void initFragmentView(View view);

    protected abstract int getLayoutId();

    protected abstract void initFragmentParams();

    public void onStart() {
        super.onStart();
        if (this.presenter != null) {
            this.presenter.onStart();
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }

    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        // The results for type indexes 0 and 1 are cast to T and E; every later step checks both
        // for null.
        this.presenter = (T) TUtil.getT(this, 0);
        this.model = (E) TUtil.getTM(this, 1);
        if (this.model instanceof BaseRetrofit) {
            ((BaseRetrofit) this.model).setContext(this.activity);
        }

        this.initPresenter();
    }

    private void initPresenter() {
        if (this.presenter != null) {
            this.presenter.setActivity((FragmentActivity) this.activity);
            // setVM runs only when both presenter and model exist; a presenter without a model
            // still gets the activity.
            if (this.model != null) {
                this.presenter.setVM(this, this.model);
            }

        }
    }

    public void setOnClickListeners(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                // Every element must be non-null; a null entry throws NullPointerException.
                v.setOnClickListener(this);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showToast(final String str) {
        ToastHelper.show(this.activity, str);
    }

    public void showToast(@StringRes final int resIR) {
        // Relies on activity being captured in onCreate, so calling this before onCreate throws
        // NullPointerException.
        this.showToast(this.activity.getResources().getString(resIR));
    }

}
