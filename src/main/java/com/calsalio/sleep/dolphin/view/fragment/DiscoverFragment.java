/*
 * Shows the discover tab: a top bar, a header with four shortcut entries, and a refreshable list
 * of activity items loaded through DiscoverPresenter. When there is no network, no data or a
 * failed request, the list holds a single NoDataState placeholder instead. initFragmentParams uses
 * the views that initFragmentView finds, so those lookups must happen first; initFragmentParams
 * then starts the first load. Presenter callbacks fill the adapter and save sleep-plan membership
 * and service hours to shared preferences, and the membership flag is reported later when the
 * sleep plan entry is opened. Login and logout events from RxBus trigger a reload or a logout of
 * the YouzanServices component.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.SharePreferencesUtil;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.commonservices.callback.YouzanServices;
import com.calsalio.communitybase.HostConfig;
import com.calsalio.communitybase.MemoryManager;
import com.calsalio.communitybase.WlanMacReader;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.ActivityAndEmptyAdapter;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.biz.api.InviteApi;
import com.calsalio.sleep.dolphin.biz.api.OperateApi;
import com.calsalio.sleep.dolphin.biz.presenter.DiscoverPresenter;
import com.calsalio.sleep.dolphin.model.BayActivityModel;
import com.calsalio.sleep.dolphin.model.NoDataState;
import com.calsalio.sleep.dolphin.model.Type;
import com.calsalio.sleep.dolphin.view.activity.IntegralMallActivity;
import com.calsalio.sleep.dolphin.view.activity.LotteryH5Activity;
import com.calsalio.sleep.dolphin.view.activity.MyWebViewActivity;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;
import com.calsalio.ui.sdk.CommonTopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Description: 发现
 */
