/*
 * Shows one user's profile: a header with avatar, name, sex, age, city and activity counts, above
 * a paged list of that user's posts. The list uses one of two layouts, picked by the role type in
 * the launching Intent. attachWidget reads the user id and role type, builds the header and
 * chooses the adapter. initParams starts the first presenter load, whose success or failure
 * callbacks fill the header and list, with loadType separating first load from load-more. PGC
 * pages by publish-time cursor and UGC by page number; EventBus keeps PGC items in sync with like,
 * comment and read changes, and scrolling fades in the action bar.
 */
package com.calsalio.sleep.dolphin.component.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.share.ShareManager;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basemodule.view.LoadingView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.CommunityProxy;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserDynamicBean;
import com.calsalio.communitybase.bean.UserDynamicFeedBean;
import com.calsalio.communitybase.bean.UserInfoNewBean;
import com.calsalio.communitybase.DateUtils;
import com.calsalio.communitybase.FeedUserHomePresenter2;
import com.calsalio.communitybase.ColorUtil;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.FeedUserHomeModel2;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.FeedItem;
import com.calsalio.communitybase.UserDynamicItem;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.AlbumListFragmentDpXRCourseListFooter;
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedUserDynamicAdapter;
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedUserHomeAdapterPGC;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedUserHomeContract2;
import com.calsalio.sleep.dolphin.component.feed.fragment.ReportDialogFragment;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.event.CommentChangeEvent;
import com.calsalio.sleep.dolphin.event.FeedActionEvent;
import com.calsalio.sleep.dolphin.manager.CmsUrls;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户个人主页2
 */
