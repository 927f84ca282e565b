/*
 * Shows the replies under one root comment as a paged list, with the root comment pinned at
 * position 0 and its replies below it. attachWidget reads the root comment from the "bean" extra
 * and builds the views. initParams then starts the first load and subscribes to the login bus and
 * EventBus. Taps, long presses and like clicks go to the presenter, and its callbacks update the
 * adapter, the cursor fields and the input bar, which stays disabled while a page loads. Like
 * results are broadcast with this activity's hashCode, and the EventBus handler skips events that
 * carry that value.
 */
package com.calsalio.sleep.dolphin.component.feed.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basemodule.view.LoadingView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.CommentNode;
import com.calsalio.communitybase.CommunityBaseModel;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.FeedCommentPresenter;
import com.calsalio.communitybase.LoginGuard;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.NumberUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.CommentListData;
import com.calsalio.communitybase.bean.PermissionBean;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.AlbumListFragmentDpXRCourseListFooter;
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedReplyAdapter2;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedCommentContract;
import com.calsalio.sleep.dolphin.component.feed.fragment.CommentDialogFragment;
import com.calsalio.sleep.dolphin.component.feed.fragment.FeedDeleteWarmDialog;
import com.calsalio.sleep.dolphin.component.feed.fragment.PhoneBindRemindDialogFragment;
import com.calsalio.sleep.dolphin.component.feed.fragment.ReportDialogFragment;
import com.calsalio.sleep.dolphin.component.feed.manager.CommentEventPublisher;
import com.calsalio.sleep.dolphin.component.feed.manager.CommentTreeBuilder;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedPopupManager;
import com.calsalio.sleep.dolphin.component.feed.manager.PermissionHelper;
import com.calsalio.sleep.dolphin.component.widget.DpFeedCommentEditView;
import com.calsalio.sleep.dolphin.event.CommentChangeEvent;
import com.calsalio.sleep.dolphin.event.CommentEvent;
import com.calsalio.sleep.dolphin.view.activity.BindPhoneActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * 类说明：回复详情页
 */
public class FeedReplyActivity extends DolphinBaseActivity<FeedCommentPresenter, CommunityBaseModel> implements DpFeedCommentEditView.OnCommentClickListener, CommentDialogFragment.DataCallBack, FeedCommentContract.View, FeedPopupManager.FeedPopupListener {
    private static final String LOG_TAG = "FeedReplyActivity";
    /**
     * Request code passed to the login screen by startLogin.
     */
    private static final int REQUEST_LOGIN = 100;
    @BindView(id = R.id.feed_comment_recyclerview)
    XRecyclerView recyclerView;
    @BindView(id = R.id.dp_feed_comment_editview)
    DpFeedCommentEditView commentEditView;

    /**
     * Footer shown while a page loads; it is hidden after each load and shows the failure hint
     * when paging fails.
     */
    private AlbumListFragmentDpXRCourseListFooter loadingFooter;
    private FeedReplyAdapter2 replyAdapter;
    private CommentDialogFragment commentDialog;
    private ReportDialogFragment reportDialog;
    private PhoneBindRemindDialogFragment phoneBindDialog;
    private FeedPopupManager popupManager;
    /**
     * Read from the "bean" extra. Its feed id and comment id key every page request, and it is
     * re-inserted at adapter index 0 on each first load or refresh.
     */
    private CommentBean rootComment;
    /**
     * "0" asks for the first page. After a successful load it holds the createTime of the last
     * loaded node, and loadMore sends that value for the next page.
     */
    private String pageCursor = "0";
    /**
     * Saved by refreshComments before the cursor is reset to "0", and restored when that load
     * fails, so paging can continue from where it stopped.
     */
    private String previousCursor = "0";

    // 0为首次加载，1为下拉刷新，2为翻页加载
    private int loadMode = 0;
    /**
     * Set to true when login starts from the comment bar and to false when it starts from a like
     * or a report. The delayed login handler prompts for phone binding only while it is true.
     */
    private boolean loginPending = true;

