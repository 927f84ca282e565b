/*
 * Shows the comments of one feed post and lets the user post comments, reply to them, like or
 * unlike them, and copy, report or delete them. attachWidget wires the title, the error view, the
 * popup manager, the recycler view and the edit view, and initParams then loads the first page and
 * subscribes to login broadcasts and EventBus events. Every request goes through mPresenter, and
 * its result comes back through a FeedCommentContract.View callback that updates the adapter.
 * Those callbacks also post events so other screens stay in step, and events from other screens
 * are filtered by comparing this.hashCode() with the event's position. Paging uses lastCommentTime
 * as a cursor and loadType to tell whether a response belongs to a refresh or to a load-more.
 */
package com.calsalio.sleep.dolphin.component.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedCommentAdapter;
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
import com.calsalio.sleep.dolphin.manager.LoginStateUtil;
import com.calsalio.sleep.dolphin.view.activity.BindPhoneActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：动态评论列表界面
 */

public class FeedCommentActivity extends DolphinBaseActivity<FeedCommentPresenter, CommunityBaseModel> implements DpFeedCommentEditView.OnCommentClickListener, CommentDialogFragment.DataCallBack, FeedCommentContract.View, FeedPopupManager.FeedPopupListener {
    /**
     * Tag for every Logc.log call in this screen.
     */
    private final static String logTag = "FeedCommentActivity";

    @BindView(id = R.id.feed_comment_recyclerview)
    XRecyclerView recyclerView;

    /**
     * Edit view whose bound CommentBean decides, in onCommentContent, whether a send is a reply to
     * that bean or a new root comment when it is null.
     */
    @BindView(id = R.id.dp_feed_comment_editview)
    DpFeedCommentEditView commentEditView;

    /**
     * Footer shown while a load-more runs and hidden after each response; on a load-more failure
     * its done hint carries the error text.
     */
    private AlbumListFragmentDpXRCourseListFooter loadMoreFooter;

    private FeedCommentAdapter commentAdapter;

    /**
     * Created anew on each allowed onCommentClick and set back to null in
     * onCommentDialogDataCallBack, so every use is null-checked.
     */
    private CommentDialogFragment commentDialog;
    /**
     * A new instance is created for each report and kept afterwards, so the report callbacks can
     * reset and dismiss it.
     */
    private ReportDialogFragment reportDialog;

    private PhoneBindRemindDialogFragment phoneBindDialog;

    /**
     * Created in attachWidget with this screen as listener, so the copy, delete and report choices
     * come back to the onFeedPopup methods.
     */
    private FeedPopupManager popupManager;

    /**
     * Post whose comments are listed; it is sent with every query and with every new root comment.
     */
    private String feedId;
    @BindView(id = R.id.loading_view)
    LoadingView loadingView;
    /**
     * Paging cursor: "0" asks for the first page, and after each non-empty page it holds the
     * createTime of the page's last node, which the next loadMoreComments sends.
     */
    private String lastCommentTime = "0";
    /**
     * Filled by refreshComments before the cursor is reset to "0", and copied back by
     * onQueryCommentListFailed when a refresh fails, so a failed refresh keeps the old position.
     */
    private String savedLastCommentTime = "0"; // 上次评论时间的临时存储
    /**
     * Request code passed to the login screen when it is started for a result.
     */
    private static final int LOGIN_REQUEST_CODE = 100;

    //当前加载类型
    private int loadType = 0;
    //登录成功后是否需要跳转绑定手机页
    private boolean loginPendingRedirect = true;

    /**
     * 隐藏评论举报的对话框
     */
    private void hideReportDialog() {
        // Resets only the dialog's submitted state and does not dismiss it, so callers that want
        // it closed also call dismiss.
        if (reportDialog != null) {
            reportDialog.resetSubmitted();
        }
    }

    /**
     * 隐藏评论的对话框
     */
    private void hideCommentDialog() {
        // Resets only the dialog's send state; closing the dialog is left to resetCommentInput.
        if (null != commentDialog) {
            commentDialog.resetSendState();
        }
    }


