/*
 * Runs the night-society screen: it asks NightSocietyPresenter for banners, a paged audio list, a
 * paged video list, news and a listener count, and fills the views from the View callbacks. The
 * pull-to-refresh listener adds one to pendingRequests per request it sends, and each success or
 * failure callback sends MSG_LOAD_DONE so the handler can subtract one and end the refresh at
 * zero. The radio in musicLayout and the inline video players in videoAdapter pause each other
 * when either starts. Phone-call events, network changes and PauseMediaEvent pause them, and flags
 * record which pauses may later be resumed. A five-minute timer closes the screen outside the
 * stored service hours, and onDestroy uploads and then clears the stored play-time rows.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.Manifest;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.sleep.dolphin.AppConfig;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.NewsAdapter;
import com.calsalio.sleep.dolphin.adapter.holder.BannerHolder;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.event.PauseMediaEvent;
import com.calsalio.sleep.dolphin.event.PhoneBusyEvent;
import com.calsalio.sleep.dolphin.event.PhoneIdleEvent;
import com.calsalio.sleep.dolphin.listener.PlayStateListener;
import com.calsalio.sleep.dolphin.model.AudioVideoMainModel;
import com.calsalio.sleep.dolphin.model.AudioVideoModel;
import com.calsalio.sleep.dolphin.model.BannerModel;
import com.calsalio.sleep.dolphin.model.MediaTimeModel;
import com.calsalio.sleep.dolphin.model.MediaTimePostModel;
import com.calsalio.sleep.dolphin.model.NewsModel;
import com.calsalio.sleep.dolphin.model.NightAllDataModel;
import com.calsalio.sleep.dolphin.mvp.model.NightSocietyModel;
import com.calsalio.sleep.dolphin.mvp.presenter.NightSocietyPresenter;
import com.calsalio.basemodule.receiver.NetStatusChangeReceiver;
import com.calsalio.sleep.dolphin.reciver.PhoneStatusReciver;
import com.calsalio.sleep.dolphin.utils.DateUtil;
import com.calsalio.sleep.dolphin.utils.DeviceUtil;
import com.calsalio.sleep.dolphin.utils.ListViewUtil;
import com.calsalio.sleep.dolphin.utils.MediaPlayUtil;
import com.calsalio.sleep.dolphin.utils.TimeUtil;
import com.calsalio.sleep.dolphin.view.NightSocietyMusicLayout;
import com.calsalio.sleep.dolphin.view.widget.banner.BannerHolderCreator;
import com.calsalio.sleep.dolphin.view.widget.banner.BannerPageTransformer;
import com.calsalio.sleep.dolphin.view.widget.banner.ConvenientBanner;
import com.calsalio.sleep.dolphin.view.widget.banner.OnItemClickListener;
import com.calsalio.sleep.dolphin.view.widget.mediaplaycontroller.VideoListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 夜社activity
 */
public class NightSocietyActivity extends DolphinBaseActivity<NightSocietyPresenter, NightSocietyModel> implements NightSocietyPresenter.NightSocietyView {


    /**
     * Broadcast action matched by the phone-state receiver that registerReceivers sets up.
     */
    public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE"; /*手机状态改变的action*/

    @BindView(id = R.id.video_listview)
    ListView videoListView;
    @BindView(id = R.id.musicLayout)
    NightSocietyMusicLayout musicLayout;
    @BindView(id = R.id.news_listview)
    ListView newsListView;

    @BindView(id = R.id.home_top_banner)
    ConvenientBanner homeTopBanner;


    @BindView(id = R.id.society_scrollview)
    PullToRefreshScrollView societyScrollView;


    @BindView(id = R.id.more_content_iv)
    ImageView moreContentIv;

    @BindView(id = R.id.rl_scnight_animlayout)
    RelativeLayout animLayout;//整个（上）

    @BindView(id = R.id.ll_scnight_animtop)
    LinearLayout animTop;//动画部分布局


    @BindView(id = R.id.iv_scnight_animl)
    ImageView animLeft;//摇摆左图

    @BindView(id = R.id.iv_scnight_animr)
    ImageView animRight;//摇摆右图

