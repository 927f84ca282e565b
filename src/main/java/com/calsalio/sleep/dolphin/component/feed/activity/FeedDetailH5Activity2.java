/*
 * Shows one feed's detail screen: a header with the feed's web content and author info sits above
 * a list of comment nodes, with a bottom bar for liking, collecting, sharing and commenting.
 * attachWidget reads the passed-in FeedBean and builds the views and helpers, then initParams
 * starts loadDetail and registers the EventBus and RxBus listeners. onGetDetailsSuccess replaces
 * feedBean and commentListData, which later callbacks change locally and redisplay through
 * updateLikeCollectViews and updateCommentCount. Feed like and collect actions go through
 * feedActionHelper, and comment actions through mPresenter. Both broadcast their results, and the
 * subscriber methods apply changes made on other screens, skipping events this instance tagged
 * with its own hashCode().
 */
package com.calsalio.sleep.dolphin.component.feed.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basemodule.view.LoadingView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.ApiModel;
import com.calsalio.communitybase.ColorUtil;
import com.calsalio.communitybase.CommentNode;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.FeedActionPresenter;
import com.calsalio.communitybase.FeedDetailsPresenter;
import com.calsalio.communitybase.LoginGuard;
import com.calsalio.communitybase.SleepLabelModel2;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.ValueUtil;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.CommentListData;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.PermissionBean;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedCommentAdapter;
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedCommentPreviewAdapter;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedActionContract;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedDetailsContract;
import com.calsalio.sleep.dolphin.component.feed.fragment.CommentDialogFragment;
import com.calsalio.sleep.dolphin.component.feed.fragment.FeedDeleteWarmDialog;
import com.calsalio.sleep.dolphin.component.feed.fragment.PhoneBindRemindDialogFragment;
import com.calsalio.sleep.dolphin.component.feed.fragment.ReportDialogFragment;
import com.calsalio.sleep.dolphin.component.feed.manager.CommentEventPublisher;
import com.calsalio.sleep.dolphin.component.feed.manager.CommentTreeBuilder;
import com.calsalio.sleep.dolphin.component.feed.manager.CountFormatter;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedPopupManager;
import com.calsalio.sleep.dolphin.component.feed.manager.PermissionHelper;
import com.calsalio.sleep.dolphin.component.widget.CNodeWebView;
import com.calsalio.sleep.dolphin.component.widget.DpFeedCommentEditView;
import com.calsalio.sleep.dolphin.event.CommentChangeEvent;
import com.calsalio.sleep.dolphin.event.CommentEvent;
import com.calsalio.sleep.dolphin.event.FeedActionEvent;
import com.calsalio.sleep.dolphin.manager.CmsUrls;
import com.calsalio.sleep.dolphin.manager.LoginStateUtil;
import com.calsalio.sleep.dolphin.view.activity.BindPhoneActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Implements the presenter view contracts, the edit-view, comment-dialog and popup callbacks, so
 * every helper reports back to this one object. The generic arguments make mPresenter a
 * FeedDetailsPresenter over ApiModel.
 */
public class FeedDetailH5Activity2 extends DolphinBaseActivity<FeedDetailsPresenter, ApiModel> implements FeedDetailsContract.View, DpFeedCommentEditView.OnCommentClickListener, CommentDialogFragment.DataCallBack, FeedPopupManager.FeedPopupListener, FeedActionContract.View{
    private static final String TAG = "FeedDetailH5Activity2";
    /**
     * Bottom input bar. Its callbacks arrive in onCommentClick and onCommentContent, and it holds
     * the current reply target read by onCommentContent.
     */
    @BindView(id = R.id.dp_feed_comment_editview)
    DpFeedCommentEditView commentEditView;
    @BindView(id = R.id.loading_view)
    LoadingView loadingView;
    @BindView(id = R.id.feed_details_recyclerview)
    XRecyclerView recyclerView;
    /**
     * Background and alpha are driven by scrollListener, from transparent at the top of the list
     * to opaque once past headerHeightThreshold.
     */
    @BindView(id = R.id.action_bar)
    RelativeLayout actionBar;
    @BindView(id = R.id.actionbar_dividline)
    View actionBarDivider;
    @BindView(id = R.id.status_bar)
    View statusBarView;
    /**
     * Hidden until the list scrolls past titleShowOffset. Taps open the author's profile through
     * onClick.
     */
    @BindView(id = R.id.iv_actionbar_avatar, onclick = true)
    SimpleDraweeView actionBarAvatar;
    @BindView(id = R.id.tv_actionbar_name, onclick = true)
    TextView actionBarName;
    /**
     * Made visible only in onGetDetailsSuccess, so sharing cannot start before the server copy of
     * the feed is in feedBean.
     */
    @BindView(id = R.id.rl_share, onclick = true)
    RelativeLayout shareLayout;
    /**
     * Lives inside headerView and is looked up in initHeaderView. bindFeedDetail loads the feed's
     * own content URL into it.
     */
    private CNodeWebView contentWebView;
    @BindView(id = R.id.layout_left, onclick = true)
    LinearLayout leftLayout;
    private TextView titleView;
    @BindView(id = R.id.collection_num, onclick = true)
    TextView collectionNumView;
    private TextView authorNameView;

    /**
     * 点赞或取消点赞
     */
    @BindView(id = R.id.vote_num, onclick = true)
    TextView voteNumView;
    private TextView timeView;
    /**
     * 收藏或取消收藏
     */
    @BindView(id = R.id.iv_collection, onclick = true)
    ImageView collectionIcon;
    private TextView readNumView;
    /**
     * 点赞或者取消点赞
     */
    @BindView(id = R.id.iv_vote, onclick = true)
    ImageView voteIcon;
    private TextView commentSumView;
    private RelativeLayout noDataLayout;
    /**
     * Starts as the Parcelable "bean" extra, of which loadDetail needs only the feed id. It is
     * replaced by the server copy in onGetDetailsSuccess, and its like and collect fields are then
     * changed locally by the action callbacks and event handlers. It must be non-null when
     * attachWidget runs, because refreshFeedState reads it there.
     */
    private FeedBean feedBean;
    private View headerView;
    private View footerView;
    /**
     * Holds the CommentNode tree built by CommentTreeBuilder. Every comment, reply and like change
     * is applied through its methods rather than by reloading.
     */
    private FeedCommentPreviewAdapter commentAdapter;
    /**
     * Request code passed to HetLoginActivity.launchForResult by openLogin and jumpToLogin.
     */
    private static final int REQUEST_CODE_LOGIN = 100;

