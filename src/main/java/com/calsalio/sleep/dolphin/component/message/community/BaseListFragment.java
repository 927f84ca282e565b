/*
 * Provides a base Fragment for pull-to-refresh lists. onCreateView inflates the subclass layout
 * once and wires a SwipeMenuRecyclerView with a refresh header, a load-more footer, a loading view
 * and an empty-data view, registering the fragment as the list's loading listener. onViewCreated
 * then calls initViews, initListeners and afterViewCreated in that order. initData runs at most
 * once per instance, triggered either from onViewCreated or from setUserVisibleHint, whichever
 * first sees the fragment visible.
 */
package com.calsalio.sleep.dolphin.component.message.community;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basemodule.view.LoadingView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.AlbumListFragmentDpXRCourseListFooter;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.ui.sdk.nulldataview.CommonNullDataView;
import com.calsalio.ui.sdk.nulldataview.INullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataViewListener;
import com.calsalio.ui.sdk.nulldataview.NullDataViewProvider;

public abstract class BaseListFragment extends Fragment implements NullDataViewListener, XRecyclerView.LoadingListener {
    /**
     * Set in onAttach and cleared in onDestroyView; onCreateView falls back to getActivity() when
     * it is null, as happens when the view is recreated.
     */
    public Context context;
    public LayoutInflater layoutInflater;
    public Resources resources;
    public SwipeMenuRecyclerView recyclerView;
    public LoadingView loadingView;
    public FrameLayout emptyContainer;
    public AlbumListFragmentDpXRCourseListFooter loadingFooter;
    public INullDataView nullDataView;

    private View rootView;
    /**
     * Guards initData so it runs once per fragment instance, although both onViewCreated and
     * setUserVisibleHint may try; it is never reset, so recreating the view does not reload data.
     */
    private boolean dataLoaded = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        resources = activity.getResources();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        // The root view is cached across view recreation. It is detached from its old parent
        // first, because adding a view that still has a parent throws an IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        emptyContainer = rootView.findViewById(R.id.fl_empty_container);
        recyclerView = rootView.findViewById(R.id.swipeMenuRecyclerView);
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(context, R.drawable.ic_header_loading_gray));
        loadingFooter = new AlbumListFragmentDpXRCourseListFooter(context);
        recyclerView.setLoadingMoreFooter(loadingFooter);
        loadingView = rootView.findViewById(R.id.loading_view);
        loadingView.setLoadingImageResource(context.getResources().getDrawable(R.drawable.ic_header_loading_gray));
        nullDataView = NullDataViewProvider.getInstance().create(context, this);
        // A provider-supplied view is used only if it is itself a View; otherwise a
        // CommonNullDataView with this fragment as listener is created, so nullDataView is
        // non-null after this block.
        if (nullDataView != null && nullDataView instanceof View) {
            emptyContainer.addView((View) nullDataView);
        } else {
            CommonNullDataView reloadView = new CommonNullDataView(context);
            reloadView.setNullDataViewListener(this);
            nullDataView = reloadView;
            emptyContainer.addView(reloadView);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logc.d("=====onDestroy=====" + this);
        // Unregisters by this subclass's Class object rather than by the instance.
        RxBus.getInstance().unregister(this.getClass());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logc.d("=====onDestroyView=====" + this);
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
        afterViewCreated();
        // 仅在可见时加载一次数据
        if (!dataLoaded && getUserVisibleHint()) {
            initData();
            dataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is attached, so a hint arriving before onCreateView
        // is left for onViewCreated to handle through getUserVisibleHint().
        if (isVisibleToUser && isVisible() && !dataLoaded) {
            initData();
            dataLoaded = true;
        }
    }

    /**
     * 暴露出接口，你的view，试用findView(@IdRes int viewId)
     */
    protected <VT extends View> VT findView(@IdRes int viewId) {
        return rootView.findViewById(viewId);
    }


    /**
     * 暴露出接口，你的view，试用findView(view,@IdRes int viewId)
     */
    protected <VT extends View> VT findViewIn(View view, @IdRes int viewId) {
        return view.findViewById(viewId);
    }


    /**
     * Must return a layout containing fl_empty_container, swipeMenuRecyclerView and loading_view,
     * which onCreateView looks up and uses without null checks.
     */
    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initListeners();

    protected abstract void initData();

    /**
     * Optional hook, called after initViews and initListeners but before the one-time initData.
     */
    protected void afterViewCreated() {
    }

    /**
     * 启动Activity
     */
    public void launchActivity(Class<?> cls) {
        // Keeps the current activity open by passing false for isFinish.
        launchActivity(cls, false);
    }

    public void launchActivity(Class<?> cls, boolean isFinish) {
        AppTools.startForwardActivity(getActivity(), cls, isFinish);
    }

    /**
     * 跳转页面并携带数据
     */
    public void launchActivity(Class<?> className, Bundle bundle) {
        AppTools.startForwardActivity(getActivity(), className, bundle, false);
    }

    public void launchActivityForResult(Class<?> className, Bundle bundle, int requestCode) {
        AppTools.startForResultActivity(getActivity(), className, requestCode, bundle, false);
    }

    /**
     * Walks the view tree depth-first, detaching each background drawable's callback so it no
     * longer references its view, then empties each ViewGroup after its children are processed.
     * AdapterView subclasses are not emptied, because their removeAllViews throws
     * UnsupportedOperationException.
     */
    protected void recycleView(View view) {
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.setCallback(null);
        }
        if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
            ViewGroup vp = ((ViewGroup) view);
            for (int i = 0; i < vp.getChildCount(); i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }
            vp.removeAllViews();
        }
    }
}
