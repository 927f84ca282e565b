/*
 * Shows the logged-in user's sleep-plan history as a paged XRecyclerView. Each plan row holds its
 * own inner list of daily records, each with a completion icon, a date, and sleep and wake times.
 * Requests go through mPresenter.loadPlanPage(page), and the presenter answers through the
 * PlanPresenter.View callbacks, which append a page, show the error view or mark the end of the
 * data. Loading starts only when LoginModelImpl reports a login. Otherwise a not-logged-in panel
 * offers a login button. RxBus "login_success" and "loginout" events, registered in onCreate and
 * removed in onDestroy, switch between the two states.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.biz.api.SleepPlanHistoryModel;
import com.calsalio.sleep.dolphin.biz.presenter.PlanPresenter;
import com.calsalio.sleep.dolphin.model.SleepPlanModle;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 睡眠历史记录
 */

public class SleepHistoryFragment extends DolphinBaseFragment<PlanPresenter, SleepPlanHistoryModel> implements PlanPresenter.View, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;                           //列表视图
    /**
     * Built in addErrorView during initFragmentParams rather than found in the layout, so it stays
     * null until then.
     */
    public DolphinErrorView errorView;                             //错误页
    private TextView loginTextView;                                //登录按钮
    /**
     * Passed to planAdapter when the adapter is built. The login handler clears it directly, and
     * onGetSleepPlanError reads its size to tell an empty screen from a failed later page.
     */
    private List<SleepPlanModle.ListBean> sleepPlans = new ArrayList<>();     //列表数据的集合
    private RecyclerDataAdapter planAdapter;                       //列表适配器
    /**
     * Starts at 1. onLoadMore increments it before each request and a failed load-more steps it
     * back, so the failed page is requested again next time.
     */
    private int page = 1;                                          //加载数据的页码数
    /**
     * Set by onGetSleepPlanNoMore and cleared on login. While set, load-more only shows the
     * "no more" toast.
     */
    private boolean noMore = false;                                //是否没有更多数据了
    private RelativeLayout contentLayout;                          //内容容器
    private RelativeLayout noLoginLayout;                          //未登录页容器

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sleep_history;
    }

    /**
     * Relies on initFragmentView having found the views. It builds the adapter, attaches the error
     * view, and then either loads the current page or shows the not-logged-in panel.
     */
    @Override
    protected void initFragmentParams() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));            //设置列表的布局方式为线性
        recyclerView.setHasFixedSize(true);                                              //列表大小固定
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));         //设置列表的头部

        // The title of each plan row uses whichever of the planned sleep and wake times are set,
        // and each row gets its own inner list of daily records.
        planAdapter = new RecyclerDataAdapter<SleepPlanModle.ListBean>(sleepPlans, getContext(), R.layout.item_sleepplan_history) {
            @Override
            protected void HelperBindData(RecyclerViewHolder viewHolder, int position, SleepPlanModle.ListBean item) {

                if (TextUtils.isEmpty(item.getFallSleepPlan()) == false
                        && TextUtils.isEmpty(item.getGetUpPlan()) == false) {                                //如果入睡时间和起床时间都有数据

                    viewHolder.setText(R.id.sleepplan_history_title, getString(R.string.sleephistory_base_title3) + "(" + item.getFallSleepPlan() + "-" + item.getGetUpPlan() + ")");
                } else if (TextUtils.isEmpty(item.getFallSleepPlan())) {                                   //如果入睡时间为空

                    viewHolder.setText(R.id.sleepplan_history_title, getString(R.string.sleephistory_base_title2) + "(" + item.getGetUpPlan() + ")");
                } else if (TextUtils.isEmpty(item.getGetUpPlan())) {                                       //如果起床时间为空

                    viewHolder.setText(R.id.sleepplan_history_title, getString(R.string.sleephistory_base_title1) + "(" + item.getFallSleepPlan() + ")");
                }

                // The inner list and its adapter are built again on every bind, so a recycled row
                // shows the records of the item now bound to it.
                RecyclerView item_recyclerView = (RecyclerView) viewHolder.getView(R.id.item_sleepplan_history_recycler);  //列表控件
                item_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                item_recyclerView.setHasFixedSize(true);

                //列表内容适配器
                RecyclerDataAdapter sleepTimeAdapter = new RecyclerDataAdapter<SleepPlanModle.ListBean.SleepTimeListBean>(item.getSleepTimeList(), getContext(), R.layout.item_sleepplan_history_base) {
                    @Override
                    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, SleepPlanModle.ListBean.SleepTimeListBean item) {

                        if (item.getStatus() == 1) {                                                                //状态是1的是完成的
                            viewHolder.setImageDrawableRes(R.id.sleepplan_history_iv, R.drawable.icon_sleep_history_yes);
                        } else {                                                                                  //其他状态是未完成的
                            viewHolder.setImageDrawableRes(R.id.sleepplan_history_iv, R.drawable.icon_sleep_history_no);
                        }

                        // Each hyphen in the date becomes a slash. A null sleep or wake time shows
                        // a dashed placeholder instead.
                        viewHolder.setText(R.id.sleepplan_history_data, item.getDataTime().replace("-", "/"));           //日期
                        if (item.getFallSleepTime() == null) {
                            viewHolder.setText(R.id.sleepplan_history_sleeptime, "- - : - -");                        //入睡时间
                        } else {
                            viewHolder.setText(R.id.sleepplan_history_sleeptime, item.getFallSleepTime());
                        }
                        if (item.getGetUpTime() == null) {
                            viewHolder.setText(R.id.sleepplan_history_uptime, "- - : - -");                           //起床时间
                        } else {
                            viewHolder.setText(R.id.sleepplan_history_uptime, item.getGetUpTime());
                        }
                    }
                };

                item_recyclerView.setAdapter(sleepTimeAdapter);                                                     //设置列表内容适配器
            }
        };
        // With pull-to-refresh off, onRefresh only closes the header, and new pages arrive only
        // through onLoadMore.
        recyclerView.setPullRefreshEnabled(false);                 //关闭下拉刷新
        recyclerView.setLoadingMoreEnabled(true);                  //开启加载更多
        recyclerView.setAdapter(planAdapter);                      //设置适配器
        recyclerView.setLoadingListener(this);                     //设置下拉、加载更多监听

        //添加错误页
        addErrorView(contentLayout);

        //登录判断
        boolean selflogin = LoginModelImpl.isLogin();
        // This only launches the login screen. The list appears later, when the login_success
        // event calls loadData.
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HetLoginActivity.launchWithMode(getActivity(), HetLoginActivity.LaunchMode.NORMAL, null, 0);
            }
        });
        // When logged in, the first request uses page, which is still 1 at this point.
        if (selflogin) {
            noLoginLayout.setVisibility(View.GONE);
            loadData();
        } else {                                                                     //未登录，显示未登录页面
            recyclerView.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initFragmentView(View view) {
        //初始化视图控件
        recyclerView = (XRecyclerView) view.findViewById(R.id.sleepplan_history_recycler);
        contentLayout = (RelativeLayout) view.findViewById(R.id.sleepplan_history_fl);
        noLoginLayout = (RelativeLayout) view.findViewById(R.id.sleepplan_history_nologin);
        loginTextView = (TextView) view.findViewById(R.id.sleepplan_history_tv_login);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //登录成功接受
        RxBus.getInstance().register("login_success", (Action1<Object>) o -> {
            Logc.log("tttttttt", "登录成功");
            if (noLoginLayout != null) {      //隐藏未登录
                noLoginLayout.setVisibility(View.GONE);
            }
            // Nothing reloads while mPresenter is null. Paging is reset before loadData so the new
            // list starts at page 1. The list that loginout hid becomes visible again only in
            // onGetSleepPlanSuccess.
            if (mPresenter != null) {         //加载数据
                page = 1;
                noMore = false;
                sleepPlans.clear();
                planAdapter.notifyDataSetChanged();
                loadData();
            }
        }, SleepHistoryFragment.class);

        //退出成功接受
        RxBus.getInstance().register("loginout", (Action1<Object>) o -> {
            // The event payload is cast to String and shown as the toast text. Rows already loaded
            // stay in the adapter and are only hidden.
            ToastHelper.showShortMessage(getContext(), (String) o);
            LoginModelImpl.logout(getActivity());             //退出登录
            if (recyclerView != null) {                        //隐藏列表
                recyclerView.setVisibility(View.GONE);
            }

            if (noLoginLayout != null) {                       //显示未登录
                noLoginLayout.setVisibility(View.VISIBLE);
            }
        }, SleepHistoryFragment.class);
    }

    /**
     * Both RxBus subscriptions are registered under this class, so unregistering and clearing by
     * class removes them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //解注册
        RxBus.getInstance().unregister(SleepHistoryFragment.class);
        RxBus.getInstance().clear(SleepHistoryFragment.class);
    }

    /**
     * Shows the list and hides the error view, which also undoes the hidden state left by loginout
     * or onGetSleepPlanNoData.
     */
    @Override
    public void onGetSleepPlanSuccess(SleepPlanModle sleepPlanModle) {
        errorView.setVisibility(View.GONE);                        //隐藏错误页
        recyclerView.setVisibility(View.VISIBLE);                  //显示列表
        recyclerView.loadMoreComplete();         //结束加载
        // Pages are appended and never replaced, so a reload after an error adds to rows
        // already in the list.
        planAdapter.addItemsToLast(sleepPlanModle.getList());      //添加一页数据
    }

    /**
     * With no rows yet, the full-page error view appears and page is kept. With rows already
     * shown, page is stepped back but never below 1, and only a toast appears, so the list stays
     * visible.
     */
    @Override
    public void onGetSleepPlanError(String errorMessage) {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (sleepPlans.size() == 0) {                              //当前页面没有数据，显示错误页
            errorView.setVisibility(View.VISIBLE);
            errorView.showCustomError(2, R.drawable.icon_loaderror, getString(R.string.sr_getdataerror));
        } else {
            if (page > 1) {
                page--;
            }
            ToastHelper.showShortMessage(getContext(), getString(R.string.sr_getdataerror));
        }
    }

    /**
     * Replaces the list with the error view showing the no-history message.
     */
    @Override
    public void onGetSleepPlanNoData() {
        recyclerView.loadMoreComplete();
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.showError(0, mContext.getResources().getString(R.string.sleephistory_nohistorydata));
    }

    @Override
    public void onGetSleepPlanNoMore() {
        noMore = true;
    }

    /**
     * Pull-to-refresh is disabled in initFragmentParams, so this only closes the header and logs.
     */
    @Override
    public void onRefresh() {
        recyclerView.refreshComplete();
        Logc.log("SleepHistoryFragment", "onRefresh");
    }

    /**
     * The footer is closed first so it never keeps spinning, including on the offline return,
     * which sends nothing and shows no message.
     */
    @Override
    public void onLoadMore() {
        recyclerView.loadMoreComplete();

        //判断网络链接状态
        if (NetworkUtil.isConnected(mContext) == false) {
            return;
        }
        if (noMore == false) {                          //还有更多数据
            page++;
            mPresenter.loadPlanPage(page);
        } else {
            ToastHelper.showShortMessage(mContext, getString(R.string.sleephistory_nomore));
        }
    }

    /**
     * 添加错误页
     */
    private void addErrorView(RelativeLayout layoutview) {
        errorView = new DolphinErrorView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        float scaleDensity = getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5f before the cast to int rounds to the nearest pixel. A product of 95.6 gives
        // 96.
        layoutParams.topMargin = (int) (scaleDensity * getResources().getDimension(R.dimen.dimens53) + 0.5f);
        errorView.setLayoutParams(layoutParams);
        errorView.setBackgroundResource(0);
        errorView.setVisibility(View.GONE);
        errorView.setGravity(Gravity.CENTER);
        // Tapping the error view re-requests the current page. This is how the user retries after
        // a load error or the offline message.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Added as the last child of contentLayout, so it draws above the list when visible.
        layoutview.addView(errorView);
    }

    /**
     * Requests the current page without changing it, so a call after a failure fetches the same
     * page again. When offline it shows the error view and sends nothing.
     */
    public void loadData() {
        if (NetworkUtil.isConnected(mContext)) {               //网络连接正常
            mPresenter.loadPlanPage(page);
        } else {                                               //网络未连接
            errorView.setVisibility(View.VISIBLE);
            errorView.showError(1, mContext.getResources().getString(R.string.no_network_hint));
        }
    }
}
