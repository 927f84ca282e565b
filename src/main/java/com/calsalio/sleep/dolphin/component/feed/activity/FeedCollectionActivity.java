/*
 * Shows the user's collected feed items as a paged list with pull-to-refresh and load-more. The
 * list's loading listener calls refreshList or loadMore, which ask mPresenter for a page; the
 * result comes back to onGetCollectFeedListSuccess or onGetCollectFeedListFailed, and these use
 * loadType to decide whether to replace the list or append to it. Paging uses the collect time of
 * the last loaded item as the cursor. Before each refresh the cursor and page count are saved, so
 * a failed refresh can put them back. EventBus events update or remove items, and like clicks go
 * through a separate FeedActionPresenter whose callbacks patch the adapter.
 */
package com.calsalio.sleep.dolphin.component.feed.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.SimpleModel;
import com.calsalio.communitybase.SleepLabelModel2;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.FeedActionPresenter;
import com.calsalio.communitybase.FeedCollectionPresenter;
import com.calsalio.communitybase.bean.CollectBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.AlbumListFragmentDpXRCourseListFooter;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedCollectionAdapter;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedActionContract;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedCollectionContract;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.event.FeedActionEvent;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>
 * 阅读收藏列表界面
 * <p>
 */
public class FeedCollectionActivity extends DolphinBaseActivity<FeedCollectionPresenter, SimpleModel>
        implements FeedCollectionContract.View, FeedActionContract.View {

    private final static int PAGE_SIZE = 10;
    private static final String TAG = "RecommendReaderCollectionAdapter";
    @BindView(id = R.id.collection_recyclerview)
    XRecyclerView recyclerView;
    private FeedCollectionAdapter adapter;
    /**
     * Goes up by one after each non-empty page. It is set back to 1 on refresh and restored from
     * previousPage when a refresh fails.
     */
    private int currentPage = 1;   //当前页
    /**
     * Saved in refreshList just before the reset, so a failed refresh can restore the page count
     * it had.
     */
    private int previousPage = currentPage;  //保存翻页之前的当前页码
    /**
     * Paging cursor: the collect time of the last item in the list. "0" is sent on refresh to get
     * the newest data, and load-more sends the current value.
     */
    private String lastCollectTime = "0";  //上一次列表项的收藏时间戳
    /**
     * Copy of the cursor taken in refreshList, so a failed refresh can restore it.
     */
    private String previousCollectTime = lastCollectTime;
    /**
     * refreshList sets 0 and loadMore sets 2. Both response handlers treat 0 or 1 as a refresh and
     * any other value as load-more. The default of 0 means a response before either call counts as
     * a refresh.
     */
    private int loadType;   //记录刷新类型下拉刷新和上拉加载更多
    private AlbumListFragmentDpXRCourseListFooter footer;
    /**
     * Kept apart from mPresenter and used only for like and unlike. Its results come back through
     * the FeedActionContract.View callbacks further down.
     */
    private FeedActionPresenter actionPresenter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_reader_collection;
    }

    @Override
    protected void initParams() {
        // No presenter call is made here. The first load starts by putting the list into its
        // refreshing state.
        startRefreshing();
    }

    @Override
    protected void attachWidget() {
        actionPresenter = new FeedActionPresenter();
        actionPresenter.setVM(this, new SleepLabelModel2());
        actionPresenter.setActivity(this);
        initTitle();
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        errorView.setErrorTextColor(R.color.recommend_reader_collection_errorview_text_color);
        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when a network is available: it hides the error view and restarts
                // the refresh. Otherwise it only shows a toast and the error view stays.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    hideErrorView();
                    startRefreshing();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        // Paired with the unregister in onDestroy, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().register(this);

    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 消息处理机制的方法
    @Subscribe
    public void onEventMainThread(FeedActionEvent event) {
        // Types 1, 2, 3 and 5 all end in adapter.updateItem with the event's feed. Type 4 removes
        // the item and may show the empty view. Any other type is ignored.
        switch (event.type) {
            case 1:
                updateLikedFeed(event.feed);
                break;
            case 2:
                updateCollectedFeed(event.feed);
                break;
            case 3:
                updateFeedStatus(event.feed);
                break;
            case 4:
                removeFeed(event.feed);
                break;
            case 5:
                Logc.log("ReadEvent onEventMainThread feedcollection:" + event.feed.getReadNum());
                updateReadFeed(event.feed);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出动画
     */
    private AnimatorSet createScaleAnimator(View v) {
        // Scales both axes from 1 up to 1.3 and back to 1 over 800 ms, slowing toward the end. The
        // set is returned unstarted, so the caller must start it.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(v, "ScaleX", 1, 1.3f, 1)
                , ObjectAnimator.ofFloat(v, "ScaleY", 1, 1.3f, 1));
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(800);
        return set;
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, FeedCollectionActivity.class);
        context.startActivity(intent);
    }

    //更新阅读数据
    private void updateReadFeed(FeedBean articleBean) {
        adapter.updateItem(articleBean, recyclerView);
    }


    private void initTitle() {
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mCustomTitle.setTilte(getResources().getString(R.string.recommend_reader_collection_activity_name));
    }

    private void startRefreshing() {
        recyclerView.setRefreshing(true);
    }

    private void loadMore() {
        // Pull-to-refresh is turned off while a page is pending, so a refresh cannot run at the
        // same time. Both the success path and the failure path turn it back on.
        recyclerView.setPullRefreshEnabled(false);
        loadType = 2;
        // Asks for the items after the current cursor. It does not touch previousPage or
        // previousCollectTime, so a load-more failure has nothing to roll back.
        mPresenter.getCollectFeedList(2, lastCollectTime);
    }

    private void refreshList() {
        // Example: after two non-empty loads, currentPage is 3 and lastCollectTime holds the last
        // item's collect time. Refresh saves both and resets them to 1 and "0". If the request
        // fails, the failure handler restores 3 and that time, so a later load-more carries on
        // after the items still shown.
        previousPage = currentPage;
        currentPage = 1;
        previousCollectTime = lastCollectTime;
        lastCollectTime = "0";  //刷新把时间戳设为默认值0 获取最新数据
        loadType = 0;
        mPresenter.getCollectFeedList(1, "0");
    }

    @Override
    public void onGetDetailFailed(int errCode, String errMsg) {

    }

    @Override
    public void onGetdetailSuccess(FeedBean articleBean) {

    }

    @Override
    public void onGetCollectFeedListFailed(int errCode, String msg) {
        // Refresh branch. It ends the header spinner and rolls back the page count and cursor.
        if (loadType == 0 || loadType == 1) {
            recyclerView.refreshComplete();
            //获取数据失败 把当前的页码和上次获取的时间戳还原之前的值
            currentPage = previousPage;
            lastCollectTime = previousCollectTime;
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                showToast(getResources().getString(R.string.no_network));
                // The full-screen error view appears only when the list is empty. If items are
                // already shown, only the toast appears. If getList() returns null, no error view
                // is shown.
                if (adapter.getList() != null && adapter.getList().size() <= 0) {
                    showErrorViewWithType(1, R.drawable.icon_errorview_nonet,
                            mContext.getResources().getString(R.string.invitation_activity_no_network));
                }
            } else {
                if (adapter.getList() != null && adapter.getList().size() <= 0) {
                    showErrorViewWithType(2, R.drawable.icon_errorview_nonet,
                            mContext.getResources().getString(R.string.sr_getdataerror));
                }
            }
        } else {
            //如果加载更多失败则显示没加载到更多的界面显示，不再继续请求
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                // Load-more failure shows a hint in the footer; the network state picks the text.
                footer.setLoadingDoneHint(getResources().getString(R.string.no_network));
            } else {
                footer.setLoadingDoneHint(mContext.getResources().getString(R.string.sr_getdataerror));
            }
            recyclerView.setPullRefreshEnabled(true);
            recyclerView.loadMoreComplete();
        }

    }

    @Override
    public void onGetCollectFeedListSuccess(List<CollectBean> list) {
        // Logs every item received before the list is updated.
        for (CollectBean articleBean : list) {
            Logc.log(TAG, "getCollectListSuccess:" + articleBean.toString());
        }

        if (loadType == 0 || loadType == 1) {
            recyclerView.refreshComplete();
            // A refresh replaces the whole list: it clears it first, then inserts the new page at
            // position 0.
            adapter.clear();
            if (list.size() > 0) {
                adapter.addAll(0, list);
                currentPage++;   //每获取一次文章列表之后 页码加1
                // The new cursor is the collect time of the page's last item.
                lastCollectTime = list.get(list.size() - 1).getCollectTime();
                // More than 4 items turns load-more on, and 4 or fewer marks the end. For example,
                // a 3-item refresh calls setNoMore(true), so no load-more request follows.
                if (list.size() > 4) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setNoMore(true);
                }
            } else {
                // An empty refresh leaves the list cleared, shows the no-data view, and keeps both
                // currentPage and the cursor unchanged.
                showErrorViewWithType(0, R.drawable.icon_errorview_nodata,
                        mContext.getResources().getString(R.string.recommend_reader_collection_nodata));
            }
        } else {
            // Ends the load-more spinner and enables refresh again, balancing the disable in
            // loadMore.
            recyclerView.loadMoreComplete();
            recyclerView.setPullRefreshEnabled(true);
            // An empty load-more page marks the end of the list and keeps the cursor where it was.
            if (list.size() > 0) {
                adapter.addItemsToLast(list);
                currentPage++;   //每获取一次文章列表之后 页码加1
                lastCollectTime = list.get(list.size() - 1).getCollectTime();
            } else {
                recyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void onCollectSuccess(FeedBean articleBean) {

    }

    @Override
    public void onCollectFailed(int errCode, String errMsg) {

    }

    @Override
    public void onUnCollectSuccess(FeedBean articleBean) {

    }

    @Override
    public void onUnCollectFailed(int errCode, String errMsg) {

    }

    /**
     * After the item is removed, the no-data view replaces the list if nothing is left.
     */
    private void removeFeed(FeedBean articleBean) {
        adapter.removeItem(articleBean, recyclerView);
        if (adapter.getList().size() == 0) {
            showErrorViewWithType(0, R.drawable.icon_errorview_nodata,
                    mContext.getResources().getString(R.string.recommend_reader_collection_nodata));
        }
    }

    private void updateFeedStatus(FeedBean articleBean) {
        adapter.updateItem(articleBean, recyclerView);
    }

    private void updateLikedFeed(FeedBean articleBean) {
        adapter.updateItem(articleBean, recyclerView);
    }


    private void updateCollectedFeed(FeedBean articleBean) {
        adapter.updateItem(articleBean, recyclerView);
    }

    @Override
    public void onUnLikeFeedSuccess(FeedBean articleBean) {
        // Success hands the feed to the adapter, which updates the matching row.
        adapter.unlikeFeed(articleBean, recyclerView);
    }

    @Override
    public void onUnLikeFeedFailed(int errCode, String errMsg) {
        // The toast text depends on the current network state, not on errCode.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_unlike_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_unlike_failed_server));
        }
    }

    @Override
    public void onLikeFeedSuccess(FeedBean articleBean) {
        adapter.likeFeed(articleBean,recyclerView);
    }


    @Override
    public void onLikeFeedFailed(int errCode, String errMsg) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_server));
        }
    }


    /**
     * Does the same rollback as onGetCollectFeedListFailed for a refresh, but uses errorCode to
     * choose the empty-list view: 0 gives the no-network view and any other value gives the
     * data-error view. In the load-more case the footer always shows the no-network hint.
     */
    private void handleLoadError(String msg, int errorCode) {
        if (loadType == 0 || loadType == 1) {
            recyclerView.refreshComplete();
            showToast(msg);
            //获取数据失败 把当前的页码和上次获取的时间戳还原之前的值
            currentPage = previousPage;
            lastCollectTime = previousCollectTime;
            if (adapter.getList() != null && adapter.getList().size() <= 0) {
                if (errorCode == 0) {
                    showErrorViewWithType(1, R.drawable.icon_errorview_nonet,
                            mContext.getResources().getString(R.string.invitation_activity_no_network));
                } else {
                    showErrorViewWithType(2, R.drawable.icon_errorview_nonet,
                            mContext.getResources().getString(R.string.sr_getdataerror));
                }
            }
        } else {
            //如果加载更多失败则显示没加载到更多的界面显示，不再继续请求
            recyclerView.setPullRefreshEnabled(true);
            footer.setLoadingDoneHint(getResources().getString(R.string.no_network));
            recyclerView.loadMoreComplete();
        }
    }


    private void initRecyclerView() {
        LinearLayoutManager verticalLm = new LinearLayoutManager(this);
        verticalLm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(verticalLm);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logc.log(TAG, "onRefresh");
                refreshList();
            }

            @Override
            public void onLoadMore() {
                Logc.log(TAG, "onLoadMore");
                loadMore();
            }
        });
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        // The footer is kept in a field so the failure handlers can set its hint text.
        footer = new AlbumListFragmentDpXRCourseListFooter(mContext);
        recyclerView.setLoadingMoreFooter(footer);
        adapter = new FeedCollectionAdapter(mContext);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CollectBean>() {
            @Override
            public void onItemClick(View view, CollectBean articleBean, int position) {
                FeedBean detailArticleBean = articleBean.getFeed();
                String htmlContent = detailArticleBean.getContentUrl();
                Logc.log("htmlContent=" + htmlContent);
                // The detail page opens only when the feed has a non-empty content URL; otherwise
                // the click does nothing.
                if (!TextUtils.isEmpty(htmlContent)) {
                    FeedDetailH5Activity2.start3(mContext, detailArticleBean);
                }
            }


        });

        adapter.setOnItemSubClickListener(new FeedCollectionAdapter.OnItemSubClickListener<CollectBean>() {
            @Override
            public void onItemLikeClick(View view, CollectBean articleBean, int position) {
                FeedBean detailArticleBean = articleBean.getFeed();
                // A like status of 1 is treated as liked and sends an unlike; any other value
                // sends a like. The result comes back to onLikeFeedSuccess or onUnLikeFeedSuccess.
                if (detailArticleBean.getLikeStatus() == 1) {
                    actionPresenter.unlikeFeed(detailArticleBean);
                } else {
                    actionPresenter.likeFeed(detailArticleBean);
                }
            }

            @Override
            public void onItemOpenUserHomeClick(View view, CollectBean articleBean, int position) {
                // If the item, its feed or its user info is null, the click is ignored.
                if (articleBean == null || articleBean.getFeed() == null || articleBean.getFeed().getUserInfo() == null) {
                    return;
                }
                FeedNavigator.openProfileByRole(mContext, articleBean.getFeed().getUserInfo());
            }
        });
        recyclerView.setAdapter(adapter);

    }
}