    /**
     * 重置评论输入框
     */
    private void resetCommentInput() {
        // Runs after a successful post or reply: it clears and dismisses the dialog if one is
        // open.
        if (null != commentDialog) {
            commentDialog.setCommentData(null, "");
            commentDialog.dismiss();
        }
        // Also empties the inline edit view by binding no comment and empty text.
        commentEditView.bindComment(null, "");

    }


    /**
     * Builds a vertical list with pull-to-refresh disabled, so refreshes come only from
     * reloadComments and the login broadcast, and load-more comes from the footer.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(FeedCommentActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setPullRefreshEnabled(false);
        loadMoreFooter = new AlbumListFragmentDpXRCourseListFooter(mContext);
        recyclerView.setLoadingMoreFooter(loadMoreFooter);

        commentAdapter = new FeedCommentAdapter(this);

        recyclerView.setAdapter(commentAdapter);

        // Routes the list's loading callbacks to the same loaders the rest of the screen uses.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logc.log(logTag, "onRefresh");
                refreshComments();
            }

            @Override
            public void onLoadMore() {
                Logc.log(logTag, "onLoadMore");
                loadMoreComments();
            }
        });

        // Tapping a row opens the reply input for that comment through handleItemClick.
        commentAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CommentNode>() {
            @Override
            public void onItemClick(View view, CommentNode bean, int position) {
                Logc.log(logTag, "onItemClick bean:" + bean);
                handleItemClick(bean);
            }
        });

        // 设置长按监听器
        commentAdapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener<CommentNode>() {
            @Override
            public void onItemLongClick(View view, CommentNode node, int position) {
                // The popup is anchored on the row's comment text view, so a row without
                // fce_comment shows no popup.
                View commentView = view.findViewById(R.id.fce_comment);

                if (commentView != null) {
                    showPopupMenu(commentView, node);
                }
            }
        });

        // 设置子项点击事件
        commentAdapter.setOnItemSubClickListener(new FeedCommentAdapter.OnItemSubClickListener<CommentNode>() {
            @Override
            public void onItemReplyClick(View view, int position, CommentNode bean) {
                openReplyPage(bean.getComment());
            }

            // Liking needs a click to pass LoginGuard.isClickAllowed with a 1000 ms interval and
            // needs the user to be logged in; otherwise the tap is dropped or leads to login.
            @Override
            public void onItemLikeClick(View view, CommentNode bean, int position) {
                // 防抖动处理，防止过快点击
                if (!LoginGuard.isClickAllowed(1000L)) {
                    return;
                }

                if (!isLogin()) {
                    // 未登录，跳转到登录页面
                    loginPendingRedirect = false;
                    // loginPendingRedirect has just been set to false, so a login started from a
                    // like does not open the bind-phone page afterwards.
                    goToLogin();
                    return;
                }

                // 根据当前状态判断是点赞还是取消点赞
                if (NumberUtil.parseInt(bean.getComment().getCommentLikeStatus(), 0) == 1) {
                    // The like status is parsed as an int with 0 as the fallback, so only the
                    // value 1 counts as already liked and leads to an unlike; anything else leads
                    // to a like.
                    mPresenter.unlikeComment(bean.getComment().getCommentId());
                } else {
                    mPresenter.likeComment(bean.getComment().getCommentId());
                }
            }

            @Override
            public void onItemLongClick(View view, CommentNode node, int position) {
                // Unlike the row long-click, this anchors the popup on the clicked sub-view
                // itself.
                showPopupMenu(view, node);
            }

            @Override
            public void onUserInfoClick(CommentNode bean) {
                // Opens a profile only when the node, its comment and that comment's
                // getReplayUserInfo value are all present.
                if (bean != null && bean.getComment() != null && bean.getComment().getReplayUserInfo() != null) {
                    FeedNavigator.openProfileByRole(mContext, bean.getComment().getReplayUserInfo());
                }
            }

            @Override
            public void onItemCommentContentClick(View view, CommentNode bean, int position) {
                handleItemClick(bean);
            }
        });
    }

    /**
     * 刷新评论
     */
    private void refreshComments() {
        // 显示加载中界面
        showLoading();
        // 刷新时间
        savedLastCommentTime = lastCommentTime;
        // Resetting the cursor to "0" makes the request start from the first page.
        lastCommentTime = "0";
        loadType = 0;
        // The answer arrives in onQueryCommentListSuccess or onQueryCommentListFailed, which treat
        // loadType 0 as a refresh.
        mPresenter.refreshCommentsByTypeOne(feedId, "0");
        loadMoreFooter.setVisibility(View.INVISIBLE);
        // The edit view stays disabled until one of the query callbacks enables it again, so
        // nothing is sent while the list is loading.
        commentEditView.setEnable(false);
    }