public class FeedUserHomeActivity2 extends DolphinBaseActivity<FeedUserHomePresenter2, FeedUserHomeModel2>
        implements FeedUserHomeContract2.View {

    /**
     * Tag for the Logc.log calls in the report callbacks and the two test buttons.
     */
    private final static String TAG = "FeedUserHomeActivity2";

    /**
     * Request code passed to the login screen when a user who is not logged in tries to report
     * this profile.
     */
    private static final int REQUEST_LOGIN = 100;

    /**
     * Intent extra keys written by start() and read back as strings in attachWidget, so callers
     * must pass the role type as a String such as "1001", not as an int.
     */
    public static final String USER_ID = "userid";
    public static final String ROLE_TYPE = "roleType";   // 1001 为 PGC，其余为 UGC

    /**
     * The single list for both modes; the inflated header becomes its first row and a custom
     * footer shows load-more state.
     */
    @BindView(id = R.id.rcv_comment)
    XRecyclerView commentRecyclerView;
    @BindView(id = R.id.loading_view)
    LoadingView loadingView;

    @BindView(id = R.id.action_bar)
    RelativeLayout actionBar;
    @BindView(id = R.id.actionbar_dividline)
    View actionBarDivider;
    @BindView(id = R.id.status_bar)
    View statusBar;

    /**
     * Views marked onclick reach onClick below, where only the share and back layouts have their
     * own cases; taps on the action-bar avatar and name fall to the default branch.
     */
    @BindView(id = R.id.iv_actionbar_avatar, onclick = true)
    SimpleDraweeView actionBarAvatar;
    @BindView(id = R.id.tv_actionbar_name, onclick = true)
    TextView actionBarName;
    @BindView(id = R.id.rl_share, onclick = true)
    RelativeLayout shareLayout;
    @BindView(id = R.id.layout_left, onclick = true)
    LinearLayout leftLayout;

    //头部信息
    private View headerView;
    /**
     * Header children, looked up once in initHeaderView and filled by bindUserInfo.
     */
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private ImageView sexView;
    private TextView ageView;
    private TextView addressView;
    private TextView zanView;
    private TextView actionNumView;

    /**
     * Both are set once from the Intent; roleType "1001" selects PGC in every branch of this class
     * that checks it.
     */
    private String userId;
    private String roleType;

    /**
     * Only one of these is created, depending on roleType, and the other stays null; this is why
     * the event handlers return early when pgcAdapter is null.
     */
    private FeedUserDynamicAdapter ugcAdapter;
    private FeedUserHomeAdapterPGC pgcAdapter;

    /**
     * Kept so the callbacks can hide it on an empty first page or set its hint text when load-more
     * fails.
     */
    private AlbumListFragmentDpXRCourseListFooter loadingMoreFooter;

    /**
     * The most recently shown report dialog, kept so the report callbacks can reset its submitted
     * state and dismiss it.
     */
    private ReportDialogFragment reportDialog;

    /**
     * Profile from the first successful load. Until then it is null, so share() does nothing and
     * UGC item taps are ignored.
     */
    private UserInfoNewBean userInfo;

    /**
     * Set on the first call to addReportShareItem so the report entry is added to the share dialog
     * at most once per activity.
     */
    private boolean shareHooked;

    /**
     * 0 means first load and 2 means load-more. Both the success and failure callbacks branch on
     * it, so it must be set before each presenter call. page is the UGC page for the next
     * load-more: loadData resets it to 1 and each non-empty page advances it. lastPublishTime is
     * the PGC cursor: "0" for the first load, then the publish time of the last item shown.
     */
    private int loadType = 0;
    private int page = 1;
    private String lastPublishTime;

    /**
     * Running sum of vertical scroll deltas in pixels, used as the list's scroll offset by the
     * action-bar effects.
     */
    private int scrollY = 0;

    /**
     * Pixel value of 100dp; once scrollY passes it, the avatar and name appear in the action bar.
     */
    private int avatarShowThreshold;

    /**
     * Pixel value of 80dp; the action bar goes from transparent to opaque over this scroll
     * distance.
     */
    private int fadeDistance;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_feed_user_home2;
    }

    @Override
    protected void attachWidget() {
        removeTitle();
        // The extras must be read before initRecyclerView, which chooses the adapter and header
        // height from roleType.
        userId = getIntent().getStringExtra(USER_ID);
        roleType = getIntent().getStringExtra(ROLE_TYPE);

        // Converted from dp once here so the scroll listener compares plain pixel values.
        avatarShowThreshold = DensityUtil.dip2px(mContext, 100.0F);
        fadeDistance = DensityUtil.dip2px(mContext, 80.0F);

        bindUserButtons();

        initErrorView();

        initRecyclerView();
    }

    @Override
    protected void initParams() {
        // The EventBus registration here is paired with the unregister in onDestroy.
        loadData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only back and share have actions here; other bound views pass through to the default
        // branch.
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.rl_share:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * Turns on the base activity's sharing, including QQ and QQ Zone targets. The shareManager
     * used by share() and addReportShareItem comes from that base class.
     */
    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQZoneShare() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(final FeedActionEvent event) {
        // In UGC mode there is no pgcAdapter, so feed events are ignored.
        if (pgcAdapter == null) {
            return;
        }
        // Types 1, 2 and 5 all end in the same pgcAdapter.refreshFeed call through different
        // helpers; any other type is ignored.
        switch (event.type) {
            case 1:
                refreshFeedCommentCount(event.feed);
                break;
            case 2:
                refreshFeedItem(event.feed);
                break;
            case 5:
                Logc.print("ReadEvent onEventMainThread homefragment:" + event.feed.getReadNum());
                refreshFeedReadCount(event.feed);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(CommentChangeEvent event) {
        // Actions 1 and 2 update the comment count, passing the action (1 add, 2 remove) through to
        // the adapter.
        if (pgcAdapter != null && (event.action == 2 || event.action == 1)) {
            if (event.action == 1) {
                pgcAdapter.updateCommentCount(event.comment.getFeedId(), event.count, 1, commentRecyclerView);
            } else if (event.action == 2) {
                pgcAdapter.updateCommentCount(event.comment.getFeedId(), event.count, 2, commentRecyclerView);
            }
        }
    }

    private void initErrorView() {
        // errorView is an inherited field. Its retry button reloads only when the network is
        // available; otherwise it shows a toast and the error view stays up.
        errorView = (DolphinErrorView) findView(R.id.dp_feed_comment_errorview);
        errorView.setBgDrawable(R.drawable.errorview_home_color_bg);
        errorView.setErrorTextColor(R.color.dp_feed_comment_error_text_color);
        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    hideErrorView();
                    loadData();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        errorView.hide();
    }

    private void initRecyclerView() {

        commentRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The header is inflated and added before any adapter is set. Pull-to-refresh is off, so
        // the only fetches come from loadData and the load-more listener.
        initHeaderView();
        commentRecyclerView.addHeaderView(headerView);

        commentRecyclerView.setPullRefreshEnabled(false);
        commentRecyclerView.setLoadingMoreEnabled(true);

        loadingMoreFooter = new AlbumListFragmentDpXRCourseListFooter(mContext);
        loadingMoreFooter.setBackgroundResource(R.color.home_bg_color);
        commentRecyclerView.setLoadingMoreFooter(loadingMoreFooter);
        commentRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Left empty because pull-to-refresh is disabled just above.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // PGC mode: a tap opens the feed detail, and sub-clicks toggle likes, open comments or
        // open the author's profile.
        if ("1001".equals(roleType)) {
            pgcAdapter = new FeedUserHomeAdapterPGC(mContext);
            commentRecyclerView.setAdapter(pgcAdapter);

            pgcAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FeedItem>() {
                @Override
                public void onItemClick(View view, FeedItem data, int position) {
                    // 类型 1 为空页面占位项
                    if (data.getType() != 1) {
                        Logc.print("mArticleAdapter onItemClick:" + position);
                        FeedDetailH5Activity2
                                .start3(mContext, data.getFeed());
                    }
                }
            });

            pgcAdapter.setOnItemSubClickListener(new FeedUserHomeAdapterPGC.OnItemSubClickListener<FeedItem>() {
                @Override
                public void onItemLikeClick(View view, FeedItem data, int position) {
                    Logc.print("mArticleAdapter onItemLikeClick:" + position);
                    // likeStatus 1 marks a feed as already liked, so a tap unlikes it. The
                    // presenter's result comes back through onLikeFeedSuccess or
                    // onUnLikeFeedSuccess, which update the row through pgcAdapter.
                    if (data.getFeed().getLikeStatus() == 1) {
                        mPresenter.unlikeFeed2(data.getFeed());
                    } else {
                        mPresenter.likeFeed2(data.getFeed());
                    }
                }

                @Override
                public void onItemOpenCommentClick(View view, FeedItem data, int position) {
                    FeedCommentActivity.start(mContext, data.getFeed().getFeedId());
                }

                @Override
                public void onItemOpenUserHomeClick(View v, FeedItem data, int pos) {
                    Logc.print("mArticleAdapter onItemOpenUserHomeClick:" + pos);
                    // Opens the author's profile only when the feed carries user info;
                    // FeedNavigator chooses the screen from that info.
                    if (data != null && data.getFeed().getUserInfo() != null) {
                        FeedNavigator.openProfileByRole(mContext, data.getFeed().getUserInfo());
                    }
                }
            });

        } else {
            //UGC
            headerView.findViewById(R.id.ll_action_zan_layout).setVisibility(View.GONE);
            // UGC mode hides the like/collection counter and gives the header its shorter UGC
            // height before the adapter is attached.
            RelativeLayout rlHead = (RelativeLayout) headerView.findViewById(R.id.rl_head);
            rlHead.getLayoutParams().height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_feed_user_home2_header_height_ugc);
            ugcAdapter = new FeedUserDynamicAdapter(mContext);
            commentRecyclerView.setAdapter(ugcAdapter);

            ugcAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<UserDynamicItem>() {
                @Override
                public void onItemClick(View view, UserDynamicItem data, int position) {
                    if (data.getType() != 1) {
                        UserDynamicFeedBean bean = data.getFeedBean();
                        // The tapped item is converted to a FeedBean using roleType and the
                        // owner's id from userInfo, so taps before the first load finishes do
                        // nothing.
                        if (bean != null && userInfo != null) {
                            FeedBean feedBean = UserDynamicItem.toFeedBean(bean, roleType, userInfo.getUserId());
                            FeedDetailH5Activity2.start3(mContext, feedBean);
                        }
                    }
                }
            });
        }

        // The scroll listener is added in both modes, so the action-bar fade works for PGC and UGC
        // alike.
        commentRecyclerView.addOnScrollListener(onScrollListener);
    }

    private void loadData() {
        // Used for the first load and for retries from the error view. It resets loadType and the
        // mode's paging state before calling the presenter, and hides the list behind the loading
        // view until a callback answers.
        loadType = 0;
        showLoadingView();
        commentRecyclerView.setVisibility(View.GONE);
        if ("1001".equals(roleType)) {
            //pgc
            lastPublishTime = "0";
            mPresenter.loadUserInfoPage(userId);
        } else {
            //UGC
            page = 1;
            mPresenter.loadUserHome(userId);
        }
    }


    private void loadMore() {
        // PGC asks for items older than lastPublishTime; UGC asks for page number page with 10
        // items per page.
        loadType = 2;

        if ("1001".equals(roleType)) {
            //PGC
            mPresenter.loadUserPageByTag(userId, lastPublishTime);
        } else {
            //UGC
            mPresenter.loadUserDynamicPage(userId, page, 10);
        }
    }

    @Override
    public void onLikeFeedFailed(int errCode, String errorMsg) {
        // The message depends on connectivity at the moment of failure, not on errCode.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_server));
        }
    }

    @Override
    public void onUnLikeFeedFailed(int errCode, String errorMsg) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_unlike_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_unlike_failed_server));
        }
    }

    @Override
    public void onReportCommentFailed(int errCode, String errorMsg) {
        // The dialog is reset before any dismiss. With no network it stays open so the report can
        // be sent again; otherwise the server's message is shown and the dialog is dismissed.
        Logc.log(TAG, "reportComment onReportCommentFailed:" + errorMsg);
        resetReportDialog();
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_report_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, errorMsg);
            if (reportDialog != null) {
                reportDialog.dismiss();
            }
        }
    }

    @Override
    public void onLikeFeedSuccess(FeedBean bean) {

        // Only the PGC like listener triggers likes, so pgcAdapter is set whenever this runs.
        pgcAdapter.applyLike(bean, commentRecyclerView);
    }

    @Override
    public void onUnLikeFeedSuccess(FeedBean bean) {
        pgcAdapter.cancelLike(bean, commentRecyclerView);

    }

    @Override
    public void onReportCommentSuccess(String msgCode) {
        Logc.log(TAG, "reportComment onReportCommentSuccess:" + msgCode);
        resetReportDialog();
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_comment_report_success));
    }


    @Override
    public void onGetUserFeedListSuccess(UserInfoNewBean userInfoNewBean, List<FeedBean> feedBeans) {
        // PGC result. On the first load it stores the profile, fills the header and replaces the
        // list. An empty result shows the single placeholder item and turns load-more off.
        if (loadType == 0) {

            this.userInfo = userInfoNewBean;

            hideLoadingView();
            bindUserInfo(userInfoNewBean, null);
            if (feedBeans == null || feedBeans.size() == 0) {
                //显示空页面
                loadingMoreFooter.setVisibility(View.GONE);
                commentRecyclerView.setLoadingMoreEnabled(false);
                pgcAdapter.clear();
                pgcAdapter.add(0, FeedItem.createDefault());
            } else {
                //重置Adapter绑定数据
                pgcAdapter.clear();
                pgcAdapter.addAll(0, toFeedItems(feedBeans));
                // The cursor becomes the publish time of the last item, so the next loadMore
                // continues from there.
                lastPublishTime = feedBeans.get(feedBeans.size() - 1).getPublishTime();

                //当第一页数据很少不足两屏时【3】就不会触发加载更多
                if (feedBeans.size() < 3) {
                    // For example, a first page of 2 items marks the list as finished, while 3 or
                    // more leave load-more on.
                    commentRecyclerView.setNoMore(true);
                }
            }
            commentRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // Load-more result: the footer is completed first. An empty page ends paging;
            // otherwise the items are appended and the cursor moves to the new last item.
            commentRecyclerView.loadMoreComplete();
            if (feedBeans == null || feedBeans.size() == 0) {
                commentRecyclerView.setNoMore(true);
            } else {
                //加载更多完成
                pgcAdapter.addItemsToLast(toFeedItems(feedBeans));
                lastPublishTime = feedBeans.get(feedBeans.size() - 1).getPublishTime();
            }
        }
    }

    @Override
    public void onGetUserFeedListSuccess(UserInfoNewBean userInfoNewBean, UserDynamicBean dynamicBean) {
        // UGC result. The adapter also receives the profile. page advances only when items arrive:
        // after a non-empty first page it goes from 1 to 2, so the next loadMore asks for page 2.
        // An empty load-more page sets no-more and leaves page unchanged.
        if (loadType == 0) {

            this.userInfo = userInfoNewBean;
            ugcAdapter.setUserInfo(userInfoNewBean);

            hideLoadingView();
            bindUserInfo(userInfoNewBean, dynamicBean);
            if (dynamicBean == null || dynamicBean.getList() == null || dynamicBean.getList().size() == 0) {
                //显示空页面
                loadingMoreFooter.setVisibility(View.GONE);
                commentRecyclerView.setLoadingMoreEnabled(false);
                ugcAdapter.clear();
                ugcAdapter.add(0, UserDynamicItem.create());
            } else {
                //重置Adapter绑定数据
                ugcAdapter.clear();
                List<UserDynamicItem> userDynamicItemList = UserDynamicItem.toFeedItems(dynamicBean);
                ugcAdapter.addAll(0, userDynamicItemList);
                page += 1;
            }

            commentRecyclerView.setVisibility(View.VISIBLE);
        } else {
            commentRecyclerView.loadMoreComplete();
            if (dynamicBean == null || dynamicBean.getList() == null || dynamicBean.getList().size() == 0) {
                //通知没有更多
                commentRecyclerView.setNoMore(true);
            } else {
                //加载更多完成
                List<UserDynamicItem> userDynamicItemList = UserDynamicItem.toFeedItems(dynamicBean);
                ugcAdapter.addItemsToLast(userDynamicItemList);
                page += 1;
            }
        }
    }

    @Override
    public void onGetUserFeedListFailed(int errCode, String errorMsg) {
        // First-load failure: a toast or the error view is shown. The error view appears only if
        // the active adapter holds no items, with type 1 for no network and type 2 for other
        // errors. Items left from an earlier load stay visible.
        if (loadType == 0) {
            //加载错误时显示空页面
            hideLoadingView();
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                showToast(getResources().getString(R.string.no_network));

                if ("1001".equals(roleType)) {
                    //pgc
                    if (pgcAdapter.getList() != null && pgcAdapter.getList().size() <= 0) {
                        showErrorViewWithType(1, R.drawable.icon_errorview_nonet,
                                mContext.getResources().getString(R.string.invitation_activity_no_network));
                    }
                } else {
                    //ugc
                    if (ugcAdapter.getList() != null && ugcAdapter.getList().size() <= 0) {
                        showErrorViewWithType(1, R.drawable.icon_errorview_nonet,
                                mContext.getResources().getString(R.string.invitation_activity_no_network));
                    }

                }
            } else {
                if ("1001".equals(roleType)) {
                    //pgc
                    if (pgcAdapter.getList() != null && pgcAdapter.getList().size() <= 0) {
                        showErrorViewWithType(2, R.drawable.icon_errorview_nonet,
                                mContext.getResources().getString(R.string.sr_getdataerror));
                    }
                } else {
                    //ugc
                    if (ugcAdapter.getList() != null && ugcAdapter.getList().size() <= 0) {
                        showErrorViewWithType(2, R.drawable.icon_errorview_nonet,
                                mContext.getResources().getString(R.string.sr_getdataerror));
                    }
                }
            }
        } else {
            //加载更多失败
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                // Load-more failure: the footer hint gives the reason. page and lastPublishTime
                // are untouched, so the next load-more asks for the same data again.
                loadingMoreFooter.setLoadingDoneHint(getResources().getString(R.string.no_network));
            } else {
                loadingMoreFooter.setLoadingDoneHint(mContext.getResources().getString(R.string.sr_getdataerror));
            }
            commentRecyclerView.loadMoreComplete();
        }
    }

    private void hideLoadingView() {
        loadingView.hide();
    }

    private void showLoadingView() {
        loadingView.show();
    }

    private void goToLogin() {
        // Casts mContext to Activity so the login screen can be launched for a result.
        HetLoginActivity.launchForResult((Activity) mContext, REQUEST_LOGIN, null);
    }

    /**
     * 已登陆
     */
    public boolean isLogin() {
        // Counts as logged in only when the login flag is set and a current user is cached.
        return LoginModelImpl.isLogin()
                && UserInfoManager.getInstance().getCurrentUser() != null;
    }

    private void refreshFeedCommentCount(FeedBean bean) {
        pgcAdapter.refreshFeed(bean, commentRecyclerView);
    }

    private void initHeaderView() {
        // Inflated with the list as parent but not attached, so it gets layout params;
        // addHeaderView attaches it later.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.dp_feed_user_home2_headerview_layout, commentRecyclerView, false);
        avatarView = (SimpleDraweeView) headerView.findViewById(R.id.iv_avatar);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        sexView = (ImageView) headerView.findViewById(R.id.iv_sex);
        addressView = (TextView) headerView.findViewById(R.id.tv_address);
        actionNumView = (TextView) headerView.findViewById(R.id.tv_action_num);
        zanView = (TextView) headerView.findViewById(R.id.tv_zan_or_collection_num);
        ageView = (TextView) headerView.findViewById(R.id.tv_age);
    }

    private void bindUserInfo(UserInfoNewBean userInfoBean, UserDynamicBean dynamicBean) {
        if (userInfoBean != null) {
            shareLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userInfoBean.getAvatar())) {
                // The header and the action bar always receive the same URI, so the small
                // action-bar avatar matches the large one.
                Uri uri = Uri.parse(userInfoBean.getAvatar());
                avatarView.setImageURI(uri);
                actionBarAvatar.setImageURI(uri);
            } else {
                Uri uri = Uri.parse("http://" + System.currentTimeMillis());
                avatarView.setImageURI(uri);
                actionBarAvatar.setImageURI(uri);
            }

            nameView.setText(userInfoBean.getUserName());
            actionBarName.setText(userInfoBean.getUserName());
            // Sex 1 sets the icon's selected state; any other value clears it.
            sexView.setSelected(userInfoBean.getSex() == 1 ? true : false);
            // A city containing "-" is shown with "·" instead, so "A-B" becomes "A·B"; an empty or
            // null city is passed through unchanged.
            addressView.setText(!TextUtils.isEmpty(userInfoBean.getCity()) && userInfoBean.getCity().contains("-") ?
                    userInfoBean.getCity().replace("-", "·") : userInfoBean.getCity());
            actionNumView.setText(formatCount(userInfoBean.getSubjectNum()));
            // Likes and collections are added together into one counter.
            zanView.setText(formatCount(userInfoBean.getLikeNum() + userInfoBean.getCollectNum()));
            ageView.setText(DateUtils.getAge(userInfoBean.getBirthday()));
        }
    }

    /**
     * Formats counts by truncation, not rounding: 12399 gives "12.3K", 10050 gives "10K" because
     * tenths = 100 - 100 = 0, and 100000 gives "10W". Negative counts stay "0".
     */
    private String formatCount(int count) {
        String formatStr = "0";
        if (count >= 0 && count < 10000) {
            //不超过4位数显示原数字
            formatStr = "" + count;
        } else if (count >= 10000 && count < 100000) {

            // wholeUnits is whole thousands and tenths the hundreds digit. For 12345, wholeUnits =
            // 12 and tenths = 123 - 120 = 3.
            int wholeUnits = count / 1000;
            int tenths = count / 100 - wholeUnits * 10;
            if (tenths == 0) {
                formatStr = wholeUnits + "K";
            } else {
                formatStr = wholeUnits + "." + tenths + "K";
            }
        } else if (count >= 100000) {
            // Same split in units of ten thousand. For 123456, wholeUnits = 12 and tenths = 123 -
            // 120 = 3.
            int wholeUnits = count / 10000;
            int tenths = count / 1000 - wholeUnits * 10;
            if (tenths == 0) {
                formatStr = wholeUnits + "W";
            } else {
                formatStr = wholeUnits + "." + tenths + "W";
            }
        }
        return formatStr;

    }

    private void bindUserButtons() {
        // Two buttons that call CommunityProxy directly and only log the local, network or failure
        // result; nothing on screen changes. The second asks for page 1 with 10 items and a final
        // argument of 1.
        findViewById(R.id.btn_userinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityProxy.getInstance().getUserInfoNew(userId, new IFeedCallback<UserInfoNewBean>() {
                    @Override
                    public void onLocalSuccess(UserInfoNewBean dataBean) {
                        Logc.log(TAG, "getUserInfoNew onLocalSuccess:" + dataBean);
                    }

                    @Override
                    public void onNetworkSuccess(UserInfoNewBean dataBean) {
                        Logc.log(TAG, "getUserInfoNew onNetworkSuccess:" + dataBean);
                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        Logc.log(TAG, "getUserInfoNew onFail:" + errorMsg);
                    }
                });
            }
        });

        findViewById(R.id.btn_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityProxy.getInstance().getUserDynamic(userId, 1, 10, 1, new IFeedCallback<UserDynamicBean>() {
                    @Override
                    public void onLocalSuccess(UserDynamicBean dataBean) {
                        Logc.log(TAG, "getUserDynamic onLocalSuccess:" + dataBean);
                    }

                    @Override
                    public void onNetworkSuccess(UserDynamicBean dataBean) {
                        Logc.log(TAG, "getUserDynamic onNetworkSuccess:" + dataBean);
                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        Logc.log(TAG, "getUserDynamic onFail:" + errorMsg);
                    }
                });
            }
        });
    }

    private List<FeedItem> toFeedItems(List<FeedBean> feedBeanList) {
        // Wraps each bean in a FeedItem, keeping the order. Every caller checks for a null list
        // before calling.
        List<FeedItem> list = new ArrayList<>();

        for (FeedBean bean : feedBeanList) {
            list.add(new FeedItem(bean));
        }

        return list;
    }

    /**
     * 添加举报按钮并监听
     */
    private void addReportShareItem() {
        // Reads ShareManager's private mShareDialog field by reflection to add a report entry. If
        // the lookup throws, the stack trace is printed and no entry is added, but shareHooked is
        // already true, so it is never tried again.
        if (shareHooked) {
            return;
        }
        shareHooked = true;
        Field field = null;
        try {
            field = ShareManager.class.getDeclaredField("mShareDialog");
            field.setAccessible(true);
            ShareDialog shareDialog = (ShareDialog) field.get(shareManager);
            if (shareDialog != null) {
                shareDialog.addShareItem(getResources().getDrawable(R.drawable.dp_ic_feed_report_share),
                        getResources().getString(R.string.dp_feed_user_home_report_tab_name), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is looked up again when tapped, dismissed, and then
                                // the report dialog is shown. If that lookup throws, the report
                                // dialog is not shown.
                                Field mShareDialogField;
                                try {
                                    mShareDialogField = ShareManager.class.getDeclaredField("mShareDialog");
                                    mShareDialogField.setAccessible(true);
                                    ShareDialog shareDialog = (ShareDialog) mShareDialogField.get(shareManager);
                                    if (shareDialog != null) {
                                        shareDialog.dismiss();
                                    }

                                    showReportDialog();

                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void showReportDialog() {
        // Reporting needs a login; without one the login screen opens instead. Each report gets a
        // new dialog whose target is the loaded profile.
        if (!isLogin()) {
            goToLogin();
        } else {
            reportDialog = new ReportDialogFragment<UserInfoNewBean>();
            reportDialog.setTarget(userInfo);
            reportDialog.setListener(new ReportDialogFragment.ReportDialogListener<UserInfoNewBean>() {

                @Override
                public void onReportMessage(UserInfoNewBean userInfo, String reportType, String reportMsg) {
                    // source is turned into a string, and the chosen reportType is sent, falling
                    // back to the typed reportMsg when the type is empty.
                    mPresenter.reportComment(userInfo.getUserId(), userInfo.getSource() + "",
                            TextUtils.isEmpty(reportType) ? reportMsg : reportType);
                }
            });
            reportDialog.show(getSupportFragmentManager(), "ReportDialogFragment");
        }
    }

    private void share() {
        // Nothing happens until a profile has loaded, because buildShareUrl returns "" while
        // userInfo is null.
        String url = buildShareUrl();
        if (!TextUtils.isEmpty(url) && userInfo != null) {
            // The report entry is added only when a user is logged in and the profile belongs to
            // someone else.
            if (isLogin()) {
                if (!isLogin() || UserInfoManager.getInstance().getCurrentUser() == null
                        || !UserInfoManager.getInstance().getCurrentUser().getUserId().equals(userInfo.getUserId())) {
                    addReportShareItem();
                }
            }
            // The share title is the string resource formatted with the profile's user name.
            shareManager.setTitle(String.format(getResources().getString(R.string.dp_feed_user_home_share_title), userInfo.getUserName()));
            String shareDes = getResources().getString(R.string.dp_feed_home_share_web_des);
            // With no avatar, the app logo is decoded and saved through BitmapUtils as the share
            // image; otherwise the avatar URL is passed.
            if (TextUtils.isEmpty(userInfo.getAvatar())) {
                shareManager.shareWebPager(shareDes, url,
                        BitmapUtils.saveBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.dolphin_logo)));
            } else {
                shareManager.shareWebPager(shareDes, url,
                        userInfo.getAvatar());
            }

        }

    }

    private String buildShareUrl() {
        String url = "";
        if (userInfo != null) {
            // The CMS base URL plus the share page path, with the profile's userId as a query
            // parameter followed by "&".
            url = CmsUrls.getCmsUrl() + "/manages/mobile/zalriVia/articleShare/page/index.html?"
                    + "userId=" + userInfo.getUserId() + "&";
        }

        Logc.print("FeedUserHomeActivity getShareUrl:" + url);
        return url;
    }

    private void resetReportDialog() {
        // Clears the dialog's submitted state so it can be submitted again after a callback; does
        // nothing if no dialog has been shown.
        if (reportDialog != null) {
            reportDialog.resetSubmitted();
        }
    }

    private void refreshFeedItem(FeedBean bean) {
        pgcAdapter.refreshFeed(bean, commentRecyclerView);
    }

    private void refreshFeedReadCount(FeedBean bean) {

        pgcAdapter.refreshFeed(bean, commentRecyclerView);
    }

    /**
     * Action-bar effects from scrollY. With fadeDistance at 80dp in pixels, below 16dp the bar and
     * status bar are transparent and the divider hidden. From 16dp to 80dp the alpha is scrollY /
     * fadeDistance, so 40dp gives 0.5 and a color alpha of 127. Beyond 80dp they are fully opaque.
     * Past 100dp the avatar and name also show.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Logc.print("mOnScrollListener onScrollStateChanged newState:" + newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollY += dy;
            Logc.print("mOnScrollListener onScrolled :" + dx + ":" + scrollY + ":" + fadeDistance);

            actionBarDivider.setVisibility(View.VISIBLE);

            // The bar stays transparent for the first fifth of fadeDistance, then jumps straight
            // to alpha 0.2 when the middle branch starts.
            if (scrollY < fadeDistance / 5) {
                actionBar.setBackgroundColor(0);
                statusBar.setBackgroundColor(0);
                actionBarDivider.setAlpha(0f);
            } else if (scrollY <= fadeDistance) {
                float alpha = 1.0f * scrollY / fadeDistance;
                actionBar.setBackgroundColor(ColorUtil.withAlpha(ColorUtil.getColor2(mContext, R.color.home_bg_color), (int) (alpha * 255)));
                statusBar.setBackgroundColor(ColorUtil.withAlpha(ColorUtil.getColor2(mContext, R.color.home_bg_color), (int) (alpha * 255)));
                actionBarDivider.setAlpha(alpha);
            } else {
                actionBar.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                statusBar.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                actionBarDivider.setAlpha(1f);
            }

            if (scrollY > avatarShowThreshold) {
                actionBarAvatar.setVisibility(View.VISIBLE);
                actionBarName.setVisibility(View.VISIBLE);
            } else {
                actionBarAvatar.setVisibility(View.GONE);
                actionBarName.setVisibility(View.GONE);
            }
        }
    };

    public static void start(Context context, String userId, String roleType) {
        // Builds the launch Intent with both extras as strings and starts the activity from the
        // given context.
        Intent intent = new Intent(context, FeedUserHomeActivity2.class);
        intent.putExtra(FeedUserHomeActivity2.USER_ID, userId);
        intent.putExtra(FeedUserHomeActivity2.ROLE_TYPE, roleType);
        context.startActivity(intent);
    }

}