    @BindView(id = R.id.loading_view)
    LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_feed_reply2;
    }

    /**
     * Only resets the report dialog's submitted state; it does not close the dialog. Callers that
     * need it closed call dismiss() themselves.
     */
    private void dismissReportDialog() {
        if (reportDialog != null) {
            reportDialog.resetSubmitted();
        }
    }

    /**
     * Resets the comment dialog's send state without dismissing it, so the dialog stays on screen
     * after a failed post or reply.
     */
    private void dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog.resetSendState();

        }
    }

    /**
     * Runs after a successful reply: it empties and closes the dialog and unbinds the target and
     * draft from the bar, so the next reply has no leftover target or text.
     */
    private void clearCommentInput() {
        if (commentDialog != null) {
            commentDialog.setCommentData(null, "");
            commentDialog.dismiss();
        }
        commentEditView.bindComment(null, "");
    }

    /**
     * Pull-to-refresh is switched off here, so paging is driven only by load-more. The onRefresh
     * listener stays wired to refreshComments.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FeedReplyActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(false);
        loadingFooter = new AlbumListFragmentDpXRCourseListFooter(mContext);
        recyclerView.setLoadingMoreFooter(loadingFooter);
        // The adapter gets the root comment before any data arrives. The root comment may still be
        // null here when the page was opened with a feed id only.
        replyAdapter = new FeedReplyAdapter2(mContext);
        replyAdapter.setCommentBean(rootComment);
        recyclerView.setAdapter(replyAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logc.log(LOG_TAG, "onRefresh");
                refreshComments();
            }

            @Override
            public void onLoadMore() {
                Logc.log(LOG_TAG, "onLoadMore");
                loadMore();
            }
        });

        // 条目点击事件
        replyAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CommentNode>() {
            @Override
            public void onItemClick(View view, CommentNode bean, int position) {
                Logc.log(LOG_TAG, "onItemClick bean:" + bean);
                replyToItem(bean);
            }
        });


        // 评论项长按事件
        replyAdapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener<CommentNode>() {
            @Override
            public void onItemLongClick(View view, CommentNode bean, int position) {
                // A long press on a row opens the menu only when the row contains the comment
                // content view, and the popup is anchored to that view.
                View viewCommentContent = view.findViewById(R.id.fce_comment);
                if (viewCommentContent != null) {
                    showCommentMenu(viewCommentContent, bean);
                }
            }
        });

        //子项点击事件
        replyAdapter.setOnItemSubClickListener(new FeedReplyAdapter2.OnItemSubClickListener<CommentNode>() {
            @Override
            public void onItemReplyClick(View view, int position, CommentNode item) {
                // Rows whose comment has no author cannot be replied to.
                if (item.getComment().getUserInfo() != null) {
                    setReplyTarget(item.getComment());
                }
            }

            @Override
            public void onItemLikeClick(View view, CommentNode item, int position) {
                // LoginGuard throttles like clicks with a 1000 ms window, so a fast double tap
                // sends only one like or unlike.
                if (!LoginGuard.isClickAllowed(1000L)) {
                    return;
                }

                if (!isLogin()) {
                    // A like does not need a phone number, so the phone-bind prompt is suppressed
                    // after this login.
                    loginPending = false;
                    startLogin();
                    return;
                }
                // A status of 1 means already liked, so the click unlikes. An unparsable status
                // falls back to 0 and is sent as a like.
                if (NumberUtil.parseInt(item.getComment().getCommentLikeStatus(), 0) == 1) {
                    mPresenter.unlikeComment(item.getComment().getCommentId());
                } else {
                    mPresenter.likeComment(item.getComment().getCommentId());
                }
            }

            @Override
            public void onItemLongClick(View view, CommentNode item, int position) {
                showCommentMenu(view, item);
            }

            @Override
            public void onUserInfoClick(CommentNode bean) {
                // Opens the profile of the user being replied to (getReplayUserInfo), not the
                // comment's author. It does nothing if any link in that chain is null.
                if (null != bean && null != bean.getComment() && null != bean.getComment().getReplayUserInfo()) {
                    FeedNavigator.openProfileByRole(mContext, bean.getComment().getReplayUserInfo());
                }

            }

            @Override
            public void onItemCommentContentClick(View view, CommentNode item, int position) {
                replyToItem(item);
            }
        });
    }

    /**
     * Starts a load from the beginning. loadMode 0 makes the success handler replace the list
     * instead of appending. For example, a cursor of "T" becomes previousCursor "T" and cursor
     * "0"; if the load fails, the cursor goes back to "T".
     */
    private void refreshComments() {
        showLoading();
        previousCursor = pageCursor;
        pageCursor = "0";
        loadMode = 0;
        mPresenter.refreshRepliesByTypeOne(rootComment.getFeedId(), rootComment.getCommentId(), pageCursor);
        loadingFooter.setVisibility(View.INVISIBLE);
        // 评论禁用，不会在刷新过程中触发
        commentEditView.setEnable(false);
    }

    private void startBindPhone() {
        ActivityJumper.start(mContext, BindPhoneActivity.class);
    }

    private void startLogin() {
        // mContext must be an Activity for this cast to hold. The request code is 100.
        HetLoginActivity.startForResult((Activity) mContext, REQUEST_LOGIN, null);
    }

    private void hideLoading() {
        loadingView.hide();
    }

    private void showLoading() {
        loadingView.show();
    }

    /**
     * errorView is a base-class field that this method assigns. Retrying reloads only when the
     * network is up; otherwise it shows a toast and leaves the error view in place.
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
                    refreshCommentsInternal();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
    }

    /**
     * loadMode 2 makes the success handler append the page and the failure handler show the hint
     * in the footer. The request sends the current pageCursor, which is the createTime of the last
     * node loaded.
     */
    private void loadMore() {
        loadingFooter.setVisibility(View.VISIBLE);
        recyclerView.setPullRefreshEnabled(false);
        loadMode = 2;
        mPresenter.refreshRepliesByTypeTwo(rootComment.getFeedId(), rootComment.getCommentId(), pageCursor);
        commentEditView.setEnable(false);
    }

    /**
     * A plain Handler is created on the looper of the thread that delivers the bus callback. The
     * one-second delay runs before the page reloads, refreshes the bar's avatar and, if needed,
     * opens phone binding.
     */
    private void registerLoginReceiver() {
        RxBus.getInstance().register("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshComments();
                        commentEditView.loadAvatar();
                        // Phone binding opens only when login came from the comment bar, the user
                        // has no phone, and this page is on top.
                        if (loginPending && !isPhoneBound() && isTopActivity()) {
                            startBindPhone();
                        }
                    }
                }, 1000L);
            }
        }, FeedReplyActivity.class);
    }

    /**
     * Shown instead of the comment dialog when the logged-in user has no phone number.
     */
    private void showPhoneBindDialog() {
        phoneBindDialog = new PhoneBindRemindDialogFragment();
        phoneBindDialog.show(getSupportFragmentManager(), "PhoneBindRemindDialogFragment");
    }

    /**
     * Starts the first load, then subscribes to the login bus and EventBus. onDestroy unregisters
     * only from EventBus. A page opened with a feed id alone (start) has no root comment to load
     * the replies of, and closes.
     */
    @Override
    protected void initParams() {
        if (rootComment == null) {
            finish();
            return;
        }
        refreshCommentsInternal();

        // Subscriptions are made only after the root check, so a page that is about to finish
        // never subscribes.
        registerLoginReceiver();
        EventBus.getDefault().register(this);
    }

    /**
     * initParams relies on rootComment and on the adapter and footer created here.
     */
    @Override
    protected void attachWidget() {

        initTitleBar();
        //初始化错误提示视图
        initErrorView();
        // The error view starts hidden; it is shown only by the empty-list and load-failure paths.
        errorView.setVisibility(View.GONE);

        // This is null when the page was opened through start(feedId), which passes no "bean"
        // extra.
        rootComment = (CommentBean) getIntent().getSerializableExtra("bean");

        popupManager = new FeedPopupManager();
        popupManager.setPopupListener(FeedReplyActivity.this);
        initRecyclerView();
        commentEditView.setOnCommentClickListener(this);
    }


    /**
     * 初始化Titlebar
     */
    private void initTitleBar() {
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
        mCustomTitle.setTilte(getResources().getString(R.string.dp_feed_reply_comment_activity_name));
    }

    /**
     * The checks run in order: login, then phone binding, then posting permission. Permission
     * types 2 and 3 block the post and show a warning. A new dialog is made on each call and
     * seeded with the bar's current target and draft.
     */
    @Override
    public void onCommentClick(CommentBean comment, CharSequence content) {
        if (!isLogin()) {
            loginPending = true;
            startLogin();
            return;
        }
        if (!isPhoneBound()) {
            showPhoneBindDialog();
            return;
        }
        if (PermissionHelper.getCurrentPermission() != null) {
            PermissionBean permission = PermissionHelper.getCurrentPermission();
            if (permission.getPerType() == 3 || permission.getPerType() == 2) {
                PermissionHelper.showPermissionWarning(mContext, permission);
                return;
            }
        }
        commentDialog = new CommentDialogFragment();
        commentDialog.setCommentData(comment, content);
        commentDialog.setDataCallBack(this);
        commentDialog.show(getSupportFragmentManager(), "CommentDialogFragment");
    }


    /**
     * 提交回复内容
     *
     * @param sequence 回复内容
     */
    @Override//被评论处评论
    public void onCommentContent(CharSequence sequence) {
        CommentBean targetCommentBean = commentEditView.getCommentBean();
        if (targetCommentBean != null && (targetCommentBean == null || !targetCommentBean.getCommentId().equals(rootComment.getCommentId()))) {
            mPresenter.replyComment(targetCommentBean.getUserInfo().getUserId(),
                    targetCommentBean.getUserInfo().getSource(),
                    "0".equals(targetCommentBean.getParentId()) ? targetCommentBean.getCommentId() : targetCommentBean.getParentId(),
                    targetCommentBean.getFeedId(), targetCommentBean.getCommentId(), (String) sequence);
        } else {//对根comment回复
            CommentBean bean = rootComment;
            Logc.log(LOG_TAG, "replyComment bean:" + bean);
            // Replying to the root comment is skipped without any message when no user is loaded
            // or the root comment has no author.
            if (UserInfoManager.getInstance().getCurrentUser() == null || bean.getUserInfo() == null)
                return;
            mPresenter.replyComment(bean.getUserInfo().getUserId(),
                    bean.getUserInfo().getSource(),
                    "0".equals(bean.getParentId()) ? bean.getCommentId() : bean.getParentId(),
                    bean.getFeedId(), bean.getCommentId(), (String) sequence);
        }
    }

    /**
     * The dialog hands back its target and draft when it closes, and the bar keeps them. The field
     * is then cleared, so later resets skip the closed dialog.
     */
    @Override
    public void onCommentDialogDataCallBack(CommentBean bean, CharSequence text) {
        commentEditView.bindComment(bean, text);
        commentDialog = null;
    }

    @Override
    public void onDeleteCommentFailed(int resultCode, String resultMsg) {
        Logc.log(LOG_TAG, "deleteComment onUnLikeCommentFailed:" + resultMsg);
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_delete_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_delete_comment_failed));
        }
    }

    /**
     * Removes the comment by id. The empty view appears only when the adapter has no items left.
     */
    @Override
    public void onDeleteCommentSuccess(String s) {
        Logc.log(LOG_TAG, "deleteComment onDeleteCommentSuccess:" + s);
        replyAdapter.removeComment(s, recyclerView, hashCode());
        ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_comment_delete_success));
        if(replyAdapter.getList().size() == 0){
            showEmptyView();
        }
    }

    private void showEmptyView() {
        // Error view of type 0 with the no-data image and text.
        showErrorViewWithType(0, R.drawable.icon_errorview_nodata, mContext.getResources().getString(R.string.dp_feed_comment_comment_list_nodata));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the selection that showCommentMenu set on the pressed view when its menu opened.
     */
    @Override
    public void onDismiss(CommentBean bean) {
        replyAdapter.deselectComment(bean, recyclerView);
    }

    /**
     * Type 1 is a like and type 2 an unlike. Events whose position equals this activity's hashCode
     * were already applied locally, so they are skipped to avoid applying them twice.
     */
    @Subscribe
    public void onEventMainThread(CommentEvent event) {
        switch (event.type) {
            case 1:
                if (event.position != hashCode()) {
                    replyAdapter.likeComment(event.comment, recyclerView);
                }
                break;
            case 2:
                if (event.position != hashCode()) {
                    replyAdapter.unlikeComment(event.comment, recyclerView);
                }
                break;
        }
    }

    @Override
    public void onFeedPopupCopyClick(CommentBean comment) {
        Logc.log(LOG_TAG, "onFeedPopupCopyClick:" + comment);
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("comment", comment.getContent()));
        ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_copy_success));
    }

    /**
     * Deletion waits for the confirmation dialog; cancelling it sends no request.
     */
    @Override
    public void onFeedPopupDeleteClick(final CommentBean comment) {
        Logc.log(LOG_TAG, "onFeedPopupDeleteClick:" + comment);
        FeedDeleteWarmDialog.show(this, comment, new FeedDeleteWarmDialog.FeedDeleteListener() {
            @Override
            public void onDeleteFeed(CommentBean comment) {
                mPresenter.deleteComment(comment.getCommentId());
            }
        });
    }

    /**
     * Reporting needs login but not a phone number, so loginPending is cleared. The report sends
     * the chosen type, or the free-text content when the type is empty.
     */
    @Override
    public void onFeedPopupReportClick(CommentBean comment) {
        if (!isLogin()) {
            loginPending = false;
            startLogin();
            return;
        }
        Logc.log(LOG_TAG, "onFeedPopupReportClick:" + comment);
        reportDialog = new ReportDialogFragment<>();
        reportDialog.setTarget(comment);
        reportDialog.setListener(new ReportDialogFragment.ReportDialogListener<CommentBean>() {
            @Override
            public void onReportMessage(CommentBean t, String type, String content) {
                mPresenter.reportComment(t.getCommentId(),
                        t.getUserInfo().getSource(), TextUtils.isEmpty(type) ? content : type);
            }
        });
        reportDialog.show(getSupportFragmentManager(), "ReportDialogFragment");
    }

    /**
     * The toast text depends on whether the network is up; the like state is left unchanged.
     */
    @Override
    public void onLikeCommentFailed(int resultCode, String resultMsg) {
        Logc.log(LOG_TAG, "likeComment onLikeCommentFailed:" + resultMsg);
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_like_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_like_comment_failed));
        }
    }

    /**
     * Updates the list locally first, then broadcasts with this hashCode so other screens can sync
     * and this page skips its own event.
     */
    @Override
    public void onLikeCommentSuccess(CommentBean commentBean) {
        Logc.log(LOG_TAG, "likeComment onLikeCommentSuccess:" + commentBean);
        replyAdapter.likeComment(commentBean, recyclerView);
        CommentEventPublisher.postCommentLike(commentBean, hashCode());
    }

    /**
     * Keeps the dialog open with its send state reset and shows a toast that depends on the
     * network.
     */
    @Override
    public void onPostCommentFailed(int resultCode, String resultMsg) {
        Logc.log(LOG_TAG, "onPostCommentFailed:" + resultMsg);
        dismissCommentDialog();
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_post_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_post_comment_failed));
        }
    }

    /**
     * Only logs; replies on this page go through the reply callbacks.
     */
    @Override
    public void onPostCommentSuccess(CommentBean commentBean) {
        Logc.log(LOG_TAG, "onPostCommentSuccess:" + commentBean);
    }

    /**
     * Only logs; this page loads its list through the reply-page callbacks.
     */
    @Override
    public void onQueryCommentListFailed(int resultCode, String resultMsg) {
        Logc.log(LOG_TAG, "onQueryCommentListFailed:" + resultMsg);
    }

    @Override
    public void onQueryCommentListSuccess(CommentListData data) {
        Logc.log(LOG_TAG, "onQueryCommentListSuccess:" + data);
    }

    /**
     * A first load or refresh that fails hides the spinner and restores the saved cursor. The
     * error view appears only when the list is empty: type 1 when offline, type 2 otherwise. A
     * failed page load instead puts the reason in the footer and calls loadMoreComplete so
     * load-more can fire again.
     */
    @Override
    public void onQueryReplyCommentListByPageFailed(int resultCode, String resultMsg) {
        Logc.log(LOG_TAG, "onQueryReplyCommentListByPageFailed:" + resultMsg);
        //首次加载或刷新失败
        if (loadMode == 0 || loadMode == 1) {
            hideLoading();
            pageCursor = previousCursor;
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                showToast(getResources().getString(R.string.no_network));
                if (replyAdapter.getList() != null && replyAdapter.getList().size() <= 0) {
                    showErrorViewWithType(1, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.invitation_activity_no_network));
                }
            } else {
                if (replyAdapter.getList() != null && replyAdapter.getList().size() <= 0) {
                    showErrorViewWithType(2, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.sr_getdataerror));
                }
            }
            loadingFooter.setVisibility(View.INVISIBLE);
        } else {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                loadingFooter.setLoadingDoneHint(getResources().getString(R.string.no_network));
            } else {
                loadingFooter.setLoadingDoneHint(mContext.getResources().getString(R.string.sr_getdataerror));
            }
            recyclerView.loadMoreComplete();

        }
        // The bar is re-enabled on every failure path, undoing the disable done when the load
        // began.
        commentEditView.setEnable(true);
    }

    @Override
    public void onQueryReplyCommentListByPageSuccess(List<CommentBean> datas) {
        Logc.log(LOG_TAG, "onQueryReplyCommentListByPageSuccess:" + datas);

        // The flat page is turned into nodes, and pageCursor is taken from the last node of the
        // result.
        List<CommentNode> nodes = CommentTreeBuilder.buildCommentTree(datas);

        // On a first load, the list is rebuilt with the root at index 0 and the replies from index
        // 1. For example, 5 nodes is fewer than 8, so paging stops; 8 nodes keeps load-more
        // enabled.
        if (loadMode == 0 || loadMode == 1) {
            hideLoading();
            replyAdapter.clear();
            replyAdapter.add(0, new CommentNode(rootComment));

            if (nodes.size() > 0) {
                replyAdapter.addAll(1, nodes);
                pageCursor = nodes.get(nodes.size() - 1).getComment().getCreateTime();
                // 小于8，说明已经到达最底部
                if (nodes.size() < 8) {
                    recyclerView.setNoMore(true);
                    loadingFooter.setVisibility(View.INVISIBLE);
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                    loadingFooter.setVisibility(View.INVISIBLE);
                }
            } else {
                loadingFooter.setVisibility(View.INVISIBLE);
            }
        } else {
            // A page load appends the nodes and moves the cursor to the last one. An empty page
            // marks the end of the list.
            recyclerView.loadMoreComplete();
            if (nodes.size() > 0) {
                replyAdapter.addItemsToLast(nodes);
                pageCursor = nodes.get(nodes.size() - 1).getComment().getCreateTime();
            } else {
                recyclerView.setNoMore(true);
            }
            loadingFooter.setVisibility(View.INVISIBLE);
        }
        commentEditView.setEnable(true);
    }

    @Override
    public void onReplyCommentFailed(int resultCode, String resultMsg) {
        Logc.log(LOG_TAG, "onReplyCommentFailed:" + resultMsg);
        dismissCommentDialog();
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_reply_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_reply_comment_failed));
        }
    }

    /**
     * If the list is empty, for example after a failed first load, the root is put back at index 0
     * and the cursor starts from the new reply. The reply goes at index 1, right under the root,
     * and is scrolled to the top with no offset.
     */
    @Override
    public void onReplyCommentSuccess(CommentBean commentBean) {
        Logc.log(LOG_TAG, "onReplyCommentSuccess:" + commentBean);
        dismissCommentDialog();
        clearCommentInput();
        if (replyAdapter.getList().size() == 0) {
            pageCursor = commentBean.getCreateTime();
            recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            replyAdapter.add(0, new CommentNode(rootComment));
        }
        CommentNode commentNode = new CommentNode(commentBean);
        replyAdapter.add(1, commentNode);
        LinearLayoutManager linearLayout = (LinearLayoutManager) recyclerView.getLayoutManager();
        linearLayout.scrollToPositionWithOffset(1, 0);

        if (replyAdapter.getList().size() > 0) {
            hideErrorView();
        }
        // Tells other screens that a reply was added, tagged with this hashCode.
        EventBus.getDefault().post(CommentChangeEvent.createReplyAdd(commentBean, null, hashCode()));
    }

    /**
     * When offline, the dialog stays open with its submitted state reset. On other failures, the
     * server message is shown and the dialog closes.
     */
    @Override
    public void onReportCommentFailed(int resultCode, String resultMsg) {
        Logc.log(LOG_TAG, "reportComment onReportCommentFailed:" + resultMsg);
        dismissReportDialog();
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_report_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, resultMsg);
            if (reportDialog != null) {
                reportDialog.dismiss();
            }
        }
    }

    /**
     * Resets the dialog's submitted state, closes it and shows a success toast.
     */
    @Override
    public void onReportCommentSuccess(String s) {
        Logc.log(LOG_TAG, "reportComment onReportCommentSuccess:" + s);
        dismissReportDialog();
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_comment_report_success));
    }

    /**
     * The toast text depends on the network; the like state in the list is left unchanged.
     */
    @Override
    public void onUnLikeCommentFailed(int resultCode, String resultMsg) {
        Logc.log(LOG_TAG, "likeComment onUnLikeCommentFailed:" + resultMsg);
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_unlike_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_unlike_comment_failed));
        }
    }

    /**
     * Updates the list locally, then broadcasts through CommentEventPublisher with this hashCode.
     */
    @Override
    public void onUnLikeCommentSuccess(CommentBean commentBean) {
        Logc.log(LOG_TAG, "likeComment onUnLikeCommentSuccess:" + commentBean);
        replyAdapter.unlikeComment(commentBean, recyclerView);
        CommentEventPublisher.postCommentDelete(commentBean, hashCode());
    }

    /**
     * y is the view's top edge on screen. Within 100 dp of the top, the popup opens below the
     * view, otherwise above, so it is not pushed off screen. At a density of 3, 100 dp is 300 px,
     * so y = 250 opens the popup below. This popup offers copy only.
     */
    private void showMyCommentPopup(View viewCommentContent, CommentNode bean, int y) {
        if (y < DensityUtil.dip2px(mContext, 100.0F)) {
            popupManager.showCopyBelow(mContext, viewCommentContent, bean.getComment());
        } else {
            popupManager.showCopyAbove(mContext, viewCommentContent, bean.getComment());
        }
    }

    /**
     * Same placement rule as showMyCommentPopup, but the popup offers copy and report.
     */
    private void showOtherCommentPopup(View viewCommentContent, CommentNode bean, int y) {
        if (y < DensityUtil.dip2px(mContext, 100.0F)) {
            popupManager.showCopyReportBelow(mContext, viewCommentContent, bean.getComment());
        } else {
            popupManager.showCopyReportAbove(mContext, viewCommentContent, bean.getComment());
        }
    }


    /**
     * 刷新数据
     */
    private void refreshCommentsInternal() {
        refreshComments();
    }


    /**
     * Assumes a current user exists; callers reach it only after the login check or after the
     * login bus fires.
     */
    public boolean isPhoneBound() {
       return !TextUtils.isEmpty(UserInfoManager.getInstance().getCurrentUser().getPhone());
    }

    /**
     * Both the login flag and a loaded user object are needed, so a login whose user has not
     * loaded yet counts as logged out.
     */
    public boolean isLogin() {
        return LoginModelImpl.isLogin() && UserInfoManager.getInstance().getCurrentUser() != null;
    }

    /**
     * Passes only "feedId" and no "bean", so initParams finishes this page at once.
     */
    public static void start(Context context, String feedId) {
        Intent intent = new Intent(context, FeedReplyActivity.class);
        intent.putExtra("feedId", feedId);
        context.startActivity(intent);
    }

    /**
     * The comment travels as a Serializable extra under "bean", which attachWidget reads back.
     */
    public static void startWithComment(Context context, CommentBean rootComment) {
        Intent intent = new Intent(context, FeedReplyActivity.class);
        intent.putExtra("bean", rootComment);
        context.startActivity(intent);
    }

    /**
     * 评论菜单
     *
     * @param view
     * @param item
     */
    private void showCommentMenu(View view, CommentNode item) {
        if (item.getComment().getUserInfo() != null) {
            view.setSelected(true);
            final int location[] = new int[2];
            view.getLocationOnScreen(location);
            int y = location[1];

            if (item.getComment().getCommentId().equals(rootComment.getCommentId())) {
                if (UserInfoManager.getInstance().getCurrentUser() != null
                        && item.getComment().getUserInfo().getUserId().equals(UserInfoManager.getInstance().getCurrentUser().getUserId())) {
                    showMyCommentPopup(view, item, y);
                } else {
                    showOtherCommentPopup(view, item, y);
                }
                return;
            }

            if (UserInfoManager.getInstance().getCurrentUser() != null
                    && UserInfoManager.getInstance().getCurrentUser().getUserId().equals(item.getComment().getUserInfo().getUserId())) {
                if (y < DensityUtil.dip2px(mContext, 100.0F)) {
                    popupManager.showDeletePopupBelow(mContext, view, item.getComment());
                } else {
                    popupManager.showDeletePopupAbove(mContext, view, item.getComment());
                }
            } else {
                showOtherCommentPopup(view, item, y);
            }
        }
    }


    /**
     * Unlike the reply-button path, a tap also needs a logged-in user before it sets the target.
     */
    private void replyToItem(CommentNode item) {
        if (item.getComment().getUserInfo() != null && UserInfoManager.getInstance().getCurrentUser() != null) {
            setReplyTarget(item.getComment());
        }
    }

    /**
     * The target is set before notifyCommentClick, so anything the bar passes on already carries
     * this comment.
     */
    private void setReplyTarget(CommentBean item) {
        commentEditView.setCommentBean(item);
        commentEditView.notifyCommentClick();
    }

}