public class DiscoverFragment extends DolphinBaseFragment<DiscoverPresenter, InviteApi> implements DiscoverPresenter.View
        , XRecyclerView.LoadingListener {

    private CommonTopBar topBar;
    private XRecyclerView recyclerView;
    private RecyclerDataAdapter adapter;
    private View headerView;
    /**
     * Set by isSleepPlan and false until the first answer arrives; it is saved as "isInPlan" and
     * sent as "1" or "0" with the analytics event when the sleep plan entry is tapped.
     */
    private boolean isInSleepPlan;
    /**
     * Defaults for the service start and end hour of day (23 and 5). getOfficeTimeSuccess replaces
     * them, and getOfficeTimeFailure writes the current values to preferences.
     */
    private int serviceStartTime = 23;
    private int serviceEndTime = 5;
    /**
     * Allows a single automatic retry of the sleep plan check. It is never set back to true, so
     * each fragment instance retries at most once.
     */
    private boolean shouldRetrySleepPlan = true;
    @Override
    protected int getLayoutId() {
        return R.layout.dp_fragment_discover;
    }

    @Override
    protected void initFragmentParams() {
        topBar.setTitle(getString(R.string.tab_discover));
        topBar.applyDefaultStyle();
        topBar.hideLeft();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        DolphinBaseListViewHearder defaultRefreshHeaderView = new DolphinBaseListViewHearder(mContext);
        recyclerView.setRefreshHeader(defaultRefreshHeaderView);
        adapter = new ActivityAndEmptyAdapter(getContext());
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<Type>() {
            @Override
            public void onItemClick(View itemView, Type item, int position) {
                if (item instanceof BayActivityModel) {
                    BayActivityModel model = (BayActivityModel) item;
                    String accessToken = "";
                    // The access token is added only for a logged-in user whose item URL starts
                    // with the CMS base (picked from the current host) followed by "/". Every
                    // other URL gets an empty accessToken parameter.
                    if (UserInfoManager.getInstance().getCurrentUser() != null && model.getUrl() != null
                            && model.getUrl().startsWith(getCmsBaseUrl(HostConfig.getHost()) + "/")) {
                        accessToken = Uri.encode(TokenManager.getInstance().getAuthModel().getAccessToken());
                    }
                    // For example, a URL U with activity id 12 and no token becomes
                    // U?activityId=12&accessToken=. Data types 6 and 7 then also get
                    // &share=1&v=119 appended.
                    String url = model.getUrl() + "?activityId=" + model.getActivityId() + "&accessToken=" + accessToken;
                    if (model.getDataType() == 6 || model.getDataType() == 7) {
                        url = url + "&share=1"+"&v=119";
                    }
                    // activityId is always appended above, so the path segment alone decides the
                    // branch. The return makes sure the item neither opens a second web view nor
                    // is counted twice.
                    if (url.contains("/manages/mobile/zalriVia/") && url.contains("activityId")) {//如果不是这里面的就用普通的web
                        LotteryH5Activity.start(getActivity(), url, model.getTitle(), model.getActivityId(), model.getCover());
                        countActivityClick(model.getActivityId());
                        return;
                    }
                    // Every other activity URL opens in the general web view with the item's title
                    // and cover, and the click is counted after the screen is started.
                    WebViewActivity.startWithCover(getActivity(), model.getTitle(), url, model.getCover(), true,true, true, true);
                    countActivityClick(model.getActivityId());
                }
                //无数据状态点击
                if (item instanceof NoDataState) {
                    // Tapping the placeholder reloads only when connected; when offline the tap
                    // does nothing.
                    if(NetworkUtil.isConnected(mContext)){
                        mPresenter.loadDiscover();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // The header must be inflated before it is added. Its four entries send clicks to onClick.
        initHeaderView();
        recyclerView.addHeaderView(headerView);
        // The sleep plan is checked only for a logged-in user. Offline, no request is made and the
        // NO_NET placeholder is shown at once.
        if (NetworkUtil.isConnected(mContext)) {
            mPresenter.loadDiscover();
            if (LoginModelImpl.isLogin()) {
                mPresenter.checkSleepPlan();
            }
        } else {
            List<Type> listData = new ArrayList<>();
            NoDataState noDataState = new NoDataState(NoDataState.EmptyState.NO_NET);
            listData.add(noDataState);
            adapter.setListAll(listData);
        }
    }

    @Override
    protected void initFragmentView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.fragment_discover_xRecyclerView);
        topBar = (CommonTopBar) view.findViewById(R.id.fragment_discover_title);
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 刷新页面列表数据
     */
    @Override
    public void onGetDiscoverSuccess(List<BayActivityModel> discover) {
        recyclerView.refreshComplete();
        // A null or empty result replaces whatever was shown with a single EMPTY placeholder, so
        // the list is never left blank.
        if (discover == null || discover.size() == 0) {
            List<Type> listData = new ArrayList<>();
            NoDataState noDataState = new NoDataState(NoDataState.EmptyState.EMPTY);
            listData.add(noDataState);
            adapter.setListAll(listData);
        } else {
            adapter.setListAll(discover);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetDiscoverError(String msg) {
        recyclerView.refreshComplete();
        // On failure, items already on screen are kept. The ERR placeholder appears only when the
        // adapter holds nothing.
        if (adapter.isEmpty()) {
            List<Type> listData = new ArrayList<>();
            NoDataState noDataState2 = new NoDataState(NoDataState.EmptyState.ERR);
            listData.add(noDataState2);
            adapter.setListAll(listData);
        }
    }

    @Override
    public void isSleepPlan(String result) {
        // Only the exact string "0" means not in the plan. Any other value, null included, counts
        // as being in the plan.
        if (TextUtils.equals("0", result)) {
            isInSleepPlan = false;
        } else {
            isInSleepPlan = true;
        }
        SharePreferencesUtil.putBoolean(mContext, "isInPlan", isInSleepPlan);
    }

    @Override
    public void isSleepPlanError() {
        // The first failure triggers one more check. A second failure is ignored and isInSleepPlan
        // keeps its earlier value.
        if(shouldRetrySleepPlan){
            shouldRetrySleepPlan = false;
            mPresenter.checkSleepPlan();//再调用一次
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_jifen_task://金币任务
                // The task page URL is built on the same CMS base used for activity items. It
                // opens only when the network is available and shows a toast otherwise.
                String url = getCmsBaseUrl( HostConfig.getHost())+ "/manages/mobile/zalriVia/integrator/gainIntegral.html?appId=YOUR_APP_ID";
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    MyWebViewActivity.start(getActivity(), getString(R.string.discover_integral_task), url, false);
                } else {
                    ToastHelper.showShortMessage(getActivity(), getString(R.string.network_unavailable));
                }
                break;
            case R.id.ll_dolphin_shopping://海豚商店
                UIRouter.getInstance().openUri(getActivity(), "Het://youzanmodule/youZanMall", null);
                break;

            case R.id.ll_sleeping_plan://海豚计划
                // When the user is not logged in, the login screen opens and no analytics event is
                // sent.
                if (!LoginModelImpl.isLogin()) {
                    HetLoginActivity.launchWithAccount(getContext(), null);
                    return;
                }
                HashMap<String, String> sleepPlanMap = new HashMap<> ();
                sleepPlanMap.put("isInPlan", isInSleepPlan ? "1" : "0");
                MobclickAgent.onEvent(mContext, "GoTo_SleepPlan", sleepPlanMap);
                UIRouter.getInstance().build("Het://sleepplanmodule/sleepPlanMainActivity").navigate(mContext);
                break;
            case R.id.ll_jifen_shopping://跳转积分商城
                MobclickAgent.onEvent(mContext, "GoTo_IntegralMall");
                Intent intent = new Intent(mContext, IntegralMallActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The list does not page, so any load-more request is ended at once.
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads when connected. Offline, it ends the refresh animation itself
        // because no callback will arrive to do it, then shows the NO_NET placeholder.
        if (NetworkUtil.isConnected(mContext)) {
            mPresenter.loadDiscover();
        } else {
            recyclerView.refreshComplete();
            List<Type> listData = new ArrayList<>();
            NoDataState noDataState = new NoDataState(NoDataState.EmptyState.NO_NET);
            listData.add(noDataState);
            adapter.setListAll(listData);
        }
    }

    /**
     * 初始化头部视图
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.dp_fragment_discover_header_v2, null, false);
        headerView.findViewById(R.id.ll_jifen_task).setOnClickListener(this);
        headerView.findViewById(R.id.ll_dolphin_shopping).setOnClickListener(this);
        headerView.findViewById(R.id.ll_sleeping_plan).setOnClickListener(this);
        headerView.findViewById(R.id.ll_jifen_shopping).setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both bus listeners are registered under DiscoverFragment.class as the tag.
        RxBus.getInstance().register("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Reacts only when the presenter exists and the fragment is visible to the user,
                // so a hidden tab does not reload after a login elsewhere.
                if (mPresenter != null && getUserVisibleHint()) {
                    if (NetworkUtil.isConnected(mContext)) {
                        mPresenter.checkSleepPlan();
                        mPresenter.loadDiscover();
                    } else {
                        List<Type> listData = new ArrayList<>();
                        NoDataState noDataState = new NoDataState(NoDataState.EmptyState.NO_NET);
                        listData.add(noDataState);
                        adapter.setListAll(listData);
                    }
                }
            }
        }, DiscoverFragment.class);
        RxBus.getInstance().register("logout_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The service is looked up by the simple class name and is used only if a
                // component registered it; otherwise logout does nothing here.
                Object obj = ComponentManager.getInstance(mContext).getService(YouzanServices.class.getSimpleName());
                if (obj != null) {
                    YouzanServices youzanServices = (YouzanServices) obj;
                    youzanServices.logOut(mContext);
                }
            }
        }, DiscoverFragment.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Memory is released when the tab is hidden. When it is shown again while connected and
        // logged in, membership is checked again because it may have changed in the sleep plan
        // screen.
        if (hidden) {
            MemoryManager.release();
        }
        if (NetworkUtil.isConnected(mContext)) {
            if (LoginModelImpl.isLogin() && !hidden) {
                mPresenter.checkSleepPlan();
            }
        }
    }

    private void countActivityClick(int activityId) {
        // The click count is sent with the WLAN MAC, the activity id and the fixed arguments 4 and
        // 2. Its result is only logged and never affects navigation.
        OperateApi.getInstance(api).share(new BaseSubscriber<String>(mContext) {
            @Override
            public void success(String s) {
                Logc.log("countActivityClick success s = " + s);
            }

            @Override
            public void failure(Throwable throwable) {
                Logc.log("countActivityClick failure throwable = " + throwable);
            }
        }, WlanMacReader.readWlanMacFromShell(), activityId, 4, 2);
    }
    @Override
    public void getOfficeTimeSuccess(String officeTime) {
        // Only the hour before the first ":" on each side of "-" is kept, so "22:30-06:00" gives a
        // start of 22 and an end of 6. Input without "-" or with a non-numeric hour throws; the
        // throw is caught, and the earlier hours stay in place unsaved.
        try {
            if (!TextUtils.isEmpty(officeTime)) {
                String[] times = officeTime.split("-");
                String[] timeStart = times[0].split(":");
                String[] timeEnd = times[1].split(":");
                serviceStartTime = Integer.parseInt(timeStart[0]);
                serviceEndTime = Integer.parseInt(timeEnd[0]);
                SharePreferencesUtil.putInt(mContext, "serviceStartTime", serviceStartTime);
                SharePreferencesUtil.putInt(mContext, "serviceEndTime", serviceEndTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getOfficeTimeFailure(Throwable throwable) {
        // Saves the default hours (23 and 5, or hours stored earlier) so that preferences always
        // hold values after a failed fetch.
        SharePreferencesUtil.putInt(mContext, "serviceStartTime", serviceStartTime);
        SharePreferencesUtil.putInt(mContext, "serviceEndTime", serviceEndTime);
    }

    private String getCmsBaseUrl(String url){
        // The host is matched by substring in a fixed order, and any host matching neither of the
        // first two checks falls through to the third base.
        if(url.contains("dp.platform.example")){
            return "https://dp.platform.example";
        } else if (  (url.contains("test.api.platform.example"))) {
            return "https://pre.cms.platform.example";
        }else{
            return "https://cms.platform.example";
        }
    }
}