    @BindView(id = R.id.iv_scnight_lantern)
    ImageView lantern;//灯笼

    @BindView(id = R.id.rl_scnight_roof1)
    RelativeLayout roof1;//屋顶层 1

    @BindView(id = R.id.rl_scnight_roof2)
    RelativeLayout roof2;//屋顶层 2

    @BindView(id = R.id.rl_scnight_roof3)
    RelativeLayout roof3;//屋顶层 3

    @BindView(id = R.id.society_title)
    private CustomTitle societyTitle;

    /**
     * screenHeight is used by the scroll listener to work out how much of the page is visible
     * below the title and status bars.
     */
    protected int screenWidth;
    protected int screenHeight;

    private static final int DEFAULT_DELAY = 3000;
    /**
     * Default auto-turn interval in milliseconds for the banner; once looping, onPageSelected
     * replaces it with each page's own stay time.
     */
    private static final int BANNER_TURNING_TIME = 4000;

    /**
     * True only when more than one banner is shown; it gates auto-turning, manual paging, looping,
     * the indicator and the per-page stay time.
     */
    private boolean bannerLooping;
    /**
     * Replaced as a whole by onBannerLoaded, and while it stays empty every pull-to-refresh asks
     * for banners again.
     */
    private List<BannerModel> bannerList = new ArrayList<>();
    private List<NewsModel> newsList = new ArrayList<>();
    /**
     * Grows by one page per onVideoListLoaded and is never trimmed, so pulling to refresh adds
     * rows below the earlier ones.
     */
    private List<AudioVideoModel> videoList = new ArrayList<>();


    private NewsAdapter newsAdapter;
    private VideoListAdapter videoAdapter;

    /**
     * Counts the layout passes in which scrollToTopOnLayout has already reset the scroll position.
     */
    private int scrollCount = 0;

    //两个分页列表的总页数
    private int videoTotalPages = 0;
    private int newsTotalPages = 0;
    //两个分页列表当前的页数
    private int videoPage = 1;
    /**
     * videoPage and videoTotalPages page the audio list passed to loadAudioList. newsPage and
     * newsTotalPages page the list passed to loadVideoList. A total of 0 means no page of that
     * list has loaded yet.
     */
    private int newsPage = 1;
    //每页请求的条数
    private int pageSize = 20;

    //电台和视频是否因为电话而暂停播放
    private boolean musicPausedForCall;
    private boolean videoPausedForCall;

    //电台和视频是否因为非wifi环境而暂停播放
    private boolean musicPausedForNet;
    /**
     * Each flag is set only when a pause happens for its reason and is cleared when the user
     * starts that player again, so a later call end or Wi-Fi return will not resume media the user
     * chose to restart.
     */
    private boolean videoPausedForNet;

    // 电话状态接收器
    private PhoneStatusReciver phoneStateReceiver;
    private NetStatusChangeReceiver netStatusReceiver;

    private TimerTask serviceTimerTask;
    /**
     * The timer and its task are cancelled and nulled either by the task itself or in onDestroy,
     * whichever comes first.
     */
    private Timer serviceTimer;


    @Override
    protected int getLayoutId() {
        removeTitle();
        return R.layout.dp_aty_night_society;
    }

