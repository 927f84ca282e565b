/*
 * Shows the user's comment-and-reply messages as a paged list and opens an action popup for a
 * chosen message. initViews builds the service, presenter and adapter. Refresh and load-more both
 * go through loadPage, which checks the network and then asks the presenter. The presenter answers
 * through the CommentAndReplyView callbacks, which update pageIndex, the list contents, load-more
 * enablement and the empty state. Tapping a row or its comment text opens a popup whose buttons
 * reply (after a permission fetch), like or unlike, open the feed or its comments, or report.
 * onDestroyView releases and drops the presenter, and onResume builds a fresh service and
 * presenter each time.
 */
package com.calsalio.sleep.dolphin.component.message.community.commentreply;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.CommunityProxy;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.CommentData;
import com.calsalio.communitybase.bean.CommunityMessageBean;
import com.calsalio.communitybase.bean.CommunityMessageListBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.PermissionBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.activity.FeedCommentActivity;
import com.calsalio.sleep.dolphin.component.feed.activity.FeedDetailH5Activity2;
import com.calsalio.sleep.dolphin.component.feed.fragment.CommentDialogFragment;
import com.calsalio.sleep.dolphin.component.feed.fragment.ReportDialogFragment;
import com.calsalio.sleep.dolphin.component.feed.manager.PermissionHelper;
import com.calsalio.sleep.dolphin.component.message.community.BaseListFragment;
import com.calsalio.sleep.dolphin.component.message.view.PopupDialog;

public class CommentAndReplyFragment extends BaseListFragment implements CommentAndReplyView {
    /**
     * Used for the Logc calls in the report and reply callbacks. The lifecycle Log.d calls use
     * their own literal tag.
     */
    private static final String TAG = "CommentAndReplyMessageFragment";
    private CommentAndReplyPresenter presenter;
    private CommunityMessageService messageService;
    /**
     * Last page index the server reported. It is set on a refresh or load-more success, and
     * load-more asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * Every refresh and load-more asks for this many messages per page.
     */
    private static final int PAGE_SIZE = 10;

    private CommentAndReplyAdapter adapter;
    /**
     * Compared with the message's role type id. A match hides the report button in the popup.
     */
    private static final String OFFICIAL_ROLE_TYPE_ID = "1001"; // 官方账号
    /**
     * Kept so that a successful replyComment can dismiss the dialog.
     */
    private CommentDialogFragment commentDialog; // 回复评论
    /**
     * Replaced on each showActionPopup, so the button handlers dismiss the popup that is currently
     * shown.
     */
    private PopupDialog popupWindow; // 弹框
    /**
     * Found in initViews and used as the anchor for every popup.
     */
    private View anchorView;

    /**
     * Handed to the adapter in initViews. A tap on a comment or reply text opens the same popup as
     * a tap on the row.
     */
    CommentAndReplyAdapter.CommentAndReplyClickedListener clickListener
            = new CommentAndReplyAdapter.CommentAndReplyClickedListener() {
        @Override
        public void onCommentAndReplyClicked(CommunityMessageBean bean) {
            showActionPopup(bean); // 点赞、回复、举报等的弹框
        }
    };

