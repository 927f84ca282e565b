/*
 * Base fragment that inflates the subclass's layout, binds annotated views, gets a presenter and
 * model through TUtil, and then hands off to the subclass's view and parameter setup. In onCreate,
 * overridable flags choose optional parts: an Api, login success and failure subscriptions on
 * RxBus, and a ShareManager. The Api lives with the view, since onDestroyView releases it and
 * onCreateView builds it again, while the login subscriptions last until onDestroy. Helpers cover
 * per-view click throttling, event posting through RxManage and a single reusable progress dialog.
 */
package com.zalrivia.library.basecore.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrivia.library.basecore.annotation.AnnotationUtil;
import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.share.ShareManager;
import com.zalrivia.library.basecore.widget.ZalriViaCommonProgressDialog;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.util.TUtil;

import rx.Observable;
import rx.functions.Action1;

public abstract class BaseFragment<P extends BasePresenter, M extends BaseModel> extends Fragment implements View.OnClickListener {
    protected abstract int getLayoutId();

    protected abstract void initFragmentView(View view);

    protected abstract void initFragmentParams();

    public Context mContext;


    public P mPresenter;
    public Api api;
    public M mModel;
    public ShareManager shareManager;
    /**
     * Last click time per view id, for accepted and rejected clicks alike; it is created in
     * onCreate, so isCanClick only works after that.
     */
    private SparseArray<Long> mClickTime;
    private Observable<Object> loginSuccessObservable;
    private Observable<Object> loginFailObservable;
    private final String TAG = "BaseFragment";

    private static final int CLICK_INTERVAL = 1000;

    /**
     * Returns false when the same view id was passed less than CLICK_INTERVAL ms earlier. The time
     * is stored on every call, rejected ones too, so steady tapping keeps failing. Taps at 0, 600,
     * 1200 and 2300 ms give true, false, false, true, because 1200 minus 600 is still under 1000.
     * Views that share an id share one entry.
     */
    public boolean isCanClick(View view){
        Long curTimeld = System.currentTimeMillis();
        Long lastTime;
        boolean isMultiClick = true;

        if(mClickTime.get(view.getId())!=null){
            lastTime = mClickTime.get(view.getId());
            if(curTimeld  - lastTime < CLICK_INTERVAL){
                isMultiClick = false;
            }
        }

        mClickTime.put(view.getId(),curTimeld);

        return  isMultiClick;
    }

    //是否需要登录
    protected boolean isNeedRegisterLogin() {
        return false;
    }

    /**
     * Defaults to true, so an Api is created unless a subclass opts out.
     */
    protected boolean isNeedApi() {
        return true;
    }

    //是否需要分享
    protected boolean isNeedShare() {
        return false;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity; ShareManager and initPresenter both cast it to Activity.
        mContext = getActivity();
        if (isNeedApi()) {
            api = new Api();
        }
        if (isNeedRegisterLogin()) {
            // These subscriptions are removed in onDestroy.
            loginSuccessObservable = RxBus.getInstance().register("login_success", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    loginSuccess(o);
                }
            });
            loginFailObservable = RxBus.getInstance().register("login_fail", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    loginFailure(o);
                }
            });
        }
        if (isNeedShare()) {
            shareManager = new ShareManager((Activity) mContext);
        }
        mClickTime = new SparseArray<Long>();
    }

    /**
     * 登录成功事件回调，需要重写isNeedRegisterLogin返回true
     * 后才能使用
     */
    protected void loginSuccess(Object s) {
        Log.d("BaseFragment", "loginsuccess");
    }

    /**
     * 登录失败事件回调，需要重写isNeedRegisterLogin返回true
     * 后才能使用
     */
    protected void loginFailure(Object s) {
        Log.d("BaseFragment", "loginfailure");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses getLayoutInflater(savedInstanceState) rather than the inflater passed in, and
        // inflates without attaching to container because the fragment manager attaches the
        // returned view.
        View rootView = getLayoutInflater(savedInstanceState).inflate(getLayoutId(), container, false);
        // Binding runs before initializer, so annotated view fields are already set when
        // initFragmentView runs.
        AnnotationUtil.bindView(this, rootView);
        // Builds the Api again after onDestroyView dropped it, when the view is recreated for the
        // same fragment instance.
        if (api == null && isNeedApi()) {
            api = new Api();
        }
        initializer(rootView);
        return rootView;
    }

    /**
     * Fixed order: presenter and model first, then the presenter's onCreate, then the subclass's
     * view setup, then its parameters, so both subclass hooks can use mPresenter.
     */
    protected void initializer(View rootView) {
        initPresenter();
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
        initFragmentView(rootView);
        initFragmentParams();
    }

    /**
     * Posts go through RxManage, a different bus from the RxBus that carries the login events.
     */
    public void post(String tag, Object content) {
        RxManage.getInstance().post(tag, content);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 注册
     * @param eventName
     * @param action1
     */
    public void registerEvent(String eventName, Action1 action1) {
        RxManage.getInstance().register(eventName, action1);
    }

    /**
     * 反注册
     *
     * @param eventName
     */
    public void unRegisterEvent(String eventName) {
        // Removes by event name only, so it drops whatever RxManage holds under that name.
        RxManage.getInstance().unregister(eventName);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Api is released with the view rather than in onDestroy; onCreateView creates it again
        // when the view is recreated.
        if (api != null) {
            api.unsubscribeAll();
            api.release();
            api = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this fragment's own subjects are removed; other listeners of the events stay.
        if (loginSuccessObservable != null) {
            RxBus.getInstance().unregister("login_success", loginSuccessObservable);
        }
        if (loginFailObservable != null) {
            RxBus.getInstance().unregister("login_fail", loginFailObservable);
        }
    }


    private void initPresenter() {
        // TUtil is given index 0 for the presenter and 1 for the model, the order of the P and M
        // type parameters. setVM is called only when both are found; without a presenter, mModel
        // stays set but is never handed on.
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getTM(this, 1);
        if (mPresenter != null) {
            mPresenter.setActivity((Activity) mContext);

            if (mModel != null) {
                mPresenter.setVM(this, mModel);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public ZalriViaCommonProgressDialog mProgressDialog;

    public boolean isDialogShow() {
        // True whenever a dialog object exists, even if it is not on screen; only hideDialog
        // clears it.
        return mProgressDialog != null;
    }

    /**
     * Builds one cancelable dialog on first use and reuses it. The dialog is shown only while the
     * host activity is not finishing and the dialog is not already showing, so repeated calls do
     * not stack dialogs.
     */
    public void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ZalriViaCommonProgressDialog(mContext);
            mProgressDialog.setCancelable(true);
        }
        if (!getActivity().isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }



    /**
     * Same as showDialog() but passes msg to the dialog's show.
     */
    public void showDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ZalriViaCommonProgressDialog(mContext);
            mProgressDialog.setCancelable(true);
        }
        if (!getActivity().isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show(msg);
        }
    }

    /**
     * Does nothing while the activity is finishing. Otherwise it dismisses a showing dialog and
     * drops the reference, so the next showDialog builds a new one; a dialog that exists but is
     * not showing is kept.
     */
    public void hideDialog() {
        if (getActivity().isFinishing()) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            mProgressDialog.hide();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