    /**
     * Opens the bind-phone page as a plain screen, with no result expected.
     */
    private void goToBindPhone() {
        ActivityJumper.jump(mContext, BindPhoneActivity.class);
    }

    /**
     * 跳转登录界面
     */
    private void goToLogin() {
        // Requires mContext to be an Activity for the cast; the login screen is started with
        // request code 100.
        HetLoginActivity.startForResult((Activity) mContext, LOGIN_REQUEST_CODE, null);
    }

    /**
     * 隐藏加载中界面
     */
    private void hideLoading() {
        loadingView.hide();
    }

    private void initErrorView() {
        // errorView is inherited from the base class. Tapping it retries only when the network is
        // available; otherwise it shows a no-network toast and stays visible.
        errorView = (DolphinErrorView) findView(R.id.dp_feed_comment_errorview);
        errorView.setBgDrawable(R.drawable.errorview_home_color_bg);
        errorView.setErrorTextColor(R.color.dp_feed_comment_error_text_color);
        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {

                    hideErrorView();
                    reloadComments();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
    }

    /**
     * A loadType of 2 makes the query callbacks handle the response as a load-more, appending rows
     * and showing errors in the footer.
     */
    private void loadMoreComments() {
        loadMoreFooter.setVisibility(View.VISIBLE);
        recyclerView.setPullRefreshEnabled(false);
        loadType = 2;
        mPresenter.refreshCommentsByTypeTwo(feedId, lastCommentTime);
        commentEditView.setEnable(false);
    }

    /**
     * 注册登录成功广播
     */
    private void registerLoginSuccessReceiver() {
        // Subscribes to the "login_success" RxBus topic with this class as owner. The handler
        // waits 1000 ms through a Handler, which is bound to the Looper of the thread the call
        // arrives on, and then reloads the list and the avatar.
        RxBus.getInstance().register("login_success", new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshComments();
                        commentEditView.loadAvatar();
                        // 检查是否需要跳转绑定页（登录从评论发出时标记为true）
                        if (loginPendingRedirect && !isPhoneBound() && isTopActivity()) {
                            // Opens only when the login came from a comment attempt, since like
                            // and report logins set the flag to false, and only when the phone is
                            // still unbound and this screen is on top.
                            goToBindPhone();
                        }
                    }
                }, 1000);
            }
        }, FeedCommentActivity.class);
    }

    // 手机绑定提醒弹窗
    private void showPhoneBindRemindDialog() {
        // A fresh dialog is created and shown on each call.
        phoneBindDialog = new PhoneBindRemindDialogFragment();
        phoneBindDialog.show(getSupportFragmentManager(), "PhoneBindRemindDialogFragment");
    }

    private void initTitle() {
        // mCustomTitle comes from the base class.
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
        mCustomTitle.setTilte(getResources().getString(R.string.dp_feed_recommend_activity_name));
    }

    /**
     * 显示加载中界面
     */
    private void showLoading() {
        loadingView.show();
    }

    /**
     * 显示空评论界面
     */
    private void showEmptyView() {
        // Type 0 is used for an empty list; the query failure path uses type 1 for no network and
        // type 2 for a data error.
        showErrorViewWithType(0, R.drawable.icon_errorview_nodata,
                mContext.getResources().getString(R.string.dp_feed_comment_comment_list_nodata));
    }

    @Override
    protected void attachWidget() {
        initTitle();
        initErrorView();
        // Kept hidden until a query fails or the list turns out empty.
        errorView.setVisibility(View.GONE);
        // feedId comes from the extra written by start. Every query and post on this
        // screen uses it.
        feedId = getIntent().getStringExtra("feedId");
        popupManager = new FeedPopupManager();
        popupManager.setPopupListener(this);
        initRecyclerView();
        commentEditView.setOnCommentClickListener(this);
    }

    @Override
    protected void initParams() {
        // Relies on feedId and the recycler view being set up in attachWidget, since the first
        // refresh uses both.
        reloadComments();
        registerLoginSuccessReceiver();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_feed_comment;
    }

    @Override
    public void onCommentClick(CommentBean commentBean, CharSequence content) {
        // Checks run in a fixed order: login first, then a bound phone, then the permission type,
        // and the dialog opens only if all three pass.
        if (!isLogin()) {
            // 未登录
            loginPendingRedirect = true;
            goToLogin();
            return;
        }
        // A logged-in user without a bound phone gets the reminder dialog instead of the input
        // dialog.
        if (!isPhoneBound()) {
            // 未绑定手机
            showPhoneBindRemindDialog();
            return;
        }
        // 检查权限
        if (null != PermissionHelper.getCurrentPermission()) {
            PermissionBean perm = PermissionHelper.getCurrentPermission();
            // Permission types 2 and 3 block commenting and show a warning; a null permission or
            // any other type lets the dialog open.
            if (perm.getPerType() == 3 || perm.getPerType() == 2) {
                PermissionHelper.showPermissionWarning(mContext, perm);
                return;
            }
        }

        commentDialog = new CommentDialogFragment();
        commentDialog.setCommentData(commentBean, content);
        commentDialog.setDataCallBack(this);
        commentDialog.show(getSupportFragmentManager(), "CommentDialogFragment");

    }

    @Override
    public void onCommentContent(CharSequence content) {
        // A bound bean means the send is a reply to that comment; null means a new root comment on
        // feedId.
        CommentBean commentBean = commentEditView.getCommentBean();
        if (commentBean != null) {
            Logc.log(logTag, "replyComment bean:" + commentBean);
            // The reply is dropped without feedback when no user is logged in or the target has no
            // user info.
            if ((UserInfoManager.getInstance().getCurrentUser() == null) || commentBean.getUserInfo() == null) {
                return;
            }
            Logc.log(logTag, "onCommentContent replyComment bean.getParentId():" + commentBean.getParentId());
            Logc.log(logTag, "onCommentContent replyComment bean.getFeedId():" + commentBean.getFeedId());
            Logc.log(logTag, "onCommentContent replyComment bean.getCommentId():" + commentBean.getCommentId());
            Logc.log(logTag, "onCommentContent replyComment sequence:" + content);
            // The parent is always a top-level comment. Replying to C with parentId "0" uses C as
            // parent; replying to R with parentId P uses P as parent and still passes R's
            // commentId as the direct target. content is cast to String.
            mPresenter.replyComment(commentBean.getUserInfo().getUserId(), commentBean.getUserInfo().getSource(), "0".equals(commentBean.getParentId()) ? commentBean.getCommentId() : commentBean.getParentId(), commentBean.getFeedId(),
                    commentBean.getCommentId(), (String) content);
        } else {
            mPresenter.postComment(feedId, (String) content);
        }
    }

    @Override
    public void onCommentDialogDataCallBack(CommentBean bean, CharSequence content) {
        // The dialog hands back the target and the draft text so the inline edit view shows them;
        // clearing commentDialog makes the next open build a new dialog.
        commentEditView.bindComment(bean, content);
        commentDialog = null;
    }

    @Override
    public void onDeleteCommentFailed(int errorCode, String errorMsg) {
        Logc.log(logTag, "deleteComment onUnLikeCommentFailed:" + errorMsg);
        // 判断网络是否可用
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_delete_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_delete_comment_failed));
        }
    }

    @Override
    public void onDeleteCommentSuccess(String commentId) {
        Logc.log(logTag, "deleteComment onDeleteCommentSuccess:" + commentId);
        // Passes this screen's hashCode, the same value it uses as the position of the events it
        // posts.
        commentAdapter.deleteComment(commentId, recyclerView, this.hashCode());

        // 显示删除成功提示
        ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_comment_delete_success));

        // 检查是否还有评论
        if (commentAdapter.getList().size() == 0) {
            // 如果没有评论了，显示空状态
            showEmptyView();
        }
    }

    /**
     * Unregisters from EventBus after the base class's own teardown.
     */
    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 评论dismiss回调
     */
    @Override
    public void onDismiss(CommentBean s) {
        // Clears the selection state that the adapter holds for the comment passed back.
        commentAdapter.clearSelection(s, recyclerView);
    }


    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(CommentChangeEvent event) {
        // Only action 2 events posted by another screen are applied; events whose position equals
        // this hashCode came from here and are already in the adapter. Kind 1 removes a reply and
        // kind 2 adds one.
        if (event.action == 2 && this.hashCode() != event.position) {
            // 处理回复添加或删除事件
            if (event.kind == 1) {
                CommentBean comment = event.comment;
                commentAdapter.removeReply(comment, event.target, recyclerView);
            } else if (event.kind == 2) {
                CommentBean comment = event.comment;
                commentAdapter.addReply(comment, recyclerView);
            }
        }
    }


    @Override
    public void onFeedPopupCopyClick(CommentBean target) {
        Logc.log(logTag, "onFeedPopupCopyClick:" + target);
        // Copies the comment text to the clipboard as plain text with the label "comment".
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("comment", target.getContent());
        clipboard.setPrimaryClip(clip);
        ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_copy_success));
    }

    @Override
    public void onFeedPopupDeleteClick(CommentBean commentBean) {
        Logc.log(logTag, "onFeedPopupDeleteClick:" + commentBean);
        // The delete request is sent only after the user confirms; the result arrives in
        // onDeleteCommentSuccess or onDeleteCommentFailed.
        FeedDeleteWarmDialog.show(this, commentBean, new FeedDeleteWarmDialog.FeedDeleteListener() {
            @Override
            public void onDeleteFeed(CommentBean bean) {
                mPresenter.deleteComment(bean.getCommentId());
            }
        });
    }

    @Override
    public void onFeedPopupReportClick(CommentBean target) {
        // Reporting needs a login but, unlike commenting, no bound phone; loginPendingRedirect is
        // set to false so no bind-phone redirect follows.
        if (!isLogin()) {
            // 未登录
            loginPendingRedirect = false;
            goToLogin();
            return;
        }
        Logc.log(logTag, "onFeedPopupReportClick:" + target);

        reportDialog = new ReportDialogFragment<CommentBean>();
        reportDialog.setTarget(target);
        reportDialog.setListener(new ReportDialogFragment.ReportDialogListener<CommentBean>() {
            @Override
            public void onReportMessage(CommentBean commentBean, String content, String selectedText) {
                // The typed reason is sent when it is non-empty, otherwise the selected preset
                // text. getUserInfo is safe to read because showPopupMenu returns early when it is
                // null.
                mPresenter.reportComment(commentBean.getCommentId(), commentBean.getUserInfo().getSource(), TextUtils.isEmpty(content) ? selectedText : content);
            }
        });
        reportDialog.show(getSupportFragmentManager(), "ReportDialogFragment");
    }

    @Override
    public void onLikeCommentFailed(int errorCode, String errorMsg) {
        Logc.log(logTag, "likeComment onLikeCommentFailed:" + errorMsg);
        // 判断网络是否可用
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_like_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_like_comment_failed));
        }
    }

    @Override
    public void onLikeCommentSuccess(CommentBean commentBean) {
        Logc.log(logTag, "likeComment onLikeCommentSuccess:" + commentBean);
        // The adapter is updated first, then the like is published with this hashCode so that
        // onEventMainThread(CommentEvent) here skips it.
        commentAdapter.addLike(commentBean, recyclerView);
        // 使用 CommentEventPublisher 发送点赞事件
        CommentEventPublisher.postCommentLike(commentBean, this.hashCode());
    }

    @Override
    public void onPostCommentFailed(int errorCode, String errorMsg) {
        Logc.log(logTag, "onPostCommentFailed:" + errorMsg);
        hideCommentDialog();
        // 判断网络是否可用
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_post_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_post_comment_failed));
        }
    }

    @Override
    public void onPostCommentSuccess(CommentBean commentBean) {
        Logc.log(logTag, "onPostCommentSuccess:" + commentBean);
        // 如果是第一个评论，更新最后时间
        if (commentAdapter.getList().size() == 0) {
            // When the list was empty before this post, the cursor moves to the new comment's
            // createTime so a later load-more continues after it.
            lastCommentTime = commentBean.getCreateTime();
            recyclerView.onScrollStateChanged(0);
        }
        // The dialog's send state is reset before resetCommentInput closes it.
        hideCommentDialog();
        resetCommentInput();
        // 创建新的CommentNode并添加到列表开头
        CommentNode node = new CommentNode(commentBean);
        // The new comment is inserted as the first row.
        commentAdapter.add(0, node);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        // 确保错误视图被隐藏
        if (commentAdapter.getList().size() > 0) {
            // Hides an empty-state or error view that may still be showing.
            hideErrorView();
        }
        // 确保FeedId存在
        if (TextUtils.isEmpty(commentBean.getFeedId())) {
            // Filled so that screens receiving the event know which post the comment belongs to.
            commentBean.setFeedId(feedId);
        }
        // Published as a root add with this hashCode, so the action 2 filter in this screen's own
        // handler does not re-apply it.
        EventBus.getDefault().post(CommentChangeEvent.createRootAdd(commentBean, null, this.hashCode()));
    }

    @Override
    public void onQueryCommentListFailed(int errorCode, String errorMsg) {
        Logc.log(logTag, "onQueryCommentListFailed:" + errorMsg);
        // loadType values other than 0 and 1 mean load-more: the error is shown in the footer and
        // the load-more spinner is ended.
        if (loadType != 0 && loadType != 1) {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                loadMoreFooter.setLoadingDoneHint(getResources().getString(R.string.no_network));
            } else {
                loadMoreFooter.setLoadingDoneHint(mContext.getResources().getString(R.string.sr_getdataerror));
            }

            recyclerView.loadMoreComplete();
        } else {
            // Refresh path: the cursor goes back to its value before the refresh.
            hideLoading();
            // 刷新失败，恢复原始时间
            lastCommentTime = savedLastCommentTime;
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                showToast(getResources().getString(R.string.no_network));
                // The full-screen error view appears only when the list is empty, so comments
                // already shown stay visible after a failed refresh.
                if (commentAdapter.getList() != null && commentAdapter.getList().size() <= 0) {
                    showErrorViewWithType(1, R.drawable.icon_errorview_nonet,
                            mContext.getResources().getString(R.string.invitation_activity_no_network));
                }
            } else {
                if (commentAdapter.getList() != null && commentAdapter.getList().size() <= 0) {
                    showErrorViewWithType(2, R.drawable.icon_errorview_nonet,
                            mContext.getResources().getString(R.string.sr_getdataerror));
                }
            }
        }

        // Runs on both paths, ending the disable that refreshComments and loadMoreComments
        // applied.
        commentEditView.setEnable(true);
    }

    @Override
    public void onQueryCommentListSuccess(CommentListData data) {
        // The flat list from the server is turned into CommentNode rows by CommentTreeBuilder
        // before it is used.
        Logc.log(logTag, "onQueryCommentListSuccess:" + data);
        // 构建评论树结构
        List<CommentNode> commentTree = CommentTreeBuilder.buildCommentTree(data.getCommentList());

        if (loadType == 0 || loadType == 1) {
            // Refresh replaces the list: the loading view is hidden and the adapter is cleared
            // before the new nodes are added.
            hideLoading();
            // 清空现有评论
            commentAdapter.clear();
            if (commentTree.size() > 0) {
                // 添加所有构建好的评论树
                commentAdapter.addAll(0, commentTree);
                // The cursor becomes the createTime of the last node's comment.
                lastCommentTime = commentTree.get(commentTree.size() - 1).getComment().getCreateTime();
                // Fewer than 8 nodes marks the last page. For example, 5 nodes stop load-more,
                // while 8 or more keep it enabled.
                if (commentTree.size() < 8) {
                    recyclerView.setNoMore(true);
                    loadMoreFooter.setVisibility(View.INVISIBLE);
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                    loadMoreFooter.setVisibility(View.INVISIBLE);
                }

            } else {
                // A refresh that returns no comments shows the empty-state view.
                showEmptyView();
            }
        } else {
            // Load-more path: the spinner ends first, then rows are appended to the end.
            recyclerView.loadMoreComplete();
            if (commentTree.size() > 0) {
                commentAdapter.addItemsToLast(commentTree);
                lastCommentTime = commentTree.get(commentTree.size() - 1).getComment().getCreateTime();
            } else {
                // An empty page ends paging.
                recyclerView.setNoMore(true);
            }
            // The footer is hidden after every load-more response.
            loadMoreFooter.setVisibility(View.INVISIBLE);
        }

        // Re-enables the edit view on both the refresh and the load-more path.
        commentEditView.setEnable(true);
    }

    @Override
    public void onReplyCommentFailed(int errorCode, String errorMsg) {
        Logc.log(logTag, "onReplyCommentFailed:" + errorMsg);
        hideCommentDialog();
        // 判断网络是否可用
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_reply_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_reply_comment_failed));
        }
    }

    @Override
    public void onReplyCommentSuccess(CommentBean commentBean) {
        Logc.log(logTag, "onReplyCommentSuccess:" + commentBean);
        hideCommentDialog();
        resetCommentInput();
        // The reply is added to the adapter, then published as a reply add with this hashCode for
        // other screens.
        commentAdapter.addReply(commentBean, recyclerView);
        EventBus.getDefault().post(CommentChangeEvent.createReplyAdd(commentBean, null, this.hashCode()));
    }

    @Override
    public void onReportCommentFailed(int errorCode, String errorMsg) {
        Logc.log(logTag, "reportComment onReportCommentFailed:" + errorMsg);
        // Only the submitted state is reset; the dialog itself is closed below only when the
        // network is up.
        hideReportDialog();
        // 判断网络是否可用
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_report_comment_failed_no_network));
        } else {
            // The server's message is shown as is, and the dialog is closed; with no network it
            // stays open for another try.
            ToastHelper.showMessage(mContext, errorMsg);
            if (reportDialog != null) {
                reportDialog.dismiss();
            }
        }
    }

    @Override
    public void onReportCommentSuccess(String data) {
        Logc.log(logTag, "reportComment onReportCommentSuccess:" + data);
        hideReportDialog();
        // Unlike the failure path, success always closes the dialog when one exists.
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_comment_report_success));
    }

    @Override
    public void onUnLikeCommentFailed(int errorCode, String errorMsg) {
        Logc.log(logTag, "likeComment onUnLikeCommentFailed:" + errorMsg);
        // 判断网络是否可用
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_unlike_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_unlike_comment_failed));
        }
    }

    @Override
    public void onUnLikeCommentSuccess(CommentBean commentBean) {
        Logc.log(logTag, "likeComment onUnLikeCommentSuccess:" + commentBean);
        // Removes the like in the adapter and then publishes the change through
        // CommentEventPublisher with this hashCode.
        commentAdapter.removeLike(commentBean, recyclerView);
        // 使用 CommentEventPublisher 发送取消点赞事件
        CommentEventPublisher.postCommentDelete(commentBean, this.hashCode());
    }

    /**
     * Opens the reply page for the given comment; tapping a row's reply control leads here.
     */
    private void openReplyPage(CommentBean feedRecommendDto) {
        FeedReplyActivity.startWithComment(mContext, feedRecommendDto);
    }

    /**
     * Required by the contract; this screen handles no paged reply results.
     */
    @Override
    public void onQueryReplyCommentListByPageSuccess(List<CommentBean> dataList) {

    }

    @Override
    public void onQueryReplyCommentListByPageFailed(int errorCode, String errorMsg) {
    }

    /**
     * Entry point for the first load and for retries from the error view.
     */
    private void reloadComments() {
        refreshComments();
    }

    /**
     * 手机是否绑定
     */
    public boolean isPhoneBound() {
        // Reads the bind state from LoginStateUtil, which decides the comment gate and the
        // bind-phone redirect after login.
        return LoginStateUtil.isPhoneBound();
    }

    public boolean isLogin() {
        // A user counts as logged in only when LoginModelImpl reports a login and a current user
        // object exists.
        return LoginModelImpl.isLogin() && UserInfoManager.getInstance().getCurrentUser() != null;
    }

    //设置点赞评论内容
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(CommentEvent event) {

        // Type 1 adds a like and type 2 removes one; events whose position equals this hashCode
        // were posted here and are skipped.
        switch (event.type) {
            case 1://like
                if (event.position != hashCode()) {
                    commentAdapter.addLike(event.comment, recyclerView);
                }
                break;
            case 2://unLike
                if (event.position != hashCode()) {
                    commentAdapter.removeLike(event.comment, recyclerView);
                }
                break;
        }
    }

    /**
     * 跳转至评论页
     */
    public static void start(Context context, String feedId) {
        // The "feedId" extra written here is what attachWidget reads.
        Intent intent = new Intent(context, FeedCommentActivity.class);
        intent.putExtra("feedId", feedId);
        context.startActivity(intent);
    }

    /**
     * 显示弹出菜单
     */
    private void showPopupMenu(View itemView, CommentNode comment) {
        // Comments without user info get no popup.
        if (comment.getComment().getUserInfo() == null) {
            return;
        }

        // Marks the anchor view as selected while the popup is up.
        itemView.setSelected(true);

        // 计算位置
        int[] location = new int[2];
        // location[1] is the top of the anchor view on the screen, in pixels.
        itemView.getLocationOnScreen(location);
        int y = location[1];

        // 判断是自己的评论还是别人的评论
        if (UserInfoManager.getInstance().getCurrentUser() != null &&
                UserInfoManager.getInstance().getCurrentUser().getUserId().equals(comment.getComment().getUserInfo().getUserId())) {
            // 自己的评论，显示删除菜单
            if (y < DensityUtil.dip2px(mContext, 100.0F)) {
                // The current user's own comment gets the delete menu, and other comments get copy
                // and report. A row whose top is less than the DensityUtil.dip2px value for 100 dp
                // from the screen top gets the menu below it, otherwise above it.
                popupManager.showDeletePopupBelow(mContext, itemView, comment.getComment());
            } else {
                popupManager.showDeletePopupAbove(mContext, itemView, comment.getComment());
            }
        } else {
            // 别人的评论，显示复制和举报菜单
            if (y < DensityUtil.dip2px(mContext, 100.0F)) {
                popupManager.showCopyReportBelow(mContext, itemView, comment.getComment());
            } else {
                popupManager.showCopyReportAbove(mContext, itemView, comment.getComment());
            }
        }
    }

    /**
     * 处理项点击事件
     */
    private void handleItemClick(CommentNode item) {
        // Rows without user info ignore taps.
        if (item.getComment().getUserInfo() == null) {
            return;
        }

        // 检查用户登录状态
        if (UserInfoManager.getInstance().getCurrentUser() == null) {
            // loginPendingRedirect is left unchanged here, so whether a bind-phone redirect
            // follows the login depends on its last value.
            goToLogin();
            return;
        }

        // A logged-in user goes straight to the reply input; the login, phone and permission
        // checks run later in onCommentClick.
        showReplyInput(item.getComment());
    }

    /**
     * 显示评论输入框
     */
    private void showReplyInput(CommentBean parentComment) {
        // The target is set on the edit view before notifyCommentClick, so the edit view holds the
        // reply target when that call runs.
        commentEditView.setCommentBean(parentComment);
        commentEditView.notifyCommentClick();
    }

}
