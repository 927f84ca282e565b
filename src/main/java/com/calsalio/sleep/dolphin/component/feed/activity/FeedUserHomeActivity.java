/*
 * Shows one user's profile page: a header with avatar, name, sex, city, age and counts, followed
 * by a paged list of that user's feed posts. Loading goes through mPresenter.loadUserFeedList with
 * the "userid" intent extra and a publish-time cursor. refreshData resets the cursor to "0",
 * loadMore passes the last item's publish time, and the success and failure callbacks branch on
 * loadType to tell a refresh from a page append. Likes go through a separate FeedActionPresenter
 * whose callbacks update the adapter, while EventBus events keep likes, comments, collects, shares
 * and reads in step. The share button builds a profile link from the loaded user, and a report
 * dialog, opened from an extra share-sheet item, sends the report through mPresenter after a login
 * check.
 */
package com.calsalio.sleep.dolphin.component.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.share.ShareManager;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.CommunityBaseModel2;
import com.calsalio.communitybase.DateUtils;
import com.calsalio.communitybase.FeedActionPresenter;
import com.calsalio.communitybase.FeedUserHomePresenter;
import com.calsalio.communitybase.SleepLabelModel2;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.AlbumListFragmentDpXRCourseListFooter;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedUserHomeAdapter;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedActionContract;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedUserHomeContract;
import com.calsalio.sleep.dolphin.component.feed.fragment.ReportDialogFragment;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.event.CommentChangeEvent;
import com.calsalio.sleep.dolphin.event.FeedActionEvent;
import com.calsalio.sleep.dolphin.manager.CmsUrls;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Acts as the view for two presenters: mPresenter from the base class handles the user's feed list
 * and reports, and feedActionPresenter handles likes and unlikes.
 */
public class FeedUserHomeActivity extends DolphinBaseActivity<FeedUserHomePresenter, CommunityBaseModel2> implements FeedUserHomeContract.View,FeedActionContract.View {
    @BindView(id = R.id.feed_user_home_recyclerview)
    XRecyclerView recyclerView;

    @BindView(id = R.id.rl_share, onclick = true)
    RelativeLayout shareLayout;

    @BindView(id = R.id.tv_actionbar_name)
    TextView actionBarName;

    @BindView(id = R.id.iv_actionbar_avatar)
    SimpleDraweeView actionBarAvatar;

    @BindView(id = R.id.layout_left, onclick = true)
    LinearLayout leftLayout;
    /**
     * Kept as a field so a failed page load can put its error text into the footer hint.
     */
    private AlbumListFragmentDpXRCourseListFooter loadMoreFooter;

    private View headerView;
    private SimpleDraweeView headerAvatar;
    private TextView headerName;
    private ImageView headerSexIcon;
    private TextView headerAddress;
    private TextView headerActionNum;
    private TextView headerLikeNum;
    private TextView headerAge;

    /**
     * Paging cursor: the publish time of the last feed shown, with "0" asking for the first page.
     */
    private String lastPublishTime = "0";
    private FeedUserHomeAdapter adapter;
    /**
     * Cursor saved by refreshData just before it resets lastPublishTime, so a failed refresh can
     * restore the old paging position.
     */
    private String previousPublishTime = "0";
    /**
     * Set to 0 by refreshData and 2 by loadMore; both list callbacks treat 0 and 1 as a refresh
     * and anything else as a page append.
     */
    private int loadType = 0;
    private static final String TAG = "FeedUserHomeActivity";
    private ReportDialogFragment reportDialog;
    /**
     * Profile from the last refresh that returned a user; it stays null until then, and
     * getShareUrl, share and the report dialog all read it.
     */
    private UserBean userBean;
    private FeedActionPresenter feedActionPresenter;
    /**
     * Running sum of every dy passed to onScrolled, compared by the scroll listener against the
     * header avatar's extent.
     */
    private int scrollOffset = 0;
    /**
     * Makes addReportShareItem add the report entry at most once for the life of this activity.
     */
    private boolean shareDialogShown;