    /**
     * 控件的处理
     */
    @Override
    protected void attachWidget() {
        // The size is read once here, so it is not updated after a rotation or window resize.
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        videoListView.setFocusable(false);
        newsListView.setFocusable(false);
        societyTitle.setBackAndText("", R.drawable.ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }


    @Override
    protected void initParams() {
        // Registration here is paired with the unregister calls in onDestroy; without them the bus
        // and the receivers would keep calling into a destroyed activity.
        EventBus.getDefault().register(this);
        registerReceivers();
        // The service window bounds are read once, so a change to them in preferences only takes
        // effect the next time the screen is opened.
        final int startTime = SharePreferencesUtil.getInt(mContext, "serviceStartTime");
        final int endTime = SharePreferencesUtil.getInt(mContext, "serviceEndTime");
        serviceTimer = new Timer();
        serviceTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the toast, the back press
                // and the view work are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The screen closes only when the current time is outside the window and
                        // AppConfig.ignoreServiceTime is false. After closing, the task cancels
                        // itself and its timer so it runs no more.
                        if (!DateUtil.isWork(startTime, endTime)) {
                            if (!AppConfig.ignoreServiceTime) {
                                ToastUtil.showToast(NightSocietyActivity.this, mContext.getResources().getString(R.string.night_society_closed));
                                onBackPressed();
                                if (serviceTimerTask != null) {
                                    serviceTimerTask.cancel();
                                    serviceTimerTask = null;
                                }
                                if (serviceTimer != null) {
                                    serviceTimer.cancel();
                                    serviceTimer = null;
                                }
                            }
                        }
                    }
                });
            }
        };

        // The first check runs at once and then every 300000 ms, which is every 5 minutes.
        serviceTimer.schedule(serviceTimerTask, 0, 300000);

        startEnterAnimation();
        societyTitle.setTilte(getResources().getString(R.string.night_society_title));
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showLongToast(this, getResources().getString(R.string.network_unavailable));
        }
        //网络检测

        loadBanner();
        // These first requests are not added to pendingRequests. When their callbacks send
        // MSG_LOAD_DONE, the count is held at zero and onRefreshComplete is called, which does
        // nothing harmful when no refresh is showing.
        mPresenter.loadAudioList(videoPage, pageSize);
        mPresenter.loadVideoList(newsPage, pageSize);
        mPresenter.loadNews();
        mPresenter.loadStationListeners(false);

        // The adapters are built on the same list objects that onNewsLoaded and onVideoListLoaded
        // append to. Each callback also passes the list to setData and calls notifyDataSetChanged.
        newsAdapter = new NewsAdapter(this, newsList);
        newsListView.setAdapter(newsAdapter);
        videoAdapter = new VideoListAdapter(this, videoList);
        videoListView.setAdapter(videoAdapter);


        initBannerClickListener();

        societyScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // When offline, the refresh ends at once and sends no requests, so pendingRequests
                // is not touched.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showLongToast(NightSocietyActivity.this, getResources().getString(R.string.network_unavailable));
                    societyScrollView.onRefreshComplete();
                } else {
                    // Banners and news are fetched again only while nothing has loaded, so pulling
                    // after a successful load does not replace them.
                    if (bannerList.size() == 0) {
                        pendingRequests++;
                        mPresenter.loadBanner();
                    }
                    if (newsList.size() == 0) {
                        pendingRequests++;
                        mPresenter.loadNews();
                    }
                    // Fetches the next page while more remain. For example, with videoPage 1 and
                    // videoTotalPages 3, the page becomes 2 and page 2 is requested. With a total
                    // of 0, the page number stays as it is and the same page is asked for again.
                    if (videoPage < videoTotalPages || videoTotalPages == 0) {
                        pendingRequests++;
                        //总页数为0表示之前的请求没有成功，此时重新请求当前页
                        if (videoTotalPages != 0) {
                            videoPage++;
                        }
                        mPresenter.loadAudioList(videoPage, pageSize);
                    }
                    if (newsPage < newsTotalPages || newsTotalPages == 0) {
                        pendingRequests++;
                        //总页数为0表示之前的请求没有成功，此时重新请求当前页
                        if (newsTotalPages != 0) {
                            newsPage++;
                        }
                        mPresenter.loadVideoList(newsPage, pageSize);
                    }
                    // When both lists already sit on their last page, no paging request went out
                    // for them, so the spinner is stopped here. Otherwise it waits for
                    // MSG_LOAD_DONE to bring pendingRequests to zero.
                    if (videoPage == videoTotalPages && newsPage == newsTotalPages) {
                        societyScrollView.onRefreshComplete();
                    }
                }
            }
        });

        ((ListenerScrollView) societyScrollView.getRefreshableView())
                .setScrollListener(new ListenerScrollView.ScrollListener() {
                    @Override
                    public void onScrollChanged(ListenerScrollView source, int x, int y,
                                              int oldx, int oldy) {
                        // Each row's position is estimated from the list height divided by the
                        // item count. For example, with a 300 px banner, a 400 px music block and
                        // 10 dp equal to 30 px, the offset is 760. With a 1000 px list of 5 rows,
                        // each row is 200 px. For row 1, the bottom is at 760 + 2 * 200 + 20 =
                        // 1180.
                        if (videoAdapter.getCurrentController() != null) {
                            /**
                             * 为了防止在view滑出屏幕时，item上正在播放的视频内容与播放按钮在有联动在该item仍存在的情况下，
                             * 内容划出屏幕，但是播放按钮依旧显示，不符合逻辑，
                             * 所以计算，该item滑出屏幕后，将其重置为初始状态。
                             */
                            /*首先取得非视频展示的item的高度*/
                            float itemTotalHeight = homeTopBanner.getHeight() + musicLayout.getHeight() + (2 * com.calsalio.ui.sdk.avloading.util.DensityUtil.dip2px(NightSocietyActivity.this,
                                    10));
                            /*该item完全滑出屏幕的位置*/
                            float itemAllOver = itemTotalHeight + (videoAdapter.getCurrentController().getPosition() + 1)
                                    * 1.0f * videoListView.getHeight() / videoAdapter.getCount() + 20;

                            /*屏幕高度减去标题栏和状态栏的高度*/
                            /*该item完全出现在屏幕上的位置*/
                            float curItemAll = screenHeight - societyTitle.getHeight() - ScreenUtils.getStatusHeight(NightSocietyActivity.this);

                            /*该item处于屏幕时的位置*/
                            float curItemPosition = itemTotalHeight + (videoAdapter.getCurrentController().getPosition()) * 1.0f * videoListView.getHeight() /
                                    videoAdapter.getCount() - y;

                            // If the scroll offset y passes the row's bottom, the row has left the
                            // top of the screen. In the example, any y above 1180 resets the
                            // player and clears the current controller.
                            if (y > itemAllOver) {//完全滑出屏幕
                                videoAdapter.getCurrentController().reset();
                                videoAdapter.setCurrentController(null);
                            } else {
                                // This handles rows below the view: for row 1 at y 0, the top is
                                // at 760 + 200 = 960. If that is larger than the visible height,
                                // the player is reset too.
                                if (curItemPosition > curItemAll) {//从下侧开始看不见
                                    videoAdapter.getCurrentController().reset();
                                    videoAdapter.setCurrentController(null);
                                }

                            }
                        }
                    }

                });
        // When a video starts, the radio is paused and both video pause flags are cleared, so only
        // one kind of media plays at a time.
        videoAdapter.setPlayListener(new PlayStateListener() {
            @Override
            public void onPlayStart() {
                MobclickAgent.onEvent(mContext, "fulishe_open_video");
                if (musicLayout.isPlaying()) {
                    musicLayout.pause();
                }
                // MediaPlayUtil.setPlaying is switched to true on every start and to false on
                // every stop, by both the video and the radio listeners.
                MediaPlayUtil.setPlaying(mContext, true);
                videoPausedForNet = false;
                videoPausedForCall = false;
            }

            @Override
            public void onPlayStop() {
                MediaPlayUtil.setPlaying(mContext, false);
            }
        });
        // When the radio starts, any video player is reset and detached, the listener count is
        // requested with true, and the radio's pause flags are cleared. When it stops, the count
        // is requested with false.
        musicLayout.setPlayListener(new PlayStateListener() {
            @Override
            public void onPlayStart() {

                MobclickAgent.onEvent(mContext, "fulishe_open_radio");
                if (videoAdapter.getCurrentController() != null) {
                    videoAdapter.getCurrentController().reset();
                    videoAdapter.setCurrentController(null);
                }
                mPresenter.loadStationListeners(true);
                MediaPlayUtil.setPlaying(mContext, true);
                musicPausedForNet = false;
                musicPausedForCall = false;
            }

            @Override
            public void onPlayStop() {
                mPresenter.loadStationListeners(false);
                MediaPlayUtil.setPlaying(mContext, false);
            }
        });
    }

    /**
     * Check runtime permissions.
     *
     * @return runtime permissions.
     */
    @Override
    protected String[] getRunPermissions() {
        // Returns the runtime permissions the base activity is to check for this screen.
        return new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO};
    }


    /**
     * 开启动画
     */
    private void startEnterAnimation() {
        animLayout.setVisibility(View.VISIBLE);
        // Moves 10 px to the left over 500 ms, then plays once more in reverse, so the swing takes
        // 1000 ms and ends back at its start.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, -10f, 0.0f, 0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setRepeatMode(Animation.REVERSE);


        // The left image exits with exit_from_right and the right image with exit_from_left. The
        // whole overlay is hidden only when the right image's exit ends.
        final Animation rightExitAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_from_right);
        final Animation leftExitAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_from_left);
        leftExitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animLeft.startAnimation(rightExitAnimation);
                animRight.startAnimation(leftExitAnimation);
                // animTop is hidden 300 ms after the exits start, through the same handler that
                // counts refresh requests.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animTop.setVisibility(View.GONE);
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // One Animation instance drives all four views, so the lantern and the three roof layers
        // swing in step.
        lantern.startAnimation(translateAnimation);
        roof1.startAnimation(translateAnimation);
        roof2.startAnimation(translateAnimation);
        roof3.startAnimation(translateAnimation);
    }

    private void initBannerClickListener() {
        homeTopBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap while offline only shows a toast. A position outside bannerList does
                // nothing, which keeps get(position) in range.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(NightSocietyActivity.this, getResources().getString(R.string.network_unavailable));
                } else {
                    if (bannerList == null || bannerList.isEmpty() || bannerList.size() <= position) {
                    } else {
                        BannerModel bannerModel = bannerList.get(position);
                        // Operate type 2 opens RedShareActivity. Type 4 first reports the click
                        // through the presenter, then opens a web page at the banner URL, or at a
                        // fixed fallback address when the URL is empty. Other types do nothing.
                        if (bannerModel.getOperateType() == 2) {
                            MobclickAgent.onEvent(mContext, "fulishe_click_redbag");

                            RedShareActivity.start(NightSocietyActivity.this, bannerModel.getOperateType(), bannerModel.getOperateId());
                        } else if (bannerModel.getOperateType() == 4) {
                            mPresenter.reportOperation(TimeUtil.getCurrentTime(), bannerModel.getOperateId(), bannerModel.getOperateType(), 2);
                            WebViewActivity.startSimple(NightSocietyActivity.this, bannerModel.getTitle(), TextUtils.isEmpty(bannerModel.getUrl()) ? "http://www.default-site.example" : bannerModel.getUrl(), false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void scrollToTopOnLayout() {
        videoListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Scrolls the page back to the top on each of the first four global layouts of the
                // video list. After four it stops, so later layouts no longer move the user's
                // scroll position.
                if (scrollCount < 4) {
                    societyScrollView.scrollTo(0, 0);
                    scrollCount++;
                }
            }
        });
    }

    /**
     * The only message that messageListener handles; every load callback sends it once, whether it
     * succeeded or failed.
     */
    private static final int MSG_LOAD_DONE = 0x01;

    // 每个请求结束时计数减一，全部结束后停止下拉刷新
    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_DONE) {
                // The count is never allowed below zero. This matters because the first loads from
                // initParams were never counted, yet they still send MSG_LOAD_DONE.
                if (pendingRequests > 0) {
                    pendingRequests--;
                }
                if (pendingRequests == 0) {
                    societyScrollView.onRefreshComplete();
                }
            }

        }
    };
    /**
     * Number of refresh requests still waiting for a callback; only the pull-to-refresh listener
     * adds to it.
     */
    private int pendingRequests;
    /**
     * Field initializers run in source order, so messageListener already exists when this handler
     * is built with it.
     */
    private HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(messageListener);


    private void loadBanner() {
        mPresenter.loadBanner();
    }

    private void setupBanner() {
        homeTopBanner.setVisibility(View.VISIBLE);
        moreContentIv.setVisibility(View.GONE);
        // Looping is on only for two or more banners. For example, one banner gives a fixed page
        // with no indicator, and its auto-turn is stopped.
        if (bannerList.size() > 1) {
            bannerLooping = true;
        } else {
            bannerLooping = false;
        }
        // Every page is drawn by a new BannerHolder over the current bannerList.
        homeTopBanner.setPages(new BannerHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerHolder();
            }
        }, bannerList);

        //设置viewPager的滑动监听
        homeTopBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //设置不同广告页的停留时长
                if (bannerLooping) {
                    // getStayTime is in seconds, so a value of 5 keeps that page on screen for
                    // 5000 ms before the next turn.
                    homeTopBanner.setStayTime(bannerList.get(position).getStayTime() * 1000);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        homeTopBanner.setPageTransformer(new BannerPageTransformer());
        homeTopBanner.setManualPageable(bannerLooping);//设置是否可以手动翻页
        homeTopBanner.setCanLoop(bannerLooping);//设置是否可以循环滑动

        if (bannerLooping) {
            homeTopBanner.setPageIndicator(new int[]{R.mipmap.banner_indicator, R.mipmap.banner_indicator_focused});
            homeTopBanner.setPointViewVisible(true);//设置指示器可见
            startBannerTurning();
        } else {
            homeTopBanner.setPointViewVisible(false);//设置指示器不可见，默认是可见
            stopBannerTurning();
        }
    }

    /**
     * Does nothing when bannerLooping is false, so a single banner never auto-turns.
     */
    public void startBannerTurning() {
        if (bannerLooping)
            homeTopBanner.startTurning(BANNER_TURNING_TIME);//开始自动翻页
    }

    public void stopBannerTurning() {
        homeTopBanner.stopTurning();//停止翻页
    }

    @Override
    public void onBannerLoaded(List<BannerModel> list) {
        // The done message is sent before the list is checked, so an empty response still counts
        // as a finished request.
        handler.sendEmptyMessage(MSG_LOAD_DONE);
        if (list.size() != 0) {
            List<BannerModel> list1 = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Moves the first banner of operate type 2 to the front and keeps the rest in
                // order. For example, [A:1, B:2, C:4] becomes [B, A, C]. Only that first type-2
                // banner is moved.
                if (list.get(i).getOperateType() == 2) {
                    list1.add(list.get(i));
                    for (int j = 0; j < list.size(); j++) {
                        if (i == j) {

                        } else {
                            list1.add(list.get(j));
                        }
                    }
                    bannerList = list1;
                    setupBanner();
                    return;
                }
            }
            // With no type-2 banner, the server order is used as given.
            bannerList = list;
            setupBanner();
        } else {
            // An empty list hides the banner and shows the placeholder image, the same as a
            // failure.
            showBannerPlaceholder();
        }


    }

    @Override
    public void onBannerFailed(Throwable e) {
        showBannerPlaceholder();
        handler.sendEmptyMessage(MSG_LOAD_DONE);


    }


    @Override
    public void onAudioListLoaded(AudioVideoMainModel audioVideoMainModel) {
        // The audio total comes from the pager, and setData receives only this page's list rather
        // than a list built up over earlier pages.
        videoTotalPages = audioVideoMainModel.getPager().getTotalPages();
        musicLayout.setData(audioVideoMainModel.getList());
        handler.sendEmptyMessage(MSG_LOAD_DONE);
    }

    @Override
    public void onAudioListFailed(Throwable e) {
        handler.sendEmptyMessage(MSG_LOAD_DONE);
        // On failure the radio receives null data, and the request is still counted as done.
        musicLayout.setData(null);
    }

    @Override
    public void onVideoListLoaded(AudioVideoMainModel videoList) {
        // The video total comes from the pager, and the page's rows are appended to the list the
        // adapter already holds.
        newsTotalPages = videoList.getPager().getTotalPages();
        this.videoList.addAll(videoList.getList());
        videoAdapter.setData(this.videoList);
        videoAdapter.notifyDataSetChanged();
        // The scroll listener derives row heights from videoListView.getHeight(), so its numbers
        // depend on this call after each data change.
        ListViewUtil.setListViewHeight(videoListView);
        handler.sendEmptyMessage(MSG_LOAD_DONE);
    }

    @Override
    public void onVideoListFailed(Throwable e) {
        handler.sendEmptyMessage(MSG_LOAD_DONE);
    }

    @Override
    public void onNewsLoaded(List<NewsModel> list) {
        // News rows are appended, but pull-to-refresh asks for news only while the list is empty.
        newsList.addAll(list);
        newsAdapter.setData(newsList);
        newsAdapter.notifyDataSetChanged();
        ListViewUtil.setListViewHeight(newsListView);
        handler.sendEmptyMessage(MSG_LOAD_DONE);
    }


    @Override
    public void onNewsFailed(Throwable e) {
        handler.sendEmptyMessage(MSG_LOAD_DONE);
    }


    @Override
    public void onMediaTimeUploaded(String result) {
    }

    @Override
    public void onMediaTimeUploadFailed(Throwable e) {
    }

    @Override
    public void onNightAllDataLoaded(NightAllDataModel nightAllDataModel) {
    }

    @Override
    public void onNightAllDataFailed(Throwable e) {

    }

    @Override
    public void onStationListenersLoaded(String listeners) {
        musicLayout.setStationListeners(listeners);

    }

    @Override
    public void onStationListenersFailed(Throwable e) {
        // "--" is shown in place of a count when the request fails.
        musicLayout.setStationListeners("--");
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        // Resets the active video player on pause but keeps it as the current controller. The
        // scroll, back and network code check this controller and its player for null.
        if (videoAdapter.getCurrentController() != null) {
            videoAdapter.getCurrentController().reset();
        }
    }


    @Override
    protected void onDestroy() {
        // The play-time upload runs before super.onDestroy, while the presenter can still be used.
        // The receivers and the timer are stopped first so they cannot act during teardown.
        EventBus.getDefault().unregister(this);
        unregisterReceivers();
        musicLayout.stop();
        if (serviceTimerTask != null) {
            serviceTimerTask.cancel();
            serviceTimerTask = null;
        }
        if (serviceTimer != null) {
            serviceTimer.cancel();
            serviceTimer = null;
        }
        uploadMediaTime();
        super.onDestroy();
    }


    /**
     * 当销毁该页面时调用上传时间的方法
     */
    private void uploadMediaTime() {
        // Reads every stored MediaTimeModel row through ActiveAndroid. An upload is sent only when
        // at least one row exists, and it carries the device IMEI with the rows as a single JSON
        // body.
        List<MediaTimeModel> mediaTimeModelList = new Select().from(
                MediaTimeModel.class).execute();
        if (mediaTimeModelList != null && mediaTimeModelList.size() > 0) {
            MediaTimePostModel model = new MediaTimePostModel();
            model.setImei(DeviceUtil.getImei(mContext));
            model.setTimeList(mediaTimeModelList);

            mPresenter.uploadMediaTime(GsonUtil.getInstance()
                    .toJson(model));
        }

        // The table is cleared right after the JSON is handed to the presenter, without waiting
        // for onMediaTimeUploaded, and also when there was nothing to send.
        new Delete().from(MediaTimeModel.class).execute();
    }

    @Override
    public void onBackPressed() {

        // When a video player exists and its getCurrentScreen() returns 1, back calls
        // exitWindowFullScreen and the activity stays open. In every other case the normal back
        // handling runs.
        if (videoAdapter.getCurrentController() == null) {
            super.onBackPressed();
        } else {
            if (videoAdapter.getCurrentController().getMediaPlayer() != null) {
                if (videoAdapter.getCurrentController().getCurrentScreen() == 1) {
                    videoAdapter.getCurrentController().exitWindowFullScreen();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }

        }
    }


    /**
     * 没有banner数据时显示占位图
     */
    private void showBannerPlaceholder() {
        // Shows moreContentIv in place of the banner whenever there are no banners to show.
        homeTopBanner.setVisibility(View.GONE);
        moreContentIv.setVisibility(View.VISIBLE);
    }


    /**
     * 注册电话状态和网络状态广播
     */

    public void registerReceivers() {
        phoneStateReceiver = new PhoneStatusReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PHONE_STATE);
        // 将优先级尽量提高，以保证最先收到广播
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneStateReceiver, filter);

        netStatusReceiver = new NetStatusChangeReceiver();
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(netStatusReceiver, netFilter);

        // The listener is attached after registration and cleared in unregisterReceivers.
        netStatusReceiver.setNetStatusListener(new NetStatusChangeReceiver.INetStatus() {
            @Override
            public void netStatus(NetStatusChangeReceiver.NetStatus status) {
                // Leaving Wi-Fi pauses only media that is actually playing. It shows the Wi-Fi
                // dialog or hint and sets the matching net flag.
                if (status != NetStatusChangeReceiver.NetStatus.NET_WIFI) {
                    if (videoAdapter.getCurrentController() != null) {
                        if (videoAdapter.getCurrentController().getMediaPlayer() != null && videoAdapter.getCurrentController().getMediaPlayer().isPlaying()) {
                            videoAdapter.getCurrentController().pause();
                            videoAdapter.getCurrentController().showWifiDialog();//非wifi环境
                            videoPausedForNet = true;
                        }
                    }
                    if (musicLayout.isPlaying()) {
                        musicLayout.pause();
                        musicLayout.showWifiHint();//非wifi环境
                        musicPausedForNet = true;
                    }
                } else {
                    // Back on Wi-Fi, media resumes only if this receiver paused it and the
                    // player's state is 5. The radio also shows the station again and asks for the
                    // listener count with true.
                    if (videoPausedForNet && videoAdapter.getCurrentController() != null && videoAdapter.getCurrentController().getMediaPlayer() != null) {
                        if (videoAdapter.getCurrentController().getCurrentState() == 5) {
                            videoAdapter.getCurrentController().start();
                            videoPausedForNet = false;
                        }
                    }
                    if (musicPausedForNet) {
                        if (musicLayout.getCurrentState() == 5) {
                            musicLayout.resume();
                            musicLayout.showStation();
                            mPresenter.loadStationListeners(true);
                            musicPausedForNet = false;
                        }
                    }
                }
            }
        });
    }

    public void unregisterReceivers() {
        // Uses the same receiver instances that registerReceivers created, so it must run after
        // that method.
        unregisterReceiver(phoneStateReceiver);
        unregisterReceiver(netStatusReceiver);
        netStatusReceiver.setNetStatusListener(null);
    }


    /**
     * 通话状态被占用的响应
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(PhoneBusyEvent event) {
        // An incoming or active call pauses whatever is playing and sets the call flags, so the
        // idle event can resume exactly those players.
        if (musicLayout.isPlaying()) {
            musicLayout.pause();
            musicPausedForCall = true;
        }
        if (videoAdapter.getCurrentController() != null) {
            if (videoAdapter.getCurrentController().getMediaPlayer() != null && videoAdapter.getCurrentController().getMediaPlayer().isPlaying()) {
                videoAdapter.getCurrentController().pause();
                videoPausedForCall = true;
            }
        }
    }

    /**
     * 通话状态空闲的响应
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(PhoneIdleEvent event) {
        // The radio resumes only when the call paused it and its state is 5. The video flag is
        // cleared whether or not a player is still there to restart.
        if (musicPausedForCall && musicLayout.getCurrentState() == 5) {
            musicLayout.resume();
            musicPausedForCall = false;
        }
        if (videoPausedForCall) {
            if (videoAdapter.getCurrentController() != null && videoAdapter.getCurrentController().getMediaPlayer() != null) {
                videoAdapter.getCurrentController().start();
            }
            videoPausedForCall = false;
        }
    }

    @Subscribe
    public void onEventMainThread(PauseMediaEvent event) {
        // Pauses both players without setting any flag, so neither a call ending nor a return to
        // Wi-Fi will resume them.
        if (musicLayout.isPlaying()) {
            musicLayout.pause();
        }
        if (videoAdapter.getCurrentController() != null && videoAdapter.getCurrentController().getMediaPlayer() != null) {
            if (videoAdapter.getCurrentController().getMediaPlayer().isPlaying()) {
                videoAdapter.getCurrentController().pause();
            }
        }
    }

}