    /**
     * Read only by the login-success handler in registerLoginReceiver: when true and no phone is
     * bound, the bind-phone page opens after login. onCommentClick sets it to true before sending
     * the user to login. The comment-like and report paths set it to false, so logging in from
     * those paths never leads to the bind-phone page.
     */
    private boolean loginPending = true;

    /**
     * Scroll distance in pixels over which the action bar fades in. attachWidget sets it to 100dp.
     */
    private int headerHeightThreshold;
    /**
     * Scroll distance after which the action-bar avatar and name appear. It equals the header
     * avatar's top margin plus the icon height, which attachWidget reads from dimens.
     */
    private int titleShowOffset;
    /**
     * Guards the like and collect taps in onClick so they act only on the server's like and
     * collect status.
     */
    private boolean detailLoaded = false;//标识详情接口是否加载成功
    private FeedPopupManager feedPopupManager;
    private FeedActionPresenter feedActionHelper;
    /**
     * Running sum of every vertical scroll delta, used as the list's distance from its top. It
     * assumes the list starts scrolled to the top.
     */
    private int scrollOffset = 0;

    /**
     * Builds the CMS page address for this feed from CmsUrls and the feed id. In the shown code
     * only getShareUrl uses it; the web view loads feedBean.getContentUrl() instead.
     */
    private String getContentUrl() {
        Logc.log("mFeedBean:" + feedBean);
        String contentUrl = CmsUrls.getCmsUrl()+ "/manages/series/clifeapp/page/feedView.html#id=372&appId=YOUR_APP_ID&feedId="+feedBean.getFeedId();
        Logc.log("getContentUrl:" + contentUrl);
        return contentUrl;
    }

    /**
     * Fades the action bar, status bar and divider in as the list scrolls. For example, at density
     * 3 the threshold is 300px: under 60px everything is transparent, at 150px the alpha is 127
     * and the divider alpha is 0.5, and beyond 300px everything is opaque.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Logc.log("mOnScrollListener onScrollStateChanged newState:" + newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollOffset += dy;
            Logc.log("mOnScrollListener onScrolled :" + dx + ":" + scrollOffset + ":" + headerHeightThreshold);
            // The divider is made visible on every scroll, and its alpha alone then decides
            // whether it shows.
            actionBarDivider.setVisibility(View.VISIBLE);
            // The first fifth of the threshold stays fully transparent, so small scrolls near the
            // top leave the bar see-through.
            if (scrollOffset < headerHeightThreshold / 5) {
                actionBar.setBackgroundColor(0);
                statusBarView.setBackgroundColor(0);
                actionBarDivider.setAlpha(0f);
            } else if (scrollOffset <= headerHeightThreshold) {
                // Fraction of the threshold scrolled, from 0.2 to 1 in this branch. It is
                // multiplied by 255 for the color alpha and used directly as the divider alpha.
                float mindVal = (scrollOffset * 1.0f / headerHeightThreshold);
                actionBar.setBackgroundColor(ColorUtil.withAlpha(ColorUtil.getColor2(mContext, R.color.home_bg_color), (int) (mindVal * 255)));
                statusBarView.setBackgroundColor(ColorUtil.withAlpha(ColorUtil.getColor2(mContext, R.color.home_bg_color), (int) (mindVal * 255)));
                actionBarDivider.setAlpha(mindVal);
            } else {
                actionBar.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                statusBarView.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                actionBarDivider.setAlpha(1f);
            }
            // Shows the compact avatar and name only once the header's own avatar has scrolled out
            // of view, as measured by titleShowOffset.
            if (scrollOffset > titleShowOffset) {
                actionBarAvatar.setVisibility(View.VISIBLE);
                actionBarName.setVisibility(View.VISIBLE);
            } else {
                actionBarAvatar.setVisibility(View.GONE);
                actionBarName.setVisibility(View.GONE);
            }
        }
    };
    private SimpleDraweeView iconImage;
    private SimpleDraweeView avatarImage;
    private ReportDialogFragment reportDialog;
    private CommentDialogFragment commentDialog;
    /**
     * Comment count and list from the last detail or comment-list load. The post, reply and delete
     * callbacks change its count in place. It must be set before any of those callbacks or
     * updateCommentCount runs.
     */
    private CommentListData commentListData;
    private PhoneBindRemindDialogFragment phoneBindDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_feed_detail_h5_2;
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
    protected boolean isNeedShare() {
        return true;
    }

    /**
     * Must run after initHeaderView, because it adds headerView as the list header. The list shows
     * only what the detail or comment-list calls return, so pull-to-refresh and load-more are
     * switched off.
     */
    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.feed_details_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        commentAdapter = new FeedCommentPreviewAdapter(mContext);

        recyclerView.addHeaderView(headerView);
        footerView = LayoutInflater.from(mContext).inflate(R.layout.dp_feed_details_h5_footerview, null);
        // The footer's clicks go to onClick, which matches the case for rl_footer_view. That case
        // only works if the footer layout's root has that id.
        footerView.setOnClickListener(this);
        recyclerView.addFooterView(footerView);

        recyclerView.setAdapter(commentAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        commentAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CommentNode>() {
            @Override
            public void onItemClick(View view, CommentNode bean, int position) {
                Logc.log(TAG, "onItemClick bean:" + bean);
                handleCommentClick(bean);
            }
        });

        commentAdapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener<CommentNode>() {
            @Override
            public void onItemLongClick(View view, CommentNode bean, int position) {
                // The popup is anchored to the row's fce_comment child. Rows without that child do
                // nothing on a long press.
                View commentView = view.findViewById(R.id.fce_comment);
                if (commentView != null) {
                    showCommentPopup(commentView, bean);
                }
            }
        });

        commentAdapter.setOnItemSubClickListener(new FeedCommentAdapter.OnItemSubClickListener<CommentNode>() {
            @Override
            public void onItemReplyClick(View view, int position, CommentNode bean) {
                openReplyPage(bean.getComment());
            }

            @Override
            public void onItemLikeClick(View view, CommentNode bean, int position) {
                if (!LoginGuard.isClickAllowed(1000)) {
                    return;
                }
                if (!isLogin()) {
                    // Logging in from a comment-like tap must not lead to the bind-phone page
                    // afterwards; see loginPending.
                    loginPending = false;
                    openLogin();
                } else {
                    // A null like status counts as 0. Only 1 means liked, so any other value sends
                    // a like request.
                    int commentLikeStatus = ValueUtil.getOrDefault(bean.getComment().getCommentLikeStatus(), 0);
                    if (commentLikeStatus == 1) {
                        mPresenter.unlikeComment(bean.getComment().getCommentId());
                    } else {
                        mPresenter.likeComment(bean.getComment().getCommentId());
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, CommentNode bean, int position) {
                showCommentPopup(view, bean);
            }

            @Override
            public void onUserInfoClick(CommentNode bean) {
                // Opens the profile of the user being replied to, and only when the comment and
                // that user are present.
                if(bean != null && bean.getComment() != null && bean.getComment().getReplayUserInfo() != null){
                    FeedNavigator.openProfileByRole(mContext, bean.getComment().getReplayUserInfo());
                }
            }

            @Override
            public void onItemCommentContentClick(View view, CommentNode bean, int position) {
                handleCommentClick(bean);
            }
        });

        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Hides the list while loading. The result arrives in onGetDetailsSuccess or
     * onGetDetailsFailed. Called from initParams and from the error view's retry.
     */
    private void loadDetail() {
        showLoading();
        recyclerView.setVisibility(View.GONE);
        mPresenter.getFeedDetail2(feedBean.getFeedId());
    }

    /**
     * Order matters: the error view is set up first, feedBean is read from the intent next, and
     * the header is built before initRecyclerView adds it. refreshFeedState then shows the
     * passed-in like and collect state until the server copy arrives.
     */
    @Override
    protected void attachWidget() {
        removeTitle();
        initErrorView();

        Intent intent = getIntent();
        if (intent != null) {
            feedBean = intent.getParcelableExtra("bean");
        }
        // A second presenter, separate from mPresenter, for feed like and collect. Its results
        // come back through the FeedActionContract.View callbacks such as onLikeFeedSuccess.
        feedActionHelper = new FeedActionPresenter();
        feedActionHelper.setVM(this, new SleepLabelModel2());
        feedActionHelper.setActivity(this);
        feedPopupManager = new FeedPopupManager();
        feedPopupManager.setPopupListener(this);

        initHeaderView();

        initRecyclerView();

        commentEditView.setOnCommentClickListener(this);
        commentEditView.hideAvatar();
        commentEditView.hideSendView();

        titleShowOffset = getResources().getDimensionPixelSize(R.dimen.dp_feed_details_h5_headerview_avator_margintop) +
                getResources().getDimensionPixelSize(R.dimen.dp_feed_details_h5_headerview_icon_height);
        headerHeightThreshold = DensityUtil.dip2px(mContext, 100);
        refreshFeedState();
    }

    /**
     * Starts the detail load, then subscribes to EventBus (undone in onDestroy) and to the RxBus
     * login event.
     */
    @Override
    protected void initParams() {
        loadDetail();

        EventBus.getDefault().register(this);
        registerLoginReceiver();
    }

    @NonNull
    private String getShareUrl() {
        // The share link is the content page address with "&btnType=/app/share" appended.
        String shareUrl = getContentUrl() + "&btnType=/app/share";
        Logc.log(TAG, "getShareUrl:" + shareUrl);
        return shareUrl;
    }

    private void openBindPhone() {
        ActivityJumper.startActivityForward(mContext, BindPhoneActivity.class);
    }

    private void openLogin() {
        HetLoginActivity.launchForResult((Activity) mContext, REQUEST_CODE_LOGIN, null);
    }

    private void hideLoading() {
        loadingView.hide();
    }

    private void refreshFeedState() {
        updateLikeCollectViews();
    }

    /**
     * errorView is the base activity's field. Retry reloads only when the network is available;
     * otherwise it shows a toast and the error view stays.
     */
    private void initErrorView() {
        errorView = (DolphinErrorView) findView(R.id.dp_feed_comment_errorview);
        errorView.setBgDrawable(R.drawable.errorview_home_color_bg);
        errorView.setErrorTextColor(R.color.dp_feed_comment_error_text_color);
        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    hideErrorView();
                    loadDetail();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        errorView.hide();
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.dp_feed_details_h5_headerview, null);
        iconImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_icon);
        avatarImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_avatar);

        contentWebView = (CNodeWebView) headerView.findViewById(R.id.web_content);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        authorNameView = (TextView) headerView.findViewById(R.id.tv_name);
        timeView = (TextView) headerView.findViewById(R.id.tv_time);
        readNumView = (TextView) headerView.findViewById(R.id.tv_read_num);
        commentSumView = (TextView) headerView.findViewById(R.id.tv_comment_sum);
        noDataLayout = (RelativeLayout) headerView.findViewById(R.id.rl_no_data);

        avatarImage.setOnClickListener(this);
        authorNameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base activity handles the click first, then the view id picks the action here.
        super.onClick(view);
        switch (view.getId()) {
            // Both the input bar's text area and the list footer open the full comment page for
            // this feed.
            case R.id.et_content: {
                FeedCommentActivity.start(mContext, feedBean.getFeedId());
                break;
            }
            case R.id.rl_footer_view: {
                FeedCommentActivity.start(mContext, feedBean.getFeedId());
                break;
            }
            case R.id.layout_left: {
                finish();
                break;
            }

            case R.id.rl_share: {
                share();
                break;
            }
            case R.id.vote_num:
            case R.id.iv_vote: {  //  点赞或者取消点赞
                // A tap does nothing while LoginGuard refuses it or before the detail has loaded.
                // After that, like status 0 sends a like and any other value sends an unlike. The
                // login check here uses only LoginModelImpl.isLogin(), not isLogin().
                if (!LoginGuard.canProceed()) {
                    return;
                }
                if (!detailLoaded) {
                    return;
                }
                if (LoginModelImpl.isLogin()) {
                    if (feedBean.getLikeStatus() == 0) {  //  点赞
                        feedActionHelper.likeFeed(feedBean);
                    } else { //  取消点赞
                        feedActionHelper.unlikeFeed(feedBean);
                    }
                } else {
                    jumpToLogin();
                }
                break;
            }
            case R.id.collection_num:
            case R.id.iv_collection: {   //  收藏或取消收藏
                // Same gating as the like case. Collect status 0 sends a collect and any other
                // value sends an uncollect.
                if (!LoginGuard.canProceed()) {
                    return;
                }
                if (!detailLoaded) {
                    return;
                }
                if (LoginModelImpl.isLogin()) {
                    if (feedBean.getCollectStatus() == 0) {
                        feedActionHelper.collectFeed(feedBean);
                    } else {
                        feedActionHelper.uncollectFeed(feedBean);
                    }
                } else {
                    jumpToLogin();
                }
                break;
            }
            // The header and action-bar avatar and name all open the feed author's profile.
            case R.id.iv_actionbar_avatar:
            case R.id.iv_avatar:
            case R.id.tv_actionbar_name:
            case R.id.tv_name: {
                FeedNavigator.openProfileByRole(mContext, feedBean.getUserInfo());
                break;
            }
        }
    }

    private void jumpToLogin() {
        HetLoginActivity.launchForResult((Activity) mContext, REQUEST_CODE_LOGIN, null);
    }

    /**
     * Redraws the bottom bar from feedBean alone. The collect label depends only on the collect
     * status. The like label shows the compact count when likeNum is above 0 and the plain label
     * at 0. Each icon is selected exactly when its status equals 1.
     */
    private void updateLikeCollectViews() {
        int collectedStatus = feedBean.getCollectStatus();
        if(collectedStatus == 1){
            collectionNumView.setText(getResources().getString(R.string.recommend_read_collection));
        } else {
            collectionNumView.setText(getResources().getString(R.string.recommend_read_uncollection));
        }
        if(feedBean.getLikeNum() > 0) {
            voteNumView.setText(String.format(getResources().getString(R.string.recommend_read_vote_num), CountFormatter.formatCompactCount(feedBean.getLikeNum())));
        } else {
            voteNumView.setText(getResources().getString(R.string.dp_feed_zan_name));
        }
        voteIcon.setSelected(feedBean.getLikeStatus() == 1);
        collectionIcon.setSelected(feedBean.getCollectStatus() == 1);
    }

    /**
     * Rebuilds the list from scratch: the flat comment list is turned into a tree by
     * CommentTreeBuilder. The footer is shown only when there is at least one comment; a null or
     * empty list leaves the adapter empty and hides the footer.
     */
    private void showCommentList(CommentListData commentListData){
        commentAdapter.clear();
        List<CommentBean> commentBeans = commentListData.getCommentList();
        if (commentBeans != null && commentBeans.size() > 0) {
            List<CommentNode> commentNodes = CommentTreeBuilder.buildCommentTree(commentBeans);
            footerView.setVisibility(View.VISIBLE);
            commentAdapter.addAll(0, commentNodes);
        }else{
            footerView.setVisibility(View.GONE);
        }
    }

    private void showPhoneBindDialog() {
        phoneBindDialog = new PhoneBindRemindDialogFragment();
        phoneBindDialog.show(getSupportFragmentManager(), "PhoneBindRemindDialogFragment");
    }

    private void showLoading() {
        loadingView.show();
    }

    /**
     * Shares using the feed title. The description falls back to the title when the feed has no
     * description. The image is the feed's image URL when present; otherwise the bundled logo is
     * decoded, saved by BitmapUtils, and its saved path is passed instead.
     */
    public void share() {
        // 分享
        String shareUrl = getShareUrl();
        shareManager.setTitle(feedBean.getFeedTitle());
        if (!TextUtils.isEmpty(feedBean.getImgUrl())) {
            String desc = !TextUtils.isEmpty(feedBean.getFeedDesc()) ? feedBean.getFeedDesc(): feedBean.getFeedTitle();
            shareManager.shareWebPager(desc, shareUrl, feedBean.getImgUrl());
        } else {
            String desc = !TextUtils.isEmpty(feedBean.getFeedDesc()) ? feedBean.getFeedDesc(): feedBean.getFeedTitle();
            Bitmap littleBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.dolphin_logo);
            String path = BitmapUtils.saveBitmap(littleBitmap);
            shareManager.shareWebPager(desc, shareUrl, path);
        }
    }

    /**
     * Only resets the open dialog's send state. The dialog is dismissed separately by
     * resetCommentInput.
     */
    private void dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog.resetSendState();
        }
    }

    /**
     * Clears the dialog's draft and the edit view's reply target, so the next comment goes to the
     * feed rather than as a reply.
     */
    private void resetCommentInput() {
        if (commentDialog != null) {
            commentDialog.setCommentData(null, "");
            commentDialog.dismiss();
        }
        commentEditView.bindComment(null, "");
    }

    /**
     * When the edit view holds a reply target, this sends a reply; otherwise it posts a top-level
     * comment. The root id is the target's own id when its parentId is "0", and its parentId
     * otherwise. For example, replying to comment 9 with parentId "5" sends root 5 and reply-to id
     * 9. The cast needs content to be a String at runtime.
     */
    @Override
    public void onCommentContent(CharSequence content) {
        CommentBean replyCommentBean = commentEditView.getCommentBean();
        if (replyCommentBean != null) {
            Logc.log(TAG, "replyComment bean:" + replyCommentBean);
            // With no current user, or a target without user info, the reply is not sent and
            // nothing is shown.
            if (UserInfoManager.getInstance().getCurrentUser() != null && replyCommentBean.getUserInfo() != null) {
                mPresenter.replyComment(replyCommentBean.getUserInfo().getUserId(), replyCommentBean.getUserInfo().getSource(), "0".equals(replyCommentBean.getParentId()) ? replyCommentBean.getCommentId() : replyCommentBean.getParentId(), replyCommentBean.getFeedId(), replyCommentBean.getCommentId(), (String) content);
            }
        } else {
            mPresenter.postComment(feedBean.getFeedId(), (String) content);
        }
    }

    private void openReplyPage(CommentBean commentBean) {
        FeedReplyActivity.startWithComment(mContext, commentBean);
    }

    /**
     * Checks run in this order: logged in, phone bound, permission, then the dialog opens. The
     * login branch sets loginPending so that after login the bind-phone page opens if still
     * needed. A permission of type 2 or 3 shows PermissionHelper's warning instead of the dialog.
     */
    @Override
    public void onCommentClick(CommentBean commentBean, CharSequence hint) {
        if (!isLogin()) {
            loginPending = true;
            openLogin();
            return;
        }
        // isPhoneBound returns whether a phone is bound. Without a bound phone the comment
        // dialog is not opened, and the bind reminder is shown instead.
        if (!isPhoneBound()) {
            showPhoneBindDialog();
            return;
        }
        if (PermissionHelper.getCurrentPermission() != null) {
            PermissionBean currentPermission = PermissionHelper.getCurrentPermission();
            if (currentPermission.getPerType() == 3 || currentPermission.getPerType() == 2) {
                PermissionHelper.showPermissionWarning(mContext, currentPermission);
                return;
            }
        }
        commentDialog = new CommentDialogFragment();
        commentDialog.setCommentData(commentBean, hint);
        commentDialog.setDataCallBack(this);
        commentDialog.show(getSupportFragmentManager(), "CommentDialogFragment");
    }

    public boolean isPhoneBound() {
        return LoginStateUtil.isPhoneBound();
    }

    /**
     * Both the login model and a current user in UserInfoManager are required.
     */
    public boolean isLogin() {
        return LoginModelImpl.isLogin() && UserInfoManager.getInstance().getCurrentUser() != null;
    }

    /**
     * The dialog hands its draft and reply target back to the edit view. Clearing commentDialog
     * makes dismissCommentDialog and resetCommentInput no-ops until a new dialog is opened.
     */
    @Override
    public void onCommentDialogDataCallBack(CommentBean replyBean, CharSequence mCommentData) {
        commentEditView.bindComment(replyBean, mCommentData);
        commentDialog = null;
    }

    /**
     * The commenter gets the delete popup; everyone else gets copy and report. The popup opens
     * below the view when its top is within 100dp of the screen top, and above otherwise. For
     * example, at density 3, a view at y=250 is under 300px, so the popup opens below. Comments
     * without user info get no popup.
     */
    private void showCommentPopup(View commentTextView, CommentNode bean) {
        if (bean.getComment().getUserInfo() != null) {
            // The row is marked selected while the popup is open; onDismiss clears it through the
            // adapter.
            commentTextView.setSelected(true);
            int[] outLocation = new int[2];
            commentTextView.getLocationOnScreen(outLocation);

            int y = outLocation[1];
            if ((UserInfoManager.getInstance().getCurrentUser() != null) && UserInfoManager.getInstance().getCurrentUser().getUserId().equals(bean.getComment().getUserInfo().getUserId())) {
                if (y < DensityUtil.dip2px(mContext, 100)) {
                    feedPopupManager.showDeletePopupBelow(mContext, commentTextView, bean.getComment());
                } else {
                    feedPopupManager.showDeletePopupAbove(mContext, commentTextView, bean.getComment());
                }
            } else {
                if (y < DensityUtil.dip2px(mContext, 100)) {
                    feedPopupManager.showCopyReportBelow(mContext, commentTextView, bean.getComment());
                } else {
                    feedPopupManager.showCopyReportAbove(mContext, commentTextView, bean.getComment());
                }
            }
        }
    }

    @Override
    public void onDismiss(CommentBean comment) {
        commentAdapter.clearSelection(comment, recyclerView);
    }

    /**
     * The target is stored before the edit view is notified, so whatever the notification triggers
     * already sees this comment.
     */
    private void setReplyTarget(CommentBean bean) {
        commentEditView.setCommentBean(bean);
        commentEditView.notifyCommentClick();
    }

    /**
     * Comments without user info are ignored. This login check looks only at the current user and
     * leaves loginPending unchanged.
     */
    private void handleCommentClick(CommentNode bean) {
        if (bean.getComment().getUserInfo() != null) {
            if (UserInfoManager.getInstance().getCurrentUser() == null) {
                openLogin();
            } else {
                setReplyTarget(bean.getComment());
            }
        }
    }

    @Override
    public void onFeedPopupCopyClick(CommentBean commentBean) {
        Logc.log(TAG, "onFeedPopupCopyClick:" + commentBean);
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("comment", commentBean.getContent()));
        ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_copy_success));
    }

    /**
     * Reporting requires login, and it sets loginPending to false so logging in here never opens
     * the bind-phone page. The dialog is kept in reportDialog so the report result callbacks can
     * reset or dismiss it.
     */
    @Override
    public void onFeedPopupReportClick(CommentBean commentBean) {
        if (!isLogin()) {
            loginPending = false;
            openLogin();
            return;
        }

        Logc.log(TAG, "onFeedPopupReportClick:" + commentBean);
        reportDialog = new ReportDialogFragment<CommentBean>();
        reportDialog.setTarget(commentBean);
        reportDialog.setListener(new ReportDialogFragment.ReportDialogListener<CommentBean>() {
            @Override
            public void onReportMessage(CommentBean comment, String message, String selectedContent) {
                // A typed message takes priority; an empty one falls back to the selected reason.
                mPresenter.reportComment(comment.getCommentId(), comment.getUserInfo().getSource(), TextUtils.isEmpty(message) ? selectedContent : message);
            }
        });
        reportDialog.show(getSupportFragmentManager(), "ReportDialogFragment");
    }

    private void resetReportDialog() {
        if (reportDialog != null) {
            reportDialog.resetSubmitted();
        }
    }

    @Override
    public void onFeedPopupDeleteClick(CommentBean comment) {
        Logc.log(TAG, "onFeedPopupDeleteClick:" + comment);
        // Deletes the comment from the popup after the confirmation dialog. The listener's own
        // argument is not used.
        FeedDeleteWarmDialog.show(this, comment, new FeedDeleteWarmDialog.FeedDeleteListener() {
            @Override
            public void onDeleteFeed(CommentBean feed) {
                mPresenter.deleteComment(comment);
            }
        });
    }

    /**
     * The detail load reports through onGetDetailsSuccess and onGetDetailsFailed, which also carry
     * the comment list.
     */
    @Override
    public void onGetdetailSuccess(FeedBean feed) {
    }

    @Override
    public void onGetDetailFailed(int code, String msg) {
    }

    /**
     * The parameter shadows the field: the counts change on this.feedBean, while the delayed
     * broadcast sends the parameter bean. The icon pulses and the bar is redrawn from the updated
     * field.
     */
    @Override
    public void onCollectSuccess(FeedBean feedBean) {
        this.feedBean.setCollectStatus(1);
        this.feedBean.setCollectNum(this.feedBean.getCollectNum() + 1);
        AnimatorSet collectSet = createPulseAnimator(collectionIcon);
        collectSet.start();
        updateLikeCollectViews();
        FeedActionEvent.postDelayedTypeThree(feedBean);
    }

    @Override
    public void onUnCollectSuccess(FeedBean feedBean) {
        this.feedBean.setCollectStatus(0);
        // Reverses onCollectSuccess: status 0 and a count one lower, with no animation.
        this.feedBean.setCollectNum(this.feedBean.getCollectNum() - 1);
        updateLikeCollectViews();
        FeedActionEvent.postDelayedTypeFour(feedBean);
    }

    @Override
    public void onCollectFailed(int code, String msg) {
    }

    /**
     * The toast text depends on whether the network is available.
     */
    @Override
    public void onUnCollectFailed(int code, String msg) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_collection_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_collection_failed_server));
        }
    }

    /**
     * Sets like status to 1, increments the count, redraws the bar, then pulses the like icon and
     * broadcasts the parameter bean with a delay.
     */
    @Override
    public void onLikeFeedSuccess(FeedBean feedBean) {
        this.feedBean.setLikeStatus(1);
        this.feedBean.setLikeNum(this.feedBean.getLikeNum() + 1);
        updateLikeCollectViews();
        AnimatorSet likeSet = createPulseAnimator(voteIcon);
        likeSet.start();
        FeedActionEvent.postDelayedTypeOne(feedBean);
    }

    /**
     *  缩放到1.3 再回复至1
     */
    private AnimatorSet createPulseAnimator(View target) {

        // The caller must start the returned set. ObjectAnimator resolves the "ScaleX" and
        // "ScaleY" names to the view's setScaleX and setScaleY. Both axes run together for 800ms
        // with deceleration.
        AnimatorSet bouncer = new AnimatorSet();

        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(target, "ScaleX", 1f, 1.3f, 1f);

        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(target, "ScaleY", 1f, 1.3f, 1f);
        bouncer.playTogether(scaleXUp, scaleYUp);

        bouncer.setInterpolator(new DecelerateInterpolator());
        bouncer.setDuration(800);

        return bouncer;
    }

    @Override
    public void onUnLikeFeedSuccess(FeedBean feedBean) {
        // Reverses onLikeFeedSuccess: status 0 and a count one lower, with no animation.
        this.feedBean.setLikeStatus(0);
        this.feedBean.setLikeNum(this.feedBean.getLikeNum() - 1);
        updateLikeCollectViews();
        FeedActionEvent.postDelayedTypeTwo(feedBean);
    }

    @Override
    public void onLikeFeedFailed(int code, String msg) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_server));
        }
    }

    @Override
    public void onUnLikeFeedFailed(int code, String msg) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_uncollection_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_uncollection_failed_server));
        }
    }

    /**
     * Reached after the comment reload that registerLoginReceiver starts. It replaces the list and
     * the count together.
     */
    @Override
    public void onGetCommentListSuccess(CommentListData commentListData) {
        Logc.log(TAG, "onGetCommentListSuccess feedBean:" + commentListData.toString());
        this.commentListData = commentListData;
        showCommentList(commentListData);
        updateCommentCount();
    }

    @Override
    public void onGetCommentListFailed(int code, String msg) {
        Logc.log(TAG, "onGetCommentListSuccess feedBean:" + msg);
    }

    /**
     * detailLoaded and feedBean are set before the views are redrawn, so the bar and header show
     * the server copy. A read event is posted, and the input bar and share button become usable
     * only from this point.
     */
    @Override
    public void onGetDetailsSuccess(FeedBean feed, CommentListData commentListData) {
        Logc.log(TAG, "onGetDetailsSuccess feedBean:" + feed.toString());
        Logc.log(TAG, "onGetDetailsSuccess commentBeans:" + commentListData.toString());
        detailLoaded = true;
        feedBean = feed;
        this.commentListData = commentListData;
        FeedActionEvent.postReadEvent(feedBean);
        hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
        updateLikeCollectViews();
        showCommentList(commentListData);
        bindFeedDetail(feed, commentListData);
        commentEditView.setEnable(true);
        shareLayout.setVisibility(View.VISIBLE);
    }

    private void bindFeedDetail(FeedBean feedBean, CommentListData commentListData) {
        if (!TextUtils.isEmpty(feedBean.getImgUrl())) {
            iconImage.setImageURI(Uri.parse(feedBean.getImgUrl()));
        } else {
            iconImage.setImageURI(Uri.parse("http://" + System.currentTimeMillis()));
        }
        if (feedBean.getUserInfo() != null && !TextUtils.isEmpty(feedBean.getUserInfo().getAvatar())){
            avatarImage.setImageURI(Uri.parse(feedBean.getUserInfo().getAvatar()));
            actionBarAvatar.setImageURI(Uri.parse(feedBean.getUserInfo().getAvatar()));
        }else{
            avatarImage.setImageURI(Uri.parse("http://" + System.currentTimeMillis()));
            actionBarAvatar.setImageURI(Uri.parse("http://" + System.currentTimeMillis()));
        }

        Logc.log(TAG, "feedBean.getContentUrl():"+feedBean.getContentUrl());
        Logc.log(TAG, "feedBean.getFeedContent():"+feedBean.getFeedContent());

        contentWebView.loadUrl(feedBean.getContentUrl());
        titleView.setText("" + feedBean.getFeedTitle());
        if (feedBean.getUserInfo() != null) {
            authorNameView.setText("" + feedBean.getUserInfo().getUserName());
            actionBarName.setText("" + feedBean.getUserInfo().getUserName());
        } else {
            authorNameView.setText(mContext.getResources().getString(R.string.dp_feed_default_username));
            actionBarName.setText(mContext.getResources().getString(R.string.dp_feed_default_username));
        }

        if (!TextUtils.isEmpty(feedBean.getPublishTime())) {
            // publishTime must be a decimal string of epoch milliseconds; Long.parseLong throws
            // NumberFormatException otherwise.
            timeView.setText((String) DateFormat.format("yyyy年MM月dd日", Long.parseLong(feedBean.getPublishTime())));
        } else {
            timeView.setText("");
        }
        readNumView.setText(String.format(mContext.getResources().getString(R.string.recommend_read_item_read_num2), CountFormatter.formatCompactCount(feedBean.getReadNum())));

        updateCommentCount();
    }

    /**
     * Reads commentListData's count and shows the no-data layout exactly when that count is 0.
     */
    private void updateCommentCount() {
        commentSumView.setText(String.format(mContext.getResources().getString(R.string.dp_feed_details_h5_comment_num), CountFormatter.formatCount(commentListData.getCommentNum())));
        commentSumView.setText(mContext.getResources().getString(R.string.dp_feed_details_h5_comment_num2));
        if(commentListData.getCommentNum() == 0){
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Error type 1 is used when there is no network and type 2 otherwise. Retry goes through the
     * error view set up in initErrorView.
     */
    @Override
    public void onGetDetailsFailed(int code, String msg) {
        Logc.log(TAG, "onGetDetailsFailed feedBean:" + msg);
        hideLoading();
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showErrorViewWithType(1, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.invitation_activity_no_network));
        } else {
            showErrorViewWithType(2, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.sr_getdataerror));
        }
    }

    /**
     * After a top-level comment posts, the dialog and input are reset. The footer reappears if the
     * list was empty, the count goes up by one, and the new node is inserted at adapter index 0.
     */
    @Override
    public void onPostCommentSuccess(CommentBean commentBean) {
        Logc.log(TAG, "onPostCommentSuccess:" + commentBean);
        dismissCommentDialog();
        resetCommentInput();
        if (commentAdapter.getList().size() == 0) {
            footerView.setVisibility(View.VISIBLE);
        }
        commentListData.setCommentNum(commentListData.getCommentNum() + 1);
        updateCommentCount();
        CommentNode commentNode = new CommentNode(commentBean);
        commentAdapter.add(0, commentNode);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // After a 20ms delay, scrolls so the row at headersCount+1 sits below the overlaid
                // status bar and action bar, whose combined height is the offset.
                linearLayoutManager.scrollToPositionWithOffset(recyclerView.getHeadersCount()+1, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_feed_details_status_bar_height) + mContext.getResources().getDimensionPixelOffset(R.dimen.action_bar_default_height));
            }
        }, 20);

        //评论缺少feedId时使用当前feed的id
        if(TextUtils.isEmpty(commentBean.getFeedId())){
            // Filling in the feed id before the broadcast lets receivers match the comment to this
            // feed.
            commentBean.setFeedId(this.feedBean.getFeedId());
        }

        // Tagged with this instance's hashCode(), so this activity's own CommentChangeEvent
        // subscriber skips it.
        EventBus.getDefault().post(CommentChangeEvent.createReplyAdd(commentBean, null, hashCode()));

    }

    @Override
    public void onPostCommentFailed(int code, String msg) {
        Logc.log(TAG, "onPostCommentFailed:" + msg);
        dismissCommentDialog();
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_post_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_post_comment_failed));
        }
    }

    /**
     * Removes the comment and its replies from the adapter. The count drops by one plus the reply
     * count, never below 0. For example, with a count of 10, deleting a comment with 3 replies
     * leaves 6; with a count of 3 and 4 replies it becomes 0. An empty list shows the no-data
     * layout and hides the footer.
     */
    @Override
    public void onDeleteCommentSuccess(CommentBean commentBean) {
        Logc.log(TAG, "deleteComment onDeleteCommentSuccess:" + commentBean.toString());
        commentAdapter.deleteComment(commentBean.getCommentId(), recyclerView, hashCode());
        ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_comment_delete_success));
        if(commentListData.getCommentNum() - commentBean.getReplyNum() - 1 > 0){
            commentListData.setCommentNum(commentListData.getCommentNum() - commentBean.getReplyNum() - 1);
        } else{
            commentListData.setCommentNum(0);
        }
        updateCommentCount();
        if(commentAdapter.getList().size() == 0){
            noDataLayout.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteCommentFailed(int code, String message) {
        Logc.log(TAG, "deleteComment onUnLikeCommentFailed:" + message);
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_delete_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_delete_comment_failed));
        }
    }

    /**
     * Counts the reply as one comment, inserts it under its parent through the adapter, and
     * broadcasts it with this instance's hashCode() so its own subscriber skips it.
     */
    @Override
    public void onReplyCommentSuccess(CommentBean commentBean) {
        dismissCommentDialog();
        resetCommentInput();
        commentListData.setCommentNum(commentListData.getCommentNum() + 1);
        updateCommentCount();
        commentAdapter.addReply(commentBean, recyclerView);
        EventBus.getDefault().post(CommentChangeEvent.createReplyAdd(commentBean, null, hashCode()));
    }

    @Override
    public void onReplyCommentFailed(int code, String msg) {
        Logc.log(TAG, "onReplyCommentFailed:" + msg);
        dismissCommentDialog();
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_reply_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_reply_comment_failed));
        }
    }

    @Override
    public void onReportCommentSuccess(String uuid) {
        Logc.log(TAG, "reportComment onReportCommentSuccess:" + uuid);
        // The dialog's submit state is reset before it is dismissed.
        resetReportDialog();
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_comment_report_success));
    }

    /**
     * With no network the dialog stays open and is reset, so the user can submit again. For any
     * other failure the server message is shown and the dialog closes.
     */
    @Override
    public void onReportCommentFailed(int code, String msg) {
        Logc.log(TAG, "reportComment onReportCommentFailed:" + msg);
        resetReportDialog();
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_report_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, msg);
            if (reportDialog != null) {
                reportDialog.dismiss();
            }
        }
    }

    /**
     * The adapter updates the like locally, and the broadcast carries this instance's hashCode()
     * so its CommentEvent subscriber does not apply the like twice.
     */
    @Override
    public void onLikeCommentSuccess(CommentBean commentBean) {
        Logc.log(TAG, "likeComment onLikeCommentSuccess:" + commentBean);
        commentAdapter.addLike(commentBean, recyclerView);
        CommentEventPublisher.postCommentLike(commentBean, hashCode());
    }

    @Override
    public void onLikeCommentFailed(int code, String message) {
        Logc.log(TAG, "likeComment onLikeCommentFailed:" + message);
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_like_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_like_comment_failed));
        }
    }

    @Override
    public void onUnLikeCommentSuccess(CommentBean commentBean) {
        Logc.log(TAG, "likeComment onUnLikeCommentSuccess:" + commentBean);
        commentAdapter.removeLike(commentBean, recyclerView);
        CommentEventPublisher.postCommentDelete(commentBean, hashCode());
    }

    @Override
    public void onUnLikeCommentFailed(int code, String message) {
        Logc.log(TAG, "likeComment onUnLikeCommentFailed:" + message);
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_unlike_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_unlike_comment_failed));
        }
    }

    /**
     * 登录成功后刷新评论，必要时跳转绑定手机号
     */
    private void registerLoginReceiver() {
        // The handler is keyed by this class in RxBus. Its work runs 1000ms after the login event.
        // It reloads the comments, refreshes the input bar avatar, and opens the bind-phone page
        // only when loginPending is true, no phone is bound and isTopActivity() is true.
        RxBus.getInstance().register("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.getCommentList(feedBean.getFeedId());
                        commentEditView.loadAvatar();
                        if (loginPending) {
                            if (!isPhoneBound()) {
                                if (isTopActivity()) {
                                    openBindPhone();
                                }
                            }
                        }
                    }
                }, 1000);
            }
        }, FeedDetailH5Activity2.class);
    }

    @Override
    protected void onDestroy() {
        // Balances the EventBus registration done in initParams.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Like the three other apply methods below, this only forwards to applyFeedStatusChange.
     */
    private void applyFeedUpdate(FeedBean feedBean) {
        applyFeedStatusChange(feedBean);
    }

    /**
     * Copies only the read count into the current feed, and only when both beans are non-null.
     */
    private void updateReadNum(FeedBean feedBean) {
        if (this.feedBean != null && feedBean != null) {
            this.feedBean.setReadNum(feedBean.getReadNum());
        }
    }

    @Subscribe
    public void onEventMainThread(FeedActionEvent event) {
        // Types 1 to 4 all copy the like and collect state through applyFeedStatusChange. Type 5
        // updates the read count. Other types are ignored. Unlike the comment events, there is no
        // hashCode() check here.
        switch (event.type) {
            case 1:
                applyLikeStatusUpdate(event.feed);
                break;
            case 2:
                applyFeedCountChange(event.feed);
                break;
            case 3:
                applyFeedInfoChange(event.feed);
                break;
            case 4:
                applyFeedUpdate(event.feed);
                break;
            case 5:
                Logc.log("ReadEvent onEventMainThread feeddetail:" + event.feed.getReadNum());
                updateReadNum(event.feed);
                break;
        }
    }

    /**
     * Applies only to events about this feed, matched by feed id. It copies the collect and like
     * counts and statuses, then redraws the bar.
     */
    private void applyFeedStatusChange(FeedBean feedBean) {
        if (feedBean != null && this.feedBean != null) {
            if (feedBean.getFeedId().equals(this.feedBean.getFeedId())) {
                this.feedBean.setCollectNum(feedBean.getCollectNum());
                this.feedBean.setCollectStatus(feedBean.getCollectStatus());
                this.feedBean.setLikeNum(feedBean.getLikeNum());
                this.feedBean.setLikeStatus(feedBean.getLikeStatus());
                updateLikeCollectViews();
            }
        }
    }

    private void applyLikeStatusUpdate(FeedBean feedBean) {
        applyFeedStatusChange(feedBean);
    }

    private void applyFeedCountChange(FeedBean feedBean) {
        applyFeedStatusChange(feedBean);
    }

    private void applyFeedInfoChange(FeedBean feedBean) {
        applyFeedStatusChange(feedBean);
    }

    /**
     * Entry point: the bean goes in under the "bean" key that attachWidget reads back.
     */
    public static void start3(final Context context, FeedBean feedBean) {
        Intent intent = new Intent(context, FeedDetailH5Activity2.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", feedBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(CommentChangeEvent event) {
        // Only reply changes with action 2 are applied, and only when they were posted by another
        // screen; events this activity posts carry its own hashCode() as position and are skipped,
        // because it has already updated its own adapter.
        if (event.action == 2 && hashCode() != event.position) {
            // Kind 1 removes the reply from the node given as event.target; kind 2 inserts it
            // under its parent. Other kinds are ignored.
            switch (event.kind) {
                case 1: {
                    CommentBean replyBean = event.comment;
                    commentAdapter.removeReply(replyBean, event.target, recyclerView);
                    break;
                }
                case 2: {
                    CommentBean replyBean = event.comment;
                    commentAdapter.addReply(replyBean, recyclerView);
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(CommentEvent event) {
        // Type 1 adds a comment like and type 2 removes one. Each is skipped when event.position
        // equals this instance's hashCode(), because its own like callbacks have already updated
        // the adapter.
        switch (event.type) {
            case 1: {
                if (event.position != hashCode()) {
                    commentAdapter.addLike(event.comment, recyclerView);
                }
                break;
            }
            case 2: {
                if (event.position != hashCode()) {
                    commentAdapter.removeLike(event.comment, recyclerView);
                }
                break;
            }
        }
    }
}
