/*
 * Builds the app's home screen: a pull-to-refresh feed list whose scrolling header holds the
 * joined-course list, sleep tips, an activity banner, a challenge schedule and swipeable
 * navigation cards. The presenter loads data and calls back through the render and success
 * methods, which fill the header and append or replace feed pages. The paging cursor is page plus
 * lastPublishTime, with lastPage and previousPublishTime kept so a failed refresh can restore it.
 * Login and logout broadcasts, EventBus feed events and player callbacks feed into the same views.
 * The layout is set up by initFragmentParams and initFragmentView before any callback can run, and
 * the bus registrations are undone in onDestroyView.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.ui.base.BaseExpandAdapter;
import com.zalrivia.ui.base.DpExpandableView;
import com.zalrivia.ui.callback.OnExpandableViewClickListener;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basemodule.view.highlight.HighLight;
import com.calsalio.basemodule.view.highlight.interfaces.HighLightInterface;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.AbsoluteLayoutParams;
import com.calsalio.communitybase.ActivityBannerHolder;
import com.calsalio.communitybase.CmsHostProvider;
import com.calsalio.communitybase.DebugLog;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.FeedActionPresenter;
import com.calsalio.communitybase.HighlightTipOffset;
import com.calsalio.communitybase.SleepLabelModel2;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.HomeCourseAdapter;
import com.calsalio.sleep.dolphin.adapter.SleepCardPagerAdapter;
import com.calsalio.sleep.dolphin.base.AlbumListFragmentDpXRCourseListFooter;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.biz.api.DolphinSleepApi;
import com.calsalio.sleep.dolphin.biz.presenter.HomePresenter;
import com.calsalio.sleep.dolphin.component.course.activity.CourseDetailActivity;
import com.calsalio.sleep.dolphin.component.course.model.HomeJoinedCourseBeanCopy;
import com.calsalio.sleep.dolphin.component.feed.activity.FeedCommentActivity;
import com.calsalio.sleep.dolphin.component.feed.activity.FeedDetailH5Activity2;
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedListAdapter;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedActionContract;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.component.invitation.activity.CbeautyAppH5Activity;
import com.calsalio.sleep.dolphin.event.CommentChangeEvent;
import com.calsalio.sleep.dolphin.event.FeedActionEvent;
import com.calsalio.sleep.dolphin.manager.CmsUrls;
import com.calsalio.sleep.dolphin.manager.SleepDialogManager;
import com.calsalio.sleep.dolphin.model.HomeRecommendBean;
import com.calsalio.sleep.dolphin.model.HomeSleepStateBean;
import com.calsalio.sleep.dolphin.model.NewSleepScheduleModel;
import com.calsalio.sleep.dolphin.model.SleepCard;
import com.calsalio.sleep.dolphin.model.SleepCardInfo;
import com.calsalio.sleep.dolphin.model.SleepPlanCompState;
import com.calsalio.sleep.dolphin.model.SleepTipsModel;
import com.calsalio.sleep.dolphin.model.banner.ActivityModel;
import com.calsalio.sleep.dolphin.model.banner.BaseActivityModel;
import com.calsalio.sleep.dolphin.model.banner.LotteryModel;
import com.calsalio.sleep.dolphin.model.banner.LuckyModel;
import com.calsalio.sleep.dolphin.musicplay.bean.Music;
import com.calsalio.sleep.dolphin.musicplay.player.PlayManager;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.view.activity.LotteryH5Activity;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;
import com.calsalio.sleep.dolphin.view.widget.banner.CBViewHolderCreator;
import com.calsalio.sleep.dolphin.view.widget.banner.ConvenientBanner;
import com.calsalio.sleep.dolphin.view.widget.banner.OnItemClickListener;
import com.calsalio.sleep.dolphin.view.widget.home.HomeChallengeSchedule;
import com.calsalio.sleep.dolphin.view.widget.home.HomeSleepTips;
import com.calsalio.ui.sdk.BaseAbstractDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Acts as the presenter's view, as the click target of the course expandable view, and as the view
 * for feed like and collect actions. All of that state lives on the fragment instance.
 */
public class HomeFragment extends DolphinBaseFragment<HomePresenter, DolphinSleepApi> implements HomePresenter.View, OnExpandableViewClickListener, FeedActionContract.View {

    private static final String LOG_TAG = "HomeFragment";
    /**
     * Bottom margin in dp for the banner page indicator, converted to pixels in
     * setupActivityBanner.
     */
    private static final int INDICATOR_MARGIN_DP = 10;
    /**
     * Lower bound in milliseconds for the delay that scheduleRefresh uses before running
     * refreshRunnable.
     */
    private static final long REFRESH_DELAY_MS = 1000;

    /**
     * Holds only the filtered joined courses, as built by addJoinedCourses. The same list instance
     * is handed to courseAdapter in initFragmentParams.
     */
    private List<HomeJoinedCourseBeanCopy> myCourses = new ArrayList<>();