    /**
     * Left empty; views are looked up in initParams and the helpers it calls.
     */
    @Override
    protected void attachWidget() {

    }

    /**
     * Shows the action-bar avatar and name only once the list has scrolled past the header
     * avatar's size plus its top margin, and hides them again when scrolled back above that point.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            Logc.i("mOnScrollListener onScrollStateChanged newState:" + newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy is positive when scrolling down and negative when scrolling up, so the sum
            // follows the distance from the top of the list.
            scrollOffset += dy;

            Logc.i("mOnScrollListener onScrolled :" + dx + ":" + scrollOffset);

            if (scrollOffset > getResources().getDimensionPixelSize(R.dimen.dp_feed_user_home_header_layout_avatar_size) + getResources().getDimensionPixelSize(R.dimen.dp_feed_user_home_header_layout_avatar_margintop)) {
                actionBarAvatar.setVisibility(View.VISIBLE);
                actionBarName.setVisibility(View.VISIBLE);
            } else {
                actionBarAvatar.setVisibility(View.GONE);
                actionBarName.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void initParams() {
        // initRecyclerView has to run before any load so the adapter, header and footer exist when
        // the list callbacks arrive; feedActionPresenter is created after it, before any like
        // click can reach it.
        initErrorView();
        removeTitle();
        initRecyclerView();
        initPresenter();
        recyclerView.setRefreshing(true);
        EventBus.getDefault().register(this);
        // After a login elsewhere, refreshData runs one second later to reload the profile and the
        // feed; the handler is registered under this class.
        RxBus.getInstance().register("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 1000);
            }
        }, FeedUserHomeActivity.class);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.rl_share:
                share();
                break;
            case R.id.layout_left:
                finish();
                break;
        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // feedActionPresenter is only created in initParams, so this call depends on initParams
        // having run.
        feedActionPresenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(FeedActionEvent event) {
        // Types 1 to 5 each go to their own update method, and all five end in
        // adapter.syncFeedStatus for the event's feed; any other type is ignored.
        switch (event.type) {
            case 1:
                updateLikeState(event.feed);
                break;
            case 2:
                updateCommentCount(event.feed);
                break;
            case 3:
                updateCollectState(event.feed);
                break;
            case 4:
                updateShareCount(event.feed);
                break;
            case 5:
                Logc.i("ReadEvent onEventMainThread userHome:" + event.feed.getReadNum());
                updateReadCount(event.feed);
                break;
        }
    }

    /**
     * Adds a report entry to the share sheet by reading ShareManager's private mShareDialog
     * through reflection. If that dialog is null nothing is added, and reflection errors are only
     * printed.
     */
    private void addReportShareItem() {
        if (shareDialogShown) {
            return;
        }
        shareDialogShown = true;
        try {
            Field field = ShareManager.class.getDeclaredField("mShareDialog");
            field.setAccessible(true);//参数值为true，禁止访问控制检查
            ShareDialog shareDialog = (ShareDialog) field.get(shareManager);
            if (shareDialog != null) {
                shareDialog.addShareItem(getResources().getDrawable(R.drawable.dp_ic_feed_report_share),
                        getResources().getString(R.string.dp_feed_user_home_report_tab_name),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The dialog is read again at click time rather than captured,
                                    // so the dismiss applies to whatever dialog the manager holds
                                    // then; showReportDialog runs even when it is null.
                                    Field fieldd = ShareManager.class.getDeclaredField("mShareDialog");
                                    fieldd.setAccessible(true);//参数值为true，禁止访问控制检查
                                    ShareDialog dialog = (ShareDialog) fieldd.get(shareManager);
                                    if (dialog != null) {
                                        dialog.dismiss();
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

    /**
     * Returns the profile link with the user's id as a query parameter, or "" when no user has
     * loaded yet; share treats "" as nothing to share.
     */
    private String getShareUrl() {
        String url = "";
        if (userBean != null) {
            url = CmsUrls.getCmsUrl() + "/manages/mobile/zalriVia/articleShare/page/index.html?userId="
                    + userBean.getUserId() + "&";

        }
        Logc.i("FeedUserHomeActivity getShareUrl:" + url);
        return url;
    }

    @Override
    public void onGetUserFeedListFailed(int errorType, String error) {
        // Refresh branch: closes the pull indicator and restores the cursor saved by refreshData.
        // The full-screen error is shown only when the list is empty, so posts already on screen
        // stay visible after a failed refresh; its type depends on whether a network is available.
        if (loadType == 0 || loadType == 1) {
            recyclerView.refreshComplete();
            lastPublishTime = previousPublishTime;
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                showToast(getResources().getString(R.string.no_network));

                if (adapter.getList() != null && adapter.getList().size() <= 0) {
                    showErrorViewWithType(1, R.drawable.icon_errorview_nonet, mContext.getResources()
                            .getString(R.string.invitation_activity_no_network));
                }
            } else {
                if (adapter.getList() != null && adapter.getList().size() <= 0) {
                    showErrorViewWithType(2, R.drawable.icon_errorview_nonet, mContext.getResources()
                            .getString(R.string.sr_getdataerror));
                }

            }
        } else {
            // Load-more branch: the failure goes into the footer hint, and pull-to-refresh, which
            // loadMore switched off, is switched back on.
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                loadMoreFooter.setLoadingDoneHint(getResources().getString(R.string.no_network));
            } else {
                loadMoreFooter.setLoadingDoneHint(mContext.getResources().getString(R.string.sr_getdataerror));

            }
            recyclerView.setPullRefreshEnabled(true);
            recyclerView.loadMoreComplete();
        }

    }

    @Override
    public void onGetUserFeedListSuccess(UserBean userBean, List<FeedBean> feedlist) {
        Logc.i("onGetUserFeedListSuccess userBean:" + userBean);

        // A refresh rebuilds the header and replaces the list, while a page append only adds items
        // to the end.
        if (loadType == 0 || loadType == 1) {
            if (userBean != null) {
                this.userBean = userBean;
                shareLayout.setVisibility(View.VISIBLE);
                // Removing the header before adding it keeps a single header when refreshes
                // repeat.
                recyclerView.removeHeaderView(headerView);
                recyclerView.addHeaderView(headerView);
                if (!TextUtils.isEmpty(userBean.getAvatar())) {
                    Uri uri = Uri.parse(userBean.getAvatar());
                    headerAvatar.setImageURI(uri);
                    actionBarAvatar.setImageURI(uri);
                } else {

                    // With no avatar, both image views get a URI built from the current time
                    // instead of being left with an old image.
                    Uri uri = Uri.parse("http://" + System.currentTimeMillis());
                    headerAvatar.setImageURI(uri);
                    actionBarAvatar.setImageURI(uri);
                }

                headerName.setText(userBean.getUserName());
                actionBarName.setText(userBean.getUserName());
                // Sex 1 puts the icon in its selected state; any other value leaves it unselected.
                headerSexIcon.setSelected(userBean.getSex() == 1);
                // City parts joined by "-" are shown joined by "·", so "A-B" becomes "A·B"; an
                // empty or null city is passed on unchanged.
                headerAddress.setText(!TextUtils.isEmpty(userBean.getCity()) && userBean.getCity().contains("-") ? userBean.getCity().replace("-", "·") : userBean.getCity());
                headerActionNum.setText(formatCount(userBean.getSubjectNum()));
                // The second counter is likes plus collects, for example 9000 + 2000 = 11000,
                // shown as "11K".
                headerLikeNum.setText(formatCount(userBean.getLikeNum() + userBean.getCollectNum()));
                headerAge.setText(DateUtils.getAge(userBean.getBirthday()));
            }

            recyclerView.refreshComplete();
            // The list is cleared first, so a refresh never keeps posts from an earlier load, even
            // when the new list is empty.
            adapter.clear();
            if (feedlist != null && feedlist.size() > 0) {
                adapter.addAll(0, feedlist);
                // The last item's publish time becomes the cursor that the next loadMore sends.
                lastPublishTime = feedlist.get(feedlist.size() - 1).getPublishTime();
                // Fewer than 3 posts on the first page is taken as the end of the list, so
                // load-more stays off; 3 or more turns it on.
                if (feedlist.size() < 3) {
                    recyclerView.setNoMore(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                }
            } else {
                recyclerView.setNoMore(true);
            }
        } else {
            recyclerView.loadMoreComplete();
            recyclerView.setPullRefreshEnabled(true);
            // An empty page marks the end of the list and leaves the cursor unchanged.
            if (feedlist.size() > 0) {
                adapter.addItemsToLast(feedlist);
                lastPublishTime = feedlist.get(feedlist.size() - 1).getPublishTime();
            } else {
                recyclerView.setNoMore(true);
            }
        }
    }

    /**
     * Asks for the page after lastPublishTime with mode 2. Pull-to-refresh is switched off here
     * and switched back on in both the success and failure callbacks.
     */
    public void loadMore() {
        recyclerView.setPullRefreshEnabled(false);
        loadType = 2;
        mPresenter.loadUserFeedList(2, getIntent().getStringExtra("userid"), lastPublishTime);
    }

    private void initHeaderView() {
        // Inflated once with no parent; the same header view is removed and added again on each
        // refresh.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.dp_feed_user_home_header_layout, null);
        headerAvatar = (SimpleDraweeView) headerView.findViewById(R.id.iv_avatar);
        headerName = (TextView) headerView.findViewById(R.id.tv_name);
        headerSexIcon = (ImageView) headerView.findViewById(R.id.iv_sex);
        headerAddress = (TextView) headerView.findViewById(R.id.tv_address);
        headerActionNum = (TextView) headerView.findViewById(R.id.tv_action_num);
        headerLikeNum = (TextView) headerView.findViewById(R.id.tv_zan_or_collection_num);
        headerAge = (TextView) headerView.findViewById(R.id.tv_age);
    }

    private void initPresenter() {
        feedActionPresenter = new FeedActionPresenter();
        feedActionPresenter.setVM(this,new SleepLabelModel2());
        feedActionPresenter.setActivity(this);
    }

    private void initRecyclerView() {
        initHeaderView();

        // The action-bar views are looked up directly here, assigning the same fields declared
        // with @BindView.
        actionBarAvatar = (SimpleDraweeView) findViewById(R.id.iv_actionbar_avatar);
        actionBarName = (TextView) findViewById(R.id.tv_actionbar_name);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                Logc.i(TAG, "onRefresh");
                refreshData();
            }

            @Override
            public void onLoadMore() {
                Logc.i(TAG, "onLoadMore");
                loadMore();
            }

        });
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        loadMoreFooter = new AlbumListFragmentDpXRCourseListFooter(mContext);
        loadMoreFooter.setBackgroundResource(R.color.home_bg_color);
        recyclerView.setLoadingMoreFooter(loadMoreFooter);
        adapter = new FeedUserHomeAdapter(mContext);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FeedBean>() {
            @Override
            public void onItemClick(View view, FeedBean feedBean, int position) {
                Logc.i("mArticleAdapter onItemClick:" + position);
                FeedDetailH5Activity2.start3(mContext, feedBean);
            }
        });
        adapter.setOnItemSubClickListener(new FeedUserHomeAdapter.OnItemSubClickListener<FeedBean>() {
            @Override
            public void onItemLikeClick(View view, FeedBean feedBean, int position) {
                Logc.i("mArticleAdapter onItemLikeClick:" + position);
                // Like status 1 means the feed is already liked, so the click unlikes it; any
                // other value likes it. The adapter only changes in the presenter's success
                // callbacks.
                if (feedBean.getLikeStatus() == 1) {
                    feedActionPresenter.unlikeFeed(feedBean);
                } else {
                    feedActionPresenter.likeFeed(feedBean);
                }
            }

            @Override
            public void onItemOpenCommentClick(View view, FeedBean feedBean, int position) {
                FeedCommentActivity.start(mContext,feedBean.getFeedId());
            }

            @Override
            public void onItemOpenUserHomeClick(View view, FeedBean feedBean, int position) {
                Logc.i("mArticleAdapter onItemOpenUserHomeClick:" + position);
                if (feedBean != null && feedBean.getUserInfo() != null) {
                    FeedNavigator.openProfileByRole(mContext,feedBean.getUserInfo());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Saves the cursor for onGetUserFeedListFailed to restore, then requests the first page
        // with cursor "0" and mode 1.
        previousPublishTime = lastPublishTime;
        lastPublishTime = "0";
        loadType = 0;
        mPresenter.loadUserFeedList(1, getIntent().getStringExtra("userid"), lastPublishTime);
    }

    private void initErrorView() {
        errorView = (DolphinErrorView) findViewById(R.id.dolphin_error_view);
        errorView.setVisibility(View.GONE);
        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error view and puts the list back into its refreshing state.
                errorView.hide();
                recyclerView.setRefreshing(true);
            }
        });
    }

    private void showReportDialog() {
        // Users who are not logged in are sent to the login screen instead of the report dialog.
        if (!isLogin()) {
            goToLogin();
            return;
        }
        reportDialog = new ReportDialogFragment<>();
        reportDialog.setTarget(userBean);
        reportDialog.setListener(new ReportDialogFragment.ReportDialogListener<UserBean>() {
            @Override
            public void onReportMessage(UserBean reportTarget, String reportTitle, String reportMsg) {
                // A non-empty report title is sent as the reason; otherwise the free-text message
                // is sent.
                mPresenter.reportUser(reportTarget.getUserId(),reportTarget.getSource(), TextUtils.isEmpty(reportTitle) ? reportMsg : reportTitle);
            }

        });

        reportDialog.show(getSupportFragmentManager(), "ReportDialogFragment");
    }

    private void goToLogin() {
        // The login result comes back with REQUEST_LOGIN_CODE; mContext is cast to Activity for
        // the launch.
        HetLoginActivity.launchForResult((Activity) mContext, REQUEST_LOGIN_CODE, null);
    }

    @Override
    public void onReportCommentSuccess(String reportMessage) {
        // reportDialog is only set once showReportDialog has run, so the null check covers a
        // callback that arrives before that.
        if (reportDialog != null) {
            this.reportDialog.dismiss();
        }
        ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_comment_report_success));
    }

    @Override
    public void onReportCommentFailed(int errcode, String errmsg) {
        // Without a network the dialog stays open so the report can be sent again; otherwise the
        // server message is shown and the dialog is closed.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_report_user_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, errmsg);
            if (reportDialog != null) {
                this.reportDialog.dismiss();
            }
        }
    }

    @Override
    public void onLikeFeedSuccess(FeedBean feedBean) {
        // Called only after the server confirms the like; the adapter updates that feed's item in
        // the list.
        adapter.addLike(feedBean, recyclerView);
    }

    @Override
    public void onUnLikeFeedSuccess(FeedBean feedBean) {
        adapter.cancelLike(feedBean, recyclerView);
    }

    @Override
    public void onLikeFeedFailed(int errcode, String errmsg) {

        // errcode and errmsg are not used; the message depends only on whether a network is
        // available.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_server));

        }
    }

    @Override
    public void onUnLikeFeedFailed(int errcode, String errmsg) {

    }

    @Override
    public void onGetdetailSuccess(FeedBean feedBean) {

    }

    @Override
    public void onGetDetailFailed(int errcode, String errmsg) {

    }

    /**
     * Shows values below 10000 as they are, 10000 to 99999 in thousands with "K", and 100000 and
     * up in ten-thousands with "W", keeping one truncated decimal that is dropped when it is 0;
     * negative values give "0". For 12345: wholeUnits 12, tenths 123 - 120 = 3, giving "12.3K";
     * 12000 gives "12K"; 123456 gives 12 and 123 - 120 = 3, so "12.3W".
     */
    private String formatCount(int count) {
        String countStr;
        if (count >= 0 && count < 10000) {
            countStr = count + "";
        } else if (count >= 10000 && count < 100000) {
            int wholeUnits = count / 1000;
            int tenths = (count / 100) - (wholeUnits * 10);
            if (tenths == 0) {
                countStr = wholeUnits + "K";
            } else {
                countStr = wholeUnits + "." + tenths + "K";
            }
        } else if (count >= 100000) {
            int wholeUnits = count / 10000;
            int tenths = (count / 1000) - (wholeUnits * 10);
            if (tenths == 0) {
                countStr = wholeUnits + "W";
            } else {
                countStr = wholeUnits + "." + tenths + "W";
            }
        } else {
            countStr = "0";
        }
        return countStr;
    }


    /**
     * Counts as logged in only when the login flag is set and a current user object exists.
     */
    public boolean isLogin() {
        if (!LoginModelImpl.isLogin()) {
            return false;
        } else {
            if (UserInfoManager.getInstance().getCurrentUser() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * These five updaters all resync the feed's item in the same way; only the event type that
     * reaches them differs.
     */
    private void updateReadCount(FeedBean feedBean) {
        adapter.syncFeedStatus(feedBean, recyclerView);
    }

    private void updateShareCount(FeedBean feedBean) {
        adapter.syncFeedStatus(feedBean, recyclerView);
    }

    private void updateCommentCount(FeedBean feedBean) {
        adapter.syncFeedStatus(feedBean, recyclerView);
    }

    private void updateCollectState(FeedBean feedBean) {
        adapter.syncFeedStatus(feedBean, recyclerView);
    }

    private void updateLikeState(FeedBean feedBean) {
        adapter.syncFeedStatus(feedBean, recyclerView);
    }

    /**
     * Does nothing until a user has loaded. The title puts the user name into the share string;
     * without an avatar the app logo is saved as a bitmap through BitmapUtils and shared as the
     * image, otherwise the avatar URL is used.
     */
    private void share() {
        String shareUrl = getShareUrl();
        if (!TextUtils.isEmpty(shareUrl)) {
            String title = String.format(getResources().getString(R.string.dp_feed_user_home_share_title), userBean.getUserName());
            shareManager.setTitle(title);
            if (TextUtils.isEmpty(userBean.getAvatar())) {
                shareManager.shareWebPager(title, shareUrl, BitmapUtils.saveBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.dolphin_logo)));
            } else {
                shareManager.shareWebPager(title, shareUrl, userBean.getAvatar());
            }
        }
    }

    /**
     * Request code passed to the login screen in goToLogin.
     */
    private static final int REQUEST_LOGIN_CODE = 100;


    /**
     * The "userid" extra is read again by refreshData and loadMore on every request.
     */
    public static void start(Context context, String userid) {
        Intent intent = new Intent(context, FeedUserHomeActivity.class);
        intent.putExtra("userid", userid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_feed_user_home;
    }

    /**
     * These three flags turn on the base class's sharing, including both QQ targets.
     */
    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQZoneShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQShare() {
        return true;
    }

    @Override
    public void onCollectSuccess(FeedBean feedBean) {

    }

    @Override
    public void onCollectFailed(int errcode, String errmsg) {

    }

    @Override
    public void onUnCollectSuccess(FeedBean feedBean) {

    }

    @Override
    public void onUnCollectFailed(int errcode, String errmsg) {

    }
    @Subscribe
    public void onEventMainThread(CommentChangeEvent event) {
        // Actions 1 (add) and 2 (remove) are handled and all others are ignored; the adapter's
        // type 1 lowers the count.
        if (event.action == 2 || event.action == 1) {
            // Action 2 is passed to the adapter as type 1 and action 1 as type 2, so a removal
            // lowers the count held for the comment's feed.
            if (event.action == 2) {
                adapter.updateCommentCount(event.comment, event.count, 1, recyclerView);
            } else if (event.action == 1) {
                adapter.updateCommentCount(event.comment, event.count, 2, recyclerView);
            }
        }
    }
}