    /**
     * Decided only by the adapter's item count after each data change. The no-messages text is set
     * only when that count is zero.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount()==0) {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            nullDataView.noData(getString(R.string.common_msg_no_msg));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Only the loading state is set up here; no request is started by this method.
        loadingView.show(); // 显示空的布局，加载中
        recyclerView.setRefreshing(true);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communitfy_msg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MessageFragment", "CommentAndReplyMessageFragment onDestroy()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("MessageFragment", "CommentAndReplyMessageFragment onDestroyView()");
        // release calls CommunityMessageService.revokeSession. The presenter is then cleared, and
        // onResume creates a new one.
        presenter.release();
        presenter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("MessageFragment", "CommentAndReplyMessageFragment onDetach()");
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced only when a load-more succeeds, so a failed load-more requests the
        // same next page again.
        int nextPage = pageIndex + 1;
        // loadPage with isLoadMore true goes to presenter.loadMoreMessages. For example, after
        // page 2 has loaded, pageIndex is 2 and this asks for page 3.
        loadPage(nextPage, true);
        loadingFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreFailed(String errorMsg) {
        // The list contents and pageIndex are left as they were; only the loading UI is ended.
        recyclerView.loadMoreComplete();
        loadingFooter.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadMore(CommunityMessageListBean response) {
        recyclerView.loadMoreComplete();
        loadingFooter.setVisibility(View.INVISIBLE);
        // pageIndex comes from the server's pager, not from a local count. If the server reports
        // page 3, the next load-more asks for page 4.
        pageIndex = response.getPager().getPageIndex();
        // New items go after the existing ones. Load-more stays on only while the pager says there
        // is a next page.
        adapter.addItemsToLast(response.getList());
        if (response.getPager().getHasNextPage()) {
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }
        updateEmptyState();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, and onRefreshSuccess replaces the whole list.
        loadPage(1, false);
        loadingFooter.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefreshFailed(String errorMsg) {
        // On failure the list is hidden and the error shows in the empty container, even if items
        // were already loaded.
        recyclerView.refreshComplete();
        recyclerView.setVisibility(View.GONE);
        loadingView.hide();
        emptyContainer.setVisibility(View.VISIBLE);
        nullDataView.onError(getString(R.string.common_msg_get_data_failure));
    }

    @Override
    public void onRefreshSuccess(CommunityMessageListBean response) {
        Log.d("MessageFragment", "onRefreshSuccess CommentAndReplyMessageFragment = " + this);
        recyclerView.refreshComplete();
        pageIndex = response.getPager().getPageIndex(); // 第几页
        loadingView.hide();
        recyclerView.setVisibility(View.VISIBLE);
        // 空页面切换
        if (response.getList().size() == 0) {
            // An empty result also clears the list, but this branch leaves load-more enablement as
            // it was. updateEmptyState then shows the no-messages view.
            adapter.setListAll(response.getList());
            updateEmptyState();
        } else {
            adapter.setListAll(response.getList());
            // 继续下一页
            if (response.getPager().getHasNextPage()) {
                recyclerView.setLoadingMoreEnabled(true);
            } else {
                recyclerView.setLoadingMoreEnabled(false);
            }
            updateEmptyState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. It replaces the service and presenter made in initViews and sets
        // the row-click listener again.
        messageService = new CommunityMessageService();
        presenter = new CommentAndReplyPresenter(this, messageService); // model层为CommunityMessageService类
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CommunityMessageBean>() {
            @Override
            public void onItemClick(View view, CommunityMessageBean message, int position) {
                showActionPopup(message);
            }
        });
    }

    @Override
    public void refreshData() {
        // loadPage makes the list visible when the network is up, and the next line hides it
        // again. The list stays hidden until onRefreshSuccess shows it.
        loadingView.show();
        loadPage(1, false);
        recyclerView.setVisibility(View.GONE);
    }

    // 弹框
    public void showActionPopup(CommunityMessageBean message) {
        // A new popup view is inflated on each call. Its handlers are bound to this message before
        // the popup is built.
        View popupView = LayoutInflater.from(context).inflate(
                R.layout.comment_and_reply_pop, null);
        bindPopupActions(popupView, message); // 这个方法中规定弹框的处理
        popupWindow = new PopupDialog.PopupBuilder(context)
                .setAnimationStyle2(R.style.Popup_Window_AnimBottom) // 动画效果
                .setContentView(popupView) // view
                .setFocusable(false)
                .setOutsideTouchable(true)
                .setShowMode(3)
                .setTouchable(true)
                .setAlpha(0.4f) // 背景透明度
                .setShowMode(2)
                .show(anchorView);
    }

    // 回复、点赞等处理
    private void bindPopupActions(View popupView, final CommunityMessageBean message) {
        Button btnReply = (Button) popupView.findViewById(R.id.btn_reply);
        Button btnLikeAndUnlike = (Button) popupView.findViewById(R.id.btn_like_and_unlike);
        Button btnGotoFeed = (Button) popupView.findViewById(R.id.btn_goto_feed);
        Button btnGotoAllComment = (Button) popupView.findViewById(R.id.btn_goto_all_comment);
        Button btnReport = (Button) popupView.findViewById(R.id.btn_report);
        Button btnCancel = (Button) popupView.findViewById(R.id.btn_cancel);

        // A deleted reply hides reply, like and report, because those act on the reply. The feed
        // button is set in both cases because its visibility depends only on the feed flag.
        if (message.isReplyCommentIsDel()) { // 回复被删除
            btnReply.setVisibility(View.GONE);
            btnLikeAndUnlike.setVisibility(View.GONE);
            btnReport.setVisibility(View.GONE);
        }
        if (OFFICIAL_ROLE_TYPE_ID.equals(message.getRoleTypeId())) { // 官方账号不能被举报
            btnReport.setVisibility(View.GONE);
        }
        if (message.isFeedIsDel()) { // 文章等被删除的情况下则不能查看该文章
            btnGotoFeed.setVisibility(View.GONE);
        } else {
            btnGotoFeed.setVisibility(View.VISIBLE);
        }

        // 回复按钮点击
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The reply dialog opens only after the permission fetch succeeds; see
                // checkPermissionAndComment.
                checkPermissionAndComment(message);
            }
        });

        // 点赞或取消点赞按钮点击
        if (!message.isCommentIsLike()) { // 没有赞的情况下，点击有赞的按钮
            btnLikeAndUnlike.setText("赞");
            btnLikeAndUnlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        // The request is sent only when popupWindow is set. The flag changes only
                        // on a network success, so the next popup for this message offers the
                        // opposite action. A failure changes nothing and shows no message.
                        CommunityProxy.getInstance().getCommentProxy().likeComment(message.getReplyCommentId(), new IFeedCallback<CommentBean>() {
                            @Override
                            public void onLocalSuccess(CommentBean bean) {
                            }

                            @Override
                            public void onNetworkSuccess(CommentBean bean) {
                                message.setCommentIsLike(true); // 点赞成功了再更新变量值
                                ToastHelper.showShortMessage(getContext(), "点赞成功");
                            }

                            @Override
                            public void onFail(int errCode, String message) {
                            }
                        });
                    }
                }
            });
        } else { // 已赞的情况下，点击取消赞的按钮
            btnLikeAndUnlike.setText("取消点赞");
            btnLikeAndUnlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        // Same as the like branch: the flag returns to false only after the
                        // network confirms.
                        CommunityProxy.getInstance().getCommentProxy().unlikeComment(message.getReplyCommentId(), new IFeedCallback<CommentBean>() {
                            @Override
                            public void onLocalSuccess(CommentBean bean) {
                            }

                            @Override
                            public void onNetworkSuccess(CommentBean bean) {
                                message.setCommentIsLike(false); // 取消点赞成功了再更新变量值
                                ToastHelper.showShortMessage(getContext(), "取消点赞成功");
                            }

                            @Override
                            public void onFail(int errCode, String message) {
                            }
                        });
                    }
                }
            });
        }

        // 查看文章按钮点击
        btnGotoFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    // The FeedBean is built from the same four fields as the adapter's thumbnail
                    // click.
                    FeedBean feedBean = new FeedBean();
                    feedBean.setFeedId(message.getFeedId());
                    feedBean.setFeedTitle(message.getFeedTitle());
                    feedBean.setFeedDesc(message.getFeedDesc());
                    feedBean.setImgUrl(message.getFeedImgUrl());
                    FeedDetailH5Activity2.start3(context, feedBean);
                }
            }
        });

        // 查看全部评论 按钮点击
        btnGotoAllComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    // Opens the full comment list of the feed this message belongs to.
                    FeedCommentActivity.start(context, message.getFeedId());
                }
            }
        });

        // 举报 按钮点击
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // The report target is the reply's id, together with the replier's user id. The
                // source set on the UserBean is what reportComment later reads back.
                reportDialog = new ReportDialogFragment<>();
                CommentBean commentBean = new CommentBean();
                commentBean.setCommentId(message.getReplyCommentId());
                commentBean.setFeedId("YOUR_APP_ID");
                UserBean userBean = new UserBean();
                userBean.setUserId(message.getUserId());
                userBean.setSource("YOUR_APP_ID");
                commentBean.setUserInfo(userBean);
                reportDialog.setTarget(commentBean);
                reportDialog.setListener(new ReportDialogFragment.ReportDialogListener<CommentBean>() {
                    @Override
                    public void onReportMessage(CommentBean commentBean, String reported, String reportDetail) {
                        // The preset reason is used unless it is empty, in which case the free
                        // text is used. For example, reported "" with detail "spam text" gives
                        // "spam text".
                        String reportReason = reported; // 举报通过评论 commentId, source, reason
                        if (TextUtils.isEmpty(reported)) {
                            reportReason = reportDetail;
                        }
                        reportComment(commentBean.getCommentId(),
                                commentBean.getUserInfo().getSource(), reportReason);
                    }
                });
                // Needs the fragment to be attached, because getActivity() supplies the fragment
                // manager.
                reportDialog.show(getActivity().getSupportFragmentManager(), "ReportDialogFragment");
            }
        });

        // 取消 按钮点击
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * A field so that the reportComment callbacks can dismiss the dialog after the server answers.
     */
    private ReportDialogFragment reportDialog;
    /**
     * On network success the dialog is dismissed and a toast confirms. On failure with no network,
     * the dialog stays open and a no-network toast is shown. Any other failure shows the server
     * message and dismisses the dialog.
     */
    public void reportComment(String commentId, String source, String reason) {
        CommunityProxy.getInstance().getCommentProxy().reportComment(commentId, "", 1,
                reason, source, new IFeedCallback<String>() {
                    @Override
                    public void onLocalSuccess(String bean) {
                        Logc.log(TAG, "reportComment onLocalSuccess:" + bean);
                    }

                    @Override
                    public void onNetworkSuccess(String bean) {
                        Logc.log(TAG, "reportComment onNetworkSuccess:" + bean);
                        if (reportDialog != null) {
                            reportDialog.dismiss();
                        }
                        ToastHelper.showMessage(context, getResources().getString(R.string.dp_feed_comment_report_success));
                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        Logc.log(TAG, "reportComment onFail:" + message);
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            ToastHelper.showMessage(context, context.getResources().getString(R.string.dp_feed_comment_report_comment_failed_no_network));
                        } else {
                            ToastHelper.showMessage(context, message);
                            if (reportDialog != null) {
                                reportDialog.dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * On network success a toast is shown if the fragment still has an activity, and commentDialog
     * is dismissed. Failures are only logged, so the dialog stays open.
     */
    public void replyComment(String userId, String source, String replyId, String feedId, String commentId, String content) {
        CommunityProxy.getInstance().getCommentProxy().replyComment(userId,
                source, replyId, feedId, commentId, content,
                new IFeedCallback<CommentData>() {
                    @Override
                    public void onLocalSuccess(CommentData bean) {
                        Logc.log(TAG, "replyComment onLocalSuccess:" + bean);
                    }

                    @Override
                    public void onNetworkSuccess(CommentData bean) {
                        Logc.log(TAG, "replyComment onNetworkSuccess:" + bean);
                        // 回复评论成功
                        if (getActivity() != null) {
                            ToastHelper.showShortMessage(getActivity().getApplicationContext(), "评论成功");
                        }
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        Logc.log(TAG, "replyComment onFail:" + message);
                    }
                });
    }

    public void handleCommentPermission(PermissionBean bean, final CommunityMessageBean message) {
        boolean permission = false;
        // Permission types 2 and 3 deny the reply; every other value allows it. A denial shows
        // PermissionHelper's warning instead of the dialog.
        if (bean.getPerType() == 3 ||
                bean.getPerType() == 2) {
            permission = false;
        } else {
            permission = true;
        }

        if (permission) {
            commentDialog = new CommentDialogFragment();
            commentDialog.setDataCallBack(new CommentDialogFragment.DataCallBack() {
                @Override
                public void onCommentContent(CharSequence content) {
                    // The reply attaches to the top-level comment. A parent id of "0" means the
                    // comment id is used; otherwise the parent id is used. For example, parent "0"
                    // with comment "c1" gives "c1", and parent "p9" gives "p9". The reply being
                    // answered is passed as the comment id.
                    replyComment(message.getUserId(),
                            "YOUR_APP_ID",
                            "0".equals(message.getCommentParentId()) ? message.getCommentId() : message.getCommentParentId(),
                            message.getFeedId(), message.getReplyCommentId(), (String) content);
                }

                @Override
                public void onCommentDialogDataCallBack(CommentBean bean, CharSequence content) {
                }
            });
            // 输入评论内容
            CommentBean bean1 = new CommentBean();
            bean1.setParentId(message.getCommentParentId());
            bean1.setCommentId(message.getReplyCommentId());
            bean1.setFeedId(message.getFeedId());
            UserBean user = new UserBean();
            user.setUserName(message.getUserName()); // 回复给谁
            user.setUserId(message.getUserId()); // 谁的评论
            user.setSource("YOUR_APP_ID");
            bean1.setUserInfo(user);
            commentDialog.setCommentData(bean1, "");
            commentDialog.show(getActivity().getSupportFragmentManager(), "CommentDialogFragment");
        } else {
            PermissionHelper.showPermissionWarning(context, bean);
        }
    }

    /**
     * Only a network result with a non-null bean goes on to handleCommentPermission. Local results
     * and failures are ignored, so no dialog opens when permission cannot be fetched.
     */
    private void checkPermissionAndComment(final CommunityMessageBean message) {
        CommunityProxy.getInstance().getUserPermission(new IFeedCallback<PermissionBean>() {
            @Override
            public void onLocalSuccess(PermissionBean bean) {

            }

            @Override
            public void onNetworkSuccess(PermissionBean bean) {
                if (bean != null) {
                    handleCommentPermission(bean, message);
                }
            }

            @Override
            public void onFail(int errCode, String message) {

            }
        });
    }

    @Override
    protected void initViews(View view) {
        messageService = new CommunityMessageService();
        presenter = new CommentAndReplyPresenter(this, messageService);
        // The comment-text listener is attached here, and the row-click listener is added later in
        // onResume.
        adapter = new CommentAndReplyAdapter(context);
        adapter.setClickListener(clickListener); // 评论和回复的监听
        recyclerView.setAdapter(adapter);
        anchorView = findViewIn(view, R.id.anchor);
    }

    /**
     * offset is a page number, not an item offset: callers pass 1 or pageIndex + 1. Without a
     * network no request is made. The pending refresh or load-more spinner is ended and the
     * no-network view is shown, while pageIndex and the list contents stay as they were.
     */
    private void loadPage(int offset, boolean isLoadMore) {
        if (NetworkUtil.isNetworkAvailable(context)) { // 网络可用
            emptyContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (isLoadMore) {
                presenter.loadMoreMessages(offset, PAGE_SIZE);
            } else {
                presenter.refreshMessages(offset, PAGE_SIZE);
            }
        } else { // 无网络
            if (isLoadMore) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            recyclerView.setVisibility(View.GONE);
            loadingView.hide(); // 隐藏空白页面的loadingView，显示没网的状态
            emptyContainer.setVisibility(View.VISIBLE);
            nullDataView.noNetWork(getString(R.string.common_msg_no_network));
        }
    }
}