    /**
     * Created in setupNavigationCards; the player callbacks and updateSleepCards expect it to be
     * set.
     */
    private SleepCardPagerAdapter navigationAdapter;
    /**
     * 打开登录界面后是否需要刷新数据
     */
    private boolean loginRefreshPending = true;
    /**
     * Coordinates of the last ACTION_DOWN on the course content view, used to decide the direction
     * of a following move.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Next feed page to request. It is reset to 1 on every reload and goes up by one only when a
     * load returns items.
     */
    private int page = 1;
    /**
     * Copy of page saved by reloadAfterLogin; onRecommendLoadError puts it back when a refresh
     * fails.
     */
    private int lastPage = 1;
    /**
     * Publish time of the last feed item shown, passed to loadFeedsByType as the load-more cursor.
     * "0" marks a fresh start.
     */
    private String lastPublishTime = "0";
    /**
     * Cursor saved before a reload so a failed refresh can resume load-more from where the old
     * list ended.
     */
    private String previousPublishTime = "0";
    private int loadType = 0; // 0、1 -- 刷新   2 -- 加载更多
    /**
     * Set by onGetActivityListSuccess and cleared by resetLoadingFlags. Together with
     * sleepInfoLoaded it is checked in refreshAfterGuides.
     */
    private boolean activityLoaded = false;
    private boolean sleepInfoLoaded = false;
    /**
     * Wall-clock time of the last completed or failed refresh. It is read by scheduleRefresh and
     * zeroed by reloadAfterLogin.
     */
    private long lastRefreshTime = 0;
    /**
     * Created in initFragmentParams. Runnables posted here run on the looper of the thread that
     * built it, which lets the player callbacks touch views.
     */
    private Handler handler;
    /**
     * Single shared Runnable, so scheduleRefresh can cancel an earlier post by identity before
     * posting again.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Logc.log(LOG_TAG, "postDelayed mXRecyclerView.isRefreshing()：" + recyclerView.isRefreshing());
            refreshAfterGuides();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.dp_fragment_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The error view and the course adapter are built before super.onCreateView.
        // initFragmentParams reads courseAdapter, so it must already exist at that point.
        initErrorView(mContext);
        createCourseAdapter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initErrorView(Context context) {
        // Keeps an existing error view and only reapplies its layout.
        if (errorView == null) {
            errorView = new DolphinErrorView(context);
        }
        // The height argument is in pixels, so 534 is a fixed pixel height rather than dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 534);
        params.gravity = Gravity.CENTER;
        errorView.setLayoutParams(params);
        errorView.setErrorTextSize(13);
    }

    private void createCourseAdapter() {
        courseAdapter = new HomeCourseAdapter(mContext);
    }

    @Override
    protected void initFragmentParams() {
        // The handler and dialog manager are created here. Later scheduling, player callbacks and
        // delete dialogs depend on them.
        handler = new Handler();
        dialogManager = new SleepDialogManager(mContext);
        // Shares the live myCourses list with the adapter, so clearing or filling myCourses
        // changes what the adapter holds.
        courseAdapter.setListAll(myCourses);
        // The adapter is attached only if the header view was already inflated. Otherwise
        // courseExpandView is still null and nothing is wired here.
        if (courseExpandView != null) {
            courseAdapter.setOnDeleteListener(new BaseExpandAdapter.OnDeleteListener() {
                @Override
                public void onDeleteClick(Object data, int position) {
                    // Delete taps from the adapter go through the same confirm path as taps from
                    // the expandable view, with a null parent.
                    onDeleteClickListener(null, data, position);
                }
            });
            courseExpandView.setAdapter(courseAdapter);
        }
        highLight = new HighLight(mContext);
        highLight.anchor(guideFrame, R.id.main_guide_home_id);
        highLight.maskColor(0);
        highLight.intercept(true).shadow(true);
        // On tapping the overlay, each guide flag still set is stored as seen in preferences, so
        // that guide is not shown again. Then the overlay is removed, the flags are cleared and
        // refreshAfterGuides is tried again.
        highLight.setClickCallback(new HighLightInterface.OnClickCallback() {
            @Override
            public void onClick() {
                if (yesterdayAnalysisGuide) {
                    SharePreferencesUtil.putBoolean(getActivity(), "YesterdaySleepAnalysisGuide", true);
                }
                if (yesterdayStatusGuide) {
                    SharePreferencesUtil.putBoolean(getActivity(), "YesterdaySleepStatusGuide", true);
                }
                if (myCourseGuide) {
                    SharePreferencesUtil.putBoolean(mContext, "MyCourseGuide", true);
                }
                if (sleepPlanGuide) {
                    SharePreferencesUtil.putBoolean(getActivity(), "GuideHomeSleepPlan", true);
                }
                highLight.remove();
                resetGuideFlags();
                refreshAfterGuides();
            }
        });
        EventBus.getDefault().register(this);
        // Every RxBus registration is tagged with HomeFragment.class, so the single unregister
        // call in onDestroyView drops all four.
        RxBus.getInstance().register("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // 更新登录状态
                if (getUserVisibleHint()) {
                    reloadAfterLogin();
                } else {
                    loginRefreshPending = true;
                }
            }
        }, HomeFragment.class);
        // Two logout broadcasts lead to the same reset, so both event names must stay registered.
        RxBus.getInstance().register("logout_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                onLogoutReset();
            }
        }, HomeFragment.class);
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                onLogoutReset();
            }
        }, HomeFragment.class);
        RxBus.getInstance().register("SET_SLEEP_PLAN_SUCCESS", new Action1<Object>() {
            @Override
            public void call(Object o) {
                refreshSleepPlanData();
            }
        }, HomeFragment.class);
    }

    @Override
    protected void initFragmentView(View rootView) {
        // activityList must exist before the banner click listener or onGetActivityListSuccess
        // touch it.
        activityList = new ArrayList<>();
        feedLikeController = new FeedActionPresenter();
        feedLikeController.setActivity(getActivity());
        feedLikeController.setVM(this, new SleepLabelModel2());
        // Inflates the header first, because every later setup step reads views that
        // initHeaderViews finds.
        initHeaderViews();
        setupCourseHeaderTouch();
        boldCourseTitle();
        sleepTips.refresh();
        setupFeedList();
        setupNavigationCards();
        // The callback is registered here and removed in onDestroyView. Its posts use handler, so
        // initFragmentParams must have run first.
        PlayManager.registerCallback(playCallback);
    }

    private void initHeaderViews() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_header, null);
        courseExpandView = (DpExpandableView) headerView.findViewById(R.id.ex_home_target);
        targetTitle = (TextView) headerView.findViewById(R.id.tv_home_target);
        sleepTips = (HomeSleepTips) headerView.findViewById(R.id.home_sleep_tips);
        challengeSchedule = (HomeChallengeSchedule) headerView.findViewById(R.id.home_sleep_challenge);
        navigationPager = (ViewPager) headerView.findViewById(R.id.viewpager_navigation);
        activityBanner = (ConvenientBanner) headerView.findViewById(R.id.activitys_banner);
        // Chooses the screen by the runtime type of the tapped item. A LotteryModel opens nothing,
        // and any other type is cast to LuckyModel.
        activityBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes activityList, the same list passed to setPages in
                // setupActivityBanner.
                BaseActivityModel baseActivityModel = activityList.get(position);
                if (baseActivityModel instanceof ActivityModel) {
                    ActivityModel activityModel = (ActivityModel) baseActivityModel;
                    // A link containing this download page path opens the dedicated screen; any
                    // other link, including an empty one, opens the generic web view.
                    if (!TextUtils.isEmpty(activityModel.getActivityLink()) && activityModel.getActivityLink().contains("/manages/mobile/cBeauty/beautyV2/page/download.html")) {
                        CbeautyAppH5Activity.start(mContext);
                    } else {
                        WebViewActivity.startWithCover(mContext, activityModel.getActivityTitle(), activityModel.getActivityLink(), activityModel.getPicturePath(), true, true, true, true);
                    }
                } else if (baseActivityModel instanceof LotteryModel) {
                    LotteryModel lotteryModel = (LotteryModel) baseActivityModel;
                } else {
                    LuckyModel luckyModel = (LuckyModel) baseActivityModel;
                    String cmsHost = CmsUrls.getCmsUrl();
                    String url = cmsHost + "/manages/mobile/zalriVia/sleepEgg/page/index.html?activityId=" + luckyModel.getInfoId();
                    // The access token is added to the URL only when logged in with a current
                    // user. Otherwise the page opens without it.
                    if (LoginModelImpl.isLogin() && UserInfoManager.getInstance().getCurrentUser() != null) {
                        url += "&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken();
                    }
                    // The log line replaces everything after accessToken= up to the next & with
                    // ***, so the token value is not written to the log.
                    Logc.log(LOG_TAG, "luckyModel url:" + url.replaceAll("accessToken=[^&]*", "accessToken=***"));
                    LotteryH5Activity.start(mContext, url, luckyModel.getInfoName(), luckyModel.getInfoId(), luckyModel.getInfoIcon());
                }
            }
        });
    }

    private void boldCourseTitle() {
        // Fake-bold draws the course section title bold through its paint, without a bold
        // typeface.
        TextPaint tp = courseExpandView.getTitle().getPaint();
        tp.setFakeBoldText(true);
    }

    private void setupFeedList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh reloads the whole home screen through reloadAfterLogin, and scrolling to
        // the end requests the next feed page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logc.log(LOG_TAG, "onRefresh");
                reloadAfterLogin();
            }

            @Override
            public void onLoadMore() {
                Logc.log(LOG_TAG, "onLoadMore");
                loadMoreFeeds();
            }
        });
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        loadingFooter = new AlbumListFragmentDpXRCourseListFooter(mContext);
        recyclerView.setLoadingMoreFooter(loadingFooter);
        // The header view is added to the feed list, so the header scrolls with the feed items.
        recyclerView.addHeaderView(headerView);

        feedAdapter = new FeedListAdapter(getActivity());
        feedAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FeedBean>() {
            @Override
            public void onItemClick(View view, FeedBean supportData, int position) {
                Logc.log("mArticleAdapter onItemClick:" + position);
                FeedDetailH5Activity2.start3(mContext, supportData);
            }
        });
        feedAdapter.setOnItemSubClickListener(new FeedListAdapter.OnItemSubClickListener<FeedBean>() {
            @Override
            public void onItemLikeClick(View view, FeedBean feedBean, int position) {
                Logc.log("mArticleAdapter onItemLikeClick:" + position);
                // A like status of 1 makes the tap an unlike; any other status likes the item. The
                // result comes back in onLikeFeedSuccess or onUnLikeFeedSuccess.
                if (feedBean.getLikeStatus() == 1) {
                    feedLikeController.unlikeFeed(feedBean);
                } else {
                    feedLikeController.likeFeed(feedBean);
                }
            }

            @Override
            public void onItemOpenCommentClick(View v, FeedBean data, int position) {
                FeedCommentActivity.start(mContext, data.getFeedId());
            }

            @Override
            public void onItemOpenUserHomeClick(View view, FeedBean supportData, final int position) {
                Logc.log("mArticleAdapter onItemOpenUserHomeClick:" + position);
                // The profile opens only when both the item and its user info are non-null.
                if (supportData != null && supportData.getUserInfo() != null) {

                    FeedNavigator.openProfileByRole(mContext, supportData.getUserInfo());
                }
            }
        });
        recyclerView.setAdapter(feedAdapter);
    }

    private void setupNavigationCards() {
        // The 12 dp gap between navigation pages is converted to pixels for the current density.
        navigationPager.setPageMargin(DensityUtils.dip2px(getContext(), 12));
        navigationAdapter = new SleepCardPagerAdapter(getContext(), buildNavigationCards());
        navigationPager.setAdapter(navigationAdapter);
    }

    /**
     * Player callbacks only log and post a redraw of the navigation cards. Posting through handler
     * moves the adapter update onto the handler's thread whichever thread the player calls from.
     */
    private PlayManager.UICallBack playCallback = new PlayManager.UICallBack() {
        @Override
        public void onMetaChanged(Music music) {
            DebugLog.log("ICallback", "HomeFragment onMetaChanged:" + music.toString());
            DebugLog.log("ICallback", "HomeFragment onMetaChanged isPlaying:" + PlayManager.isPlaying());
            Logc.log("ICallback", "registerCallback onMetaChanged thread:" + Thread.currentThread().getName());
            Logc.log(LOG_TAG, "testmusicid onMetaChanged music.getid():" + music.getId());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    navigationAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onSeekCompeleted() {

        }

        @Override
        public void onPlayQueueChanged(String string) {
            DebugLog.log("ICallback", "HomeFragment onPlayQueueChanged:" + string);
        }

        @Override
        public void onPlayStateChanged(final boolean isPrepared, boolean isPlaying) {
            DebugLog.log("ICallback", "HomeFragment onPlayStateChanged isPrepared:" + isPrepared + ";isPlaying:" + isPlaying);
            DebugLog.log("ICallback", "HomeFragment onPlayStateChanged isPlaying:" + PlayManager.isPlaying());
            Logc.log("ICallback", "registerCallback onPlayStateChanged thread:" + Thread.currentThread().getName());
            Logc.log(LOG_TAG, "testmusicid onPlayStateChanged isPlaying:" + isPlaying);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    navigationAdapter.notifyDataSetChanged();
                }
            });
        }

    };

    /**
     * The card order fixes the pager order. The last argument is the card type, which
     * updateSleepCards matches against server-sent SleepCard types; the list has no type 4.
     */
    private ArrayList<SleepCardInfo> buildNavigationCards() {
        ArrayList<SleepCardInfo> data = new ArrayList<>();
        data.add(new SleepCardInfo(getString(R.string.home_card_course_title),
                getString(R.string.home_card_course_desc),
                R.drawable.home_navigation_course,
                1));
        data.add(new SleepCardInfo(getString(R.string.home_card_sleep_plan_title),
                getString(R.string.home_card_sleep_plan_desc),
                R.drawable.home_navigation_plan,
                2));
        data.add(new SleepCardInfo(getString(R.string.home_card_integral_title),
                getString(R.string.home_card_integral_desc),
                R.drawable.home_navigation_integral,
                3));
        data.add(new SleepCardInfo(getString(R.string.home_card_cbeauty_title),
                getString(R.string.home_card_cbeauty_desc),
                R.drawable.home_navigation_cbeauty,
                5));
        return data;
    }

    @Override
    public void logout() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the dev icon is handled. Logged-out users are sent to the login screen instead of
        // the device list.
        if (id == R.id.iv_home_dev) {
            if (LoginModelImpl.isLogin())
                UIRouter.getInstance().openUri(mContext, "Het://sleepdevlib/devListActivity", null);
            else
                HetLoginActivity.launchWithAccount(mContext, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logc.log(LOG_TAG, "onResume mXRecyclerView.isRefreshing()：" + recyclerView.isRefreshing());
        // The schedule is refreshed only while the fragment is the visible tab. The integral URL
        // and the sleep-end flag are updated on every resume.
        if (getUserVisibleHint()) {
            challengeSchedule.refreshLoginState();
            refreshSleepPlanData();
        }
        updateIntegralUrl();
        SharePreferencesUtil.putBoolean(mContext, "isClickSleepEnd", false);
    }

    private void updateIntegralUrl() {
        // The URL is rebuilt on each call so it follows the current CMS host.
        String webUrl = CmsHostProvider.getCmsHost() + "/manages/mobile/zalriVia/integrator/gainIntegral.html?appId=YOUR_APP_ID";
        challengeSchedule.setUrl(webUrl);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Coming back into view repeats the onResume refresh, because a shown or hidden switch
            // does not call onResume.
            Logc.log(LOG_TAG, "onHiddenChanged isLoginedAndNotRefresh:" + loginRefreshPending);
            challengeSchedule.refreshLoginState();
            updateIntegralUrl();
            refreshSleepPlanData();
        }
    }

    @Override
    public void renderSleepInfoUI(HomeSleepStateBean sleepStateBean) {
        // Marks the sleep part as loaded for refreshAfterGuides, then schedules a delayed guide
        // check.
        sleepInfoLoaded = true;
        this.sleepStateBean = sleepStateBean;
        sleepTips.setSleepStateBean(sleepStateBean);
        scheduleRefresh();
    }

    @Override
    public void showDevIcon(boolean isShow) {
        // INVISIBLE keeps the icon's space in the layout when hidden.
        devIcon.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onGetSleepCardListSuccess(List<SleepCard> lists) {
        updateSleepCards(lists);
    }

    @Override
    public void renderSleepTipsUI(boolean isSuccess, List<SleepTipsModel> lists) {
        // A failed request falls back to the built-in local tips, so the tips view always gets a
        // list.
        if (!isSuccess) {
            sleepTips.showTips(SleepTipsModel.getLocalTips());
        } else {
            sleepTips.showTips(lists);
        }
    }

    @Override
    public void onGetActivityListSuccess(List<ActivityModel> activityModels, List<LotteryModel> lotteryModels, List<LuckyModel> luckyModels) {
        activityLoaded = true;
        // Merges the three lists in a fixed order: activities, lotteries, then lucky items. The
        // banner index then maps back to the same item in the click listener.
        List<BaseActivityModel> models = new ArrayList<>();
        if (activityModels != null) {
            for (ActivityModel activityModel : activityModels) {
                Logc.log(LOG_TAG, "onGetActivityListSuccess activityModelList:" + activityModel);
            }
            models.addAll(activityModels);
        }
        if (lotteryModels != null) {
            for (LotteryModel lotteryModel : lotteryModels) {
                Logc.log(LOG_TAG, "onGetActivityListSuccess lotteryModelList:" + lotteryModel);
            }
            models.addAll(lotteryModels);
        }
        if (luckyModels != null) {
            for (LuckyModel luckyModel : luckyModels) {
                Logc.log(LOG_TAG, "onGetActivityListSuccess luckyModelList:" + luckyModel);
            }
            models.addAll(luckyModels);
        }
        // The list is cleared in place so the banner keeps the same instance passed to setPages.
        activityList.clear();
        if (models.size() > 0) {
            activityList.addAll(models);
        }
        setupActivityBanner();
        scheduleRefresh();
    }

    private void setupActivityBanner() {
        // Rebuilds the banner pages from activityList, then picks the mode by count. For example,
        // 3 items show indicators and turn every 5000 ms, 1 item shows without looping, and 0
        // hides the banner and shows the sleep tips in its place.
        activityBanner.setPages(new CBViewHolderCreator<ActivityBannerHolder>() {
            @Override
            public ActivityBannerHolder createHolder() {
                return new ActivityBannerHolder();
            }
        }, activityList);
        if (activityList.size() > 1) {
            activityBanner.setVisibility(View.VISIBLE);
            sleepTips.setVisibility(View.GONE);
            activityBanner.setPageIndicator(new int[]{R.mipmap.banner_indicator_focused, R.mipmap.banner_indicator});
            activityBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            activityBanner.setPageIndicatorMarinBottom(DensityUtil.dip2px(mContext, INDICATOR_MARGIN_DP));
            activityBanner.setCanLoop(true);
            activityBanner.startTurning(5000L);
        } else if (activityList.size() == 1) {
            activityBanner.setVisibility(View.VISIBLE);
            sleepTips.setVisibility(View.GONE);
            activityBanner.setCanLoop(false);
            activityBanner.stopTurning();
        } else {
            activityBanner.stopTurning();
            activityBanner.setVisibility(View.GONE);
            sleepTips.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void renderChallengeSchedule(boolean isSuccess, NewSleepScheduleModel newSleepScheduleModel) {
        if (challengeSchedule != null) {
            challengeSchedule.setClickable(isSuccess);
            challengeSchedule.setScheduleModel(newSleepScheduleModel);
        }
        // The in-plan state is stored even when the model is null, in which case false is saved.
        saveInPlanState(newSleepScheduleModel);
        // Kept for onGetPlanCompleteStateSuccess, which sees no schedule until this has run.
        sleepSchedule = newSleepScheduleModel;
    }

    @Override
    public void onGetPlanCompleteStateSuccess(SleepPlanCompState state) {
        // The plan row is shown only when a schedule and a completion state both exist, the plan
        // toggle is on and the user is logged in. Today's status is copied onto the stored
        // schedule.
        if (sleepSchedule != null && state != null) {
            courseAdapter.setShowPlan(isSleepPlanToggled() && LoginModelImpl.isLogin());
            sleepSchedule.setTodayStutus(state.getStatus());
        } else {
            courseAdapter.setShowPlan(false);
        }
        // The adapter gets the schedule even when it is null, so a later plan-row tap reads
        // whatever was stored last.
        courseAdapter.setSleepSchedule(sleepSchedule);
        updateMyCourseVisibility();
    }

    private void saveInPlanState(NewSleepScheduleModel newSleepScheduleModel) {
        boolean isInPlan = false;
        if (newSleepScheduleModel != null) {
            isInPlan = newSleepScheduleModel.isInPlan();
        }
        // Uses a different SharePreferencesUtil from the rest of this class; readers of "isInPlan"
        // must use the same one.
        com.zalrivia.library.basecore.utils.SharePreferencesUtil.putBoolean(mContext, "isInPlan", isInPlan);
    }

    @Override
    public void renderMyCourse(boolean isSuccess, List<HomeJoinedCourseBeanCopy> data) {
        Logc.log(LOG_TAG, "renderMyCourse:" + isSuccess + ";isClockOpened():" + isSleepPlanToggled() + ";LoginApi.isLogin():" + LoginModelImpl.isLogin());
        // The list is rebuilt when logged in and either the request succeeded or the plan toggle
        // is on. A logged-out user always gets the course section hidden.
        if (LoginModelImpl.isLogin() && (isSuccess || isSleepPlanToggled())) {
            myCourses.clear();
            if (data != null && data.size() > 0) {
                addJoinedCourses(data);
            }
            updateMyCourseVisibility();
            updateCoursePadding();
            // The course guide is tried only when courses survived the filter and this fragment is
            // the visible tab.
            if (myCourses.size() > 0 && getUserVisibleHint()) {
                showMyCourseGuide();
            }
        } else {
            myCourses.clear();
            targetTitle.setVisibility(View.GONE);
            courseExpandView.setVisibility(View.GONE);
        }
        scheduleRefresh();
    }

    @Override
    public void deleteCourse(boolean isSuccess, List<HomeJoinedCourseBeanCopy> data) {
        // A failed delete first checks login. A logged-out user is sent to login; otherwise a
        // failure toast is shown.
        if (isSuccess) {
            myCourses.clear();
            if (data != null && data.size() > 0) {
                addJoinedCourses(data);
            }
            updateMyCourseVisibility();
        } else if (!LoginModelImpl.isLogin()) {
            HetLoginActivity.launchWithAccount(mContext, null);
        } else {
            ToastHelper.showMessageSafe(mContext, mContext.getResources().getString(R.string.login_opreate_failure));
        }
    }

    /**
     * 只保留用户状态正常且已发布的课程
     */
    private void addJoinedCourses(List<HomeJoinedCourseBeanCopy> data) {
        for (HomeJoinedCourseBeanCopy course : data) {
            if (course.getUserStatus() == 0 && course.getCoursePublishStatus() != 0) {
                myCourses.add(course);
            }
        }
    }

    @Override
    public void renderRecommendUI(boolean isSuccess, List<HomeRecommendBean> data, int code) {
        // Only failures and empty results act here: a failure shows the error for its code, and an
        // empty list shows the no-data case 257.
        if (!isSuccess) {
            showErrorView(code);
        } else if (data == null || data.size() == 0) {
            showErrorView(257);
        }
    }

    @Override
    public void renderRecommendReader(boolean isSuccess, List<FeedBean> homeRecommendReaders, int code) {
        if (isSuccess) {
            if (homeRecommendReaders != null) {
                StringBuilder builder = new StringBuilder();
                for (FeedBean feedBean : homeRecommendReaders) {
                    // Builds a comma-separated id list for logging only.
                    builder.append(feedBean.getFeedId() + ",");
                }
                Logc.log("renderRecommendReader ids:" + builder.toString() + ";page=" + page);

            } else {
                Logc.log("renderRecommendReader homeRecommendReaders == null:");
            }
            // Load types 0 and 1 replace the list; any other value appends. The adapter is cleared
            // even when the refresh returns no items.
            if (loadType == 0 || loadType == 1) {
                recyclerView.refreshComplete();
                //停止刷新
                feedAdapter.clear();
                if (null != homeRecommendReaders && homeRecommendReaders.size() > 0) {
                    feedAdapter.addAll(0, homeRecommendReaders);
                    // After a non-empty refresh page moves from 1 to 2, and the cursor becomes the
                    // publish time of the last item. For example, 10 items set lastPublishTime to
                    // item 10's time.
                    page++;
                    lastPublishTime = homeRecommendReaders.get(homeRecommendReaders.size() - 1).getPublishTime();
                    // Load-more is re-enabled only when the refresh returned items, so an empty
                    // refresh leaves it as it was.
                    recyclerView.setLoadingMoreEnabled(true);
                }
                Logc.log(LOG_TAG, "mXRecyclerView.isRefreshing()：" + recyclerView.isRefreshing());
                updateRefreshTimestamp();
            } else {
                recyclerView.loadMoreComplete();
                // Pull-to-refresh was turned off in loadMoreFeeds. It is turned back on here so a
                // refresh cannot overlap a page load.
                recyclerView.setPullRefreshEnabled(true);
                if (homeRecommendReaders != null && homeRecommendReaders.size() > 0) {
                    feedAdapter.addItemsToLast(homeRecommendReaders);
                    page++;
                    lastPublishTime = homeRecommendReaders.get(homeRecommendReaders.size() - 1).getPublishTime();
                } else {
                    // An empty page ends paging for this list until a refresh resets it.
                    recyclerView.setNoMore(true);
                }
            }
        } else {
            onRecommendLoadError(code);
        }

    }


    private void setupCourseHeaderTouch() {
        courseExpandView.setExpandViewClick(this);
        courseExpandView.getContentView().setEnabled(true);
        courseExpandView.getRecyclerView().setNestedScrollingEnabled(false);
        // The listener returns true, so it consumes every touch on the content view. On a move
        // where the horizontal distance is at least the vertical one, the parents are asked not to
        // intercept. For example, dx 30 and dy 10 keep the gesture inside the course list, while
        // dx 5 and dy 20 do not.
        courseExpandView.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) event.getX();
                        touchDownY = (int) event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();

                        int absDeltaX = Math.abs(moveX - touchDownX);
                        int absDeltaY = Math.abs(moveY - touchDownY);
                        if (absDeltaX >= absDeltaY) {
                            //阻止ListView对滑动事件的拦截
                            courseExpandView.getRecyclerView().requestDisallowInterceptTouchEvent(true);
                        }

                        break;
                }

                return true;
            }
        });
    }

    @Override
    public void onItemClickListener(View parent, Object data, int position) {
        int id = parent.getId();
        if (id == R.id.ex_home_target) {
            if (data != null && data instanceof HomeJoinedCourseBeanCopy) {
                // While the plan row is shown, position 0 never opens a course. It switches the
                // main screen to tab 3 only when today's status is not 1.
                if (courseAdapter.isShowPlan() && position == 0) {
                    int status = courseAdapter.getSleepSchedule().getTodayStutus();
                    if (status != 1) {
                        DolphinMainActivity.startWithTab(getActivity(), 3);
                    }
                    return;
                }

                // Any other row opens the detail screen for that course's id.
                CourseDetailActivity.startById(getActivity(), ((HomeJoinedCourseBeanCopy) data).getCourseId());
            }
        }
    }

    @Override
    public void onShowAllClick(View view) {
        int id = view.getId();
        if (id == R.id.ex_home_target) {
            // Show-all only expands the adapter; there is no collapse path here.
            courseAdapter.setExpanded(true);
        }
    }

    @Override
    public void onMoreViewClick(View view) {
        int i = view.getId();
    }

    @Override
    public void onDeleteClickListener(View parent, Object data, int position) {
        if (data != null && data instanceof HomeJoinedCourseBeanCopy) {
            final int courseId = ((HomeJoinedCourseBeanCopy) data).getCourseId();
            // A positive course id asks to delete that course, and the presenter's result comes
            // back in deleteCourse. A zero or negative id is treated as the plan row, and
            // confirming turns the plan toggle off locally without a request.
            if (courseId > 0) {
                dialogManager.showCourseDeleteDialog(new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onCancelClick() {
                        dialogManager.dismissDialog();
                    }

                    @Override
                    public void onConfirmClick(String... values) {
                        dialogManager.dismissDialog();
                        mPresenter.deleteCourse2(courseId);
                    }
                });
            } else {
                //删除request请求默认计划
                dialogManager.showPlanCloseDialog(new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onCancelClick() {
                        dialogManager.dismissDialog();
                    }

                    @Override
                    public void onConfirmClick(String... values) {
                        dialogManager.dismissDialog();
                        SharePreferencesUtil.putBoolean(mContext, "toggle_sleep_plan", false);
                        courseAdapter.setShowPlan(false);
                        updateMyCourseVisibility();
                    }
                });
            }
        }
    }

    @Override
    public void onCollectSuccess(FeedBean feedBean) {

    }

    @Override
    public void onCollectFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void onUnCollectSuccess(FeedBean feedBean) {

    }

    @Override
    public void onUnCollectFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void onLikeFeedSuccess(FeedBean feedBean) {

        // The adapter is given the list view as well as the item, so it can update the matching
        // row in place.
        feedAdapter.addLike(feedBean, recyclerView);
    }

    @Override
    public void onLikeFeedFailed(int errorCode, String errorMessage) {
        // The message depends only on network availability at the time of failure, not on
        // errorCode.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_server));
        }
    }

    @Override
    public void onUnLikeFeedSuccess(FeedBean feedBean) {
        feedAdapter.cancelLike(feedBean, recyclerView);
    }

    @Override
    public void onUnLikeFeedFailed(int errorCode, String errorMessage) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_unlike_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_unlike_failed_server));
        }
    }

    @Override
    public void onGetdetailSuccess(FeedBean feed) {

    }

    @Override
    public void onGetDetailFailed(int errorCode, String errorMessage) {

    }

    @Subscribe
    public void onEventMainThread(CommentChangeEvent event) {
        // Actions 1 (add) and 2 (remove) update the comment count; the adapter's type 1 lowers it.
        if (event.action == 2 || event.action == 1) {
            if (event.action == 2) {
                feedAdapter.updateCommentCount(event.comment, event.count, 1, recyclerView);
            } else if (event.action == 1) {
                feedAdapter.updateCommentCount(event.comment, event.count, 2, recyclerView);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(FeedActionEvent event) {
        // Each known type updates the changed feed in the adapter; unknown types are ignored.
        switch (event.type) {
            case 1:
                onFeedLikeChanged(event.feed);
                break;
            case 2:
                onFeedCollectChanged(event.feed);
                break;
            case 3:
                onFeedShareChanged(event.feed);
                break;
            case 4:
                onFeedCommentChanged(event.feed);
                break;
            case 5:
                Logc.log("ReadEvent onEventMainThread homefragment:" + event.feed.getReadNum());
                onFeedReadChanged(event.feed);
                break;
            default:
                break;
        }
    }

    private void onFeedLikeChanged(FeedBean feed) {
        feedAdapter.updateFeedStatus(feed, recyclerView);
    }

    private void onFeedCollectChanged(FeedBean feed) {
        feedAdapter.updateFeedStatus(feed, recyclerView);
    }

    private void onFeedShareChanged(FeedBean feed) {
        feedAdapter.updateFeedStatus(feed, recyclerView);
    }

    private void onFeedCommentChanged(FeedBean feed) {
        feedAdapter.updateFeedStatus(feed, recyclerView);
    }

    private void onFeedReadChanged(FeedBean feed) {
        feedAdapter.updateFeedStatus(feed, recyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes every registration made in initFragmentParams and initFragmentView and drops any
        // pending delayed refresh, so no callback reaches this fragment's views after they are
        // gone.
        EventBus.getDefault().unregister(this);
        RxBus.getInstance().unregister(HomeFragment.class);
        PlayManager.unregisterCallback(playCallback);
        cancelScheduledRefresh();
    }

    private void refreshMyCourseList() {
        updateCoursePadding();
        // Sets the padding first, then copies myCourses into the adapter and redraws the
        // expandable content.
        if (null != myCourses) {
            courseAdapter.replaceCourses(myCourses);
            courseExpandView.refreshContent();
        }
    }

    private void cancelScheduledRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Only one refreshRunnable is ever pending, since each call cancels the previous post. The
     * delay is at least REFRESH_DELAY_MS: with lastRefreshTime just set, delta is about 1000 minus
     * the elapsed time, so 1000 ms is used; with lastRefreshTime at 0, delta is negative and 1000
     * ms is also used.
     */
    private void scheduleRefresh() {
        cancelScheduledRefresh();
        long delta = lastRefreshTime + REFRESH_DELAY_MS - System.currentTimeMillis();
        handler.postDelayed(refreshRunnable, delta > REFRESH_DELAY_MS ? delta : REFRESH_DELAY_MS);
    }

    private void onLogoutReset() {
        Logc.log("loginOut mPresenter.loginOut()");
        // The presenter clears its home state first, then everything is reloaded as a fresh login
        // would be.
        mPresenter.resetHomeView();
        reloadAfterLogin();
    }

    /**
     * Resets loading and guide state, clears the pending-login flag and saves the current paging
     * cursor into lastPage and previousPublishTime before starting at page 1 with cursor "0".
     * loadType 0 makes renderRecommendReader replace the list.
     */
    private void reloadAfterLogin() {
        lastRefreshTime = 0;
        resetLoadingFlags();
        highLight.remove();
        resetGuideFlags();
        loginRefreshPending = false;
        lastPage = page;
        page = 1;
        previousPublishTime = lastPublishTime;
        lastPublishTime = "0";
        loadType = 0;
        mPresenter.loadHomeAll("0");
    }

    private void refreshSleepPlanData() {
        // While a login refresh is pending, the list is only put into its refreshing state instead
        // of loading the plan data; the flag is cleared in reloadAfterLogin.
        if (loginRefreshPending) {
            recyclerView.setRefreshing(true);
        } else {
            mPresenter.loadHomeData();
        }
    }

    private void refreshAfterGuides() {
        // Nothing happens while any of these three guides is marked as showing, so the overlay
        // from one is not stacked by another.
        if (yesterdayAnalysisGuide || yesterdayStatusGuide || myCourseGuide) {
            return;
        }


        if (!recyclerView.isRefreshing()
                && activityLoaded
                && sleepInfoLoaded) {
            if (activityList.size() == 0) {
                showMyCourseGuideOnRefresh();
                return;
            }

            showMyCourseGuideOnRefresh();
        } else {
            showMyCourseGuideOnRefresh();
        }
    }

    private void showMyCourseGuideOnRefresh() {
        showMyCourseGuide();
    }

    private void showSleepPlanGuide() {
        // The guide is offered only on the visible tab, with a valid schedule, and if it has not
        // been marked as seen. After the 1000 ms wait visibility is checked again, since the tab
        // may have changed.
        if (getUserVisibleHint()
                && challengeSchedule.hasValidSchedule()
                && !SharePreferencesUtil.getBoolean(getActivity(), "GuideHomeSleepPlan")) {
            challengeSchedule.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (highLight.addHighLight(challengeSchedule.getShowView(), R.layout.guide_home_sleepplan,
                            new HighlightTipOffset(DensityUtils.dip2px(mContext, 108), 2.0F), null)) {
                        if (getUserVisibleHint()) {
                            sleepPlanGuide = true;
                            highLight.show();
                        }
                    }
                }
            }, 1000);
        }
    }

    private void showMyCourseGuide() {
        // Needs at least one filtered course and no stored "MyCourseGuide" flag. The overlay is
        // shown only if the highlight could be attached to the course view.
        if (myCourses.size() > 0
                && !SharePreferencesUtil.getBoolean(mContext, "MyCourseGuide")) {
            if (highLight.addHighLight(courseExpandView, R.layout.guide_my_course,
                    new AbsoluteLayoutParams(DensityUtils.dip2px(mContext, 256), -DensityUtils.dip2px(mContext, 140)), null)) {
                myCourseGuide = true;
                highLight.show();
            }

        }
    }

    /**
     * Clears all four guide flags; the click callback has already saved the ones that were set.
     */
    private void resetGuideFlags() {
        yesterdayAnalysisGuide = false;
        yesterdayStatusGuide = false;
        myCourseGuide = false;
        sleepPlanGuide = false;
    }

    /**
     * After this, refreshAfterGuides sees both parts as not loaded until their callbacks run
     * again.
     */
    public void resetLoadingFlags() {
        activityLoaded = false;
        sleepInfoLoaded = false;
    }

    public void loadMoreFeeds() {
        // Pull-to-refresh is disabled during a page load; renderRecommendReader or
        // onRecommendLoadError turns it back on.
        recyclerView.setPullRefreshEnabled(false);
        loadType = 2;
        mPresenter.loadFeedsByType(lastPublishTime);

    }

    /**
     * 更新刷新时间戳
     */
    private void updateRefreshTimestamp() {
        // Records when this refresh finished, then schedules the guide check through
        // scheduleRefresh.
        lastRefreshTime = System.currentTimeMillis();
        scheduleRefresh();
    }

    private boolean isSleepPlanToggled() {
        return SharePreferencesUtil.getBoolean(mContext, "toggle_sleep_plan");
    }

    private void showErrorView(int message) {
        // Code 256 selects the no-network icon and text, and 257 the no-data one. Any other code
        // only makes the view visible with its previous content.
        switch (message) {
            case 256:
                errorView.setErrorIcon(R.drawable.icon_errorview_nonet);
                errorView.setErrorInfo(mContext.getResources().getString(R.string.cb_no_network));
                break;
            case 257:
                errorView.setErrorIcon(R.drawable.icon_errorview_nodata);
                errorView.setErrorInfo(mContext.getResources().getString(R.string.home_recommend_nodata));
                break;
            default:
                break;
        }

        errorView.setVisibility(View.VISIBLE);
    }

    private void onRecommendLoadError(int code) {
        // A failed refresh puts back the page and cursor saved by reloadAfterLogin. For example,
        // with page 3 before the refresh, page returns to 3 and load-more continues from the old
        // list's last item.
        if (loadType == 0 || loadType == 1) {
            recyclerView.refreshComplete();
            if (256 == code) {
                ToastHelper.showMessage(mContext, getResources().getString(R.string.no_network));
            } else {
                ToastHelper.showMessage(mContext, getResources().getString(R.string.request_error));
            }
            page = lastPage;
            lastPublishTime = previousPublishTime;
            updateRefreshTimestamp();
        } else {
            // A failed page load shows its hint in the footer instead of a toast, and leaves page
            // and cursor unchanged so the next load-more retries the same page.
            if (256 == code) {
                loadingFooter.setLoadingDoneHint(getResources().getString(R.string.no_network));
            } else {
                loadingFooter.setLoadingDoneHint(mContext.getResources().getString(R.string.sr_getdataerror));
            }
            recyclerView.setPullRefreshEnabled(true);
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * 更新睡眠卡片状态
     */
    private void updateSleepCards(List<SleepCard> lists) {
    	// Updates the adapter's own card objects in place. Every card whose type equals a server
    	// card's type takes that card's status, and cards with no match keep their state.
    	ArrayList<SleepCardInfo> mlist = navigationAdapter.getCards();
    	for (SleepCard sleepCard: lists) {
			for (SleepCardInfo sleepCardInfo : mlist) {
				if (sleepCardInfo.getType() == sleepCard.getType()) {
					sleepCardInfo.setState(sleepCard.getStatus());
				}
			}
		}
    	navigationAdapter.setCards(mlist);
    }

    private void updateMyCourseVisibility() {
        // The section is shown when there are courses or when the adapter shows the plan row, and
        // only then is the list content refreshed.
        if (myCourses.size() > 0) {
            courseExpandView.setVisibility(View.VISIBLE);
            targetTitle.setVisibility(View.VISIBLE);
            refreshMyCourseList();
        } else {
            if (courseAdapter.isShowPlan()) {
                courseExpandView.setVisibility(View.VISIBLE);
                targetTitle.setVisibility(View.VISIBLE);
                refreshMyCourseList();
            } else {
                courseExpandView.setVisibility(View.GONE);
                targetTitle.setVisibility(View.GONE);
            }
        }
    }

    private void updateCoursePadding() {
        // Padding changes only when the section has content. Bottom padding is 0 dp when there are
        // more courses than the view shows at once, otherwise 8 dp; for example, with 3 shown
        // items, 5 courses give 0 and 2 give 8.
        if (myCourses.size() > 0 || courseAdapter.isShowPlan()) {
            if (myCourses != null && myCourses.size() > courseExpandView.getShowItemCount()) {
                courseExpandView.getRootLayout().setPadding(DensityUtils.dip2px(mContext, 16), 0,
                        DensityUtils.dip2px(mContext, 16), DensityUtils.dip2px(mContext, 0));
            } else {
                courseExpandView.getRootLayout().setPadding(DensityUtils.dip2px(mContext, 16), 0,
                        DensityUtils.dip2px(mContext, 16), DensityUtils.dip2px(mContext, 8));
            }
        }
    }
    private HighLight highLight;

    private AlbumListFragmentDpXRCourseListFooter loadingFooter;

    private FeedListAdapter feedAdapter;

    private HomeCourseAdapter courseAdapter;

    /**
     * Anchor view for the guide overlay in initFragmentParams, bound by id through the annotation.
     */
    @BindView(id = R.id.frame_guid)
    private View guideFrame;

    private DpExpandableView courseExpandView;

    private ConvenientBanner activityBanner;

    private TextView targetTitle;
    private HomeSleepStateBean sleepStateBean;
    private HomeSleepTips sleepTips;

    private View headerView;

    private ViewPager navigationPager;
    private HomeChallengeSchedule challengeSchedule;
    private DolphinErrorView errorView;

    /**
     * Bound by id with click handling enabled. onClick handles this id, and showDevIcon toggles
     * its visibility.
     */
    @BindView(id = R.id.iv_home_dev, onclick = true)
    private ImageView devIcon;

    /**
     * The feed list, bound by id. Refresh, load-more, the header and the adapter are set on it in
     * setupFeedList.
     */
    @BindView(id = R.id.home_xr_reader)
    XRecyclerView recyclerView;
    private SleepDialogManager dialogManager;
    /**
     * Combined banner items in activity, lottery, lucky order. The banner click position indexes
     * into this list.
     */
    private List<BaseActivityModel> activityList;
    /**
     * Last schedule from renderChallengeSchedule, read by onGetPlanCompleteStateSuccess.
     */
    private NewSleepScheduleModel sleepSchedule;
    /**
     * While set, this flag and the two after it make refreshAfterGuides return early. The overlay
     * click callback saves each set flag to preferences as seen.
     */
    private boolean yesterdayAnalysisGuide;
    private boolean yesterdayStatusGuide;
    private boolean myCourseGuide;
    private FeedActionPresenter feedLikeController;
    /**
     * Set only when the sleep-plan guide overlay is actually shown.
     */
    private boolean sleepPlanGuide;
}
