/*
 * Shows a paged list of recommended articles for the dataTime and labelIds stored in its
 * arguments, fetched with DolphinApiClient.getArticleList. A LoadMoreWrapper around
 * LabelArticleAdapter supplies the footer. initFragmentView builds the views and adapters, and
 * initFragmentParams then reads the arguments and requests page 1. The footer's load and retry
 * events go through loadMore or retryLoad, which check the network before calling loadData. The
 * fields page, hasMore, loadFailed and loading hold the paging state shared between those calls
 * and the request callbacks. Tapping an article that has a URL opens it in WebViewActivity.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrivia.library.basecore.base.BaseFragment;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.LabelArticleAdapter;
import com.calsalio.sleep.dolphin.adapter.LoadMoreWrapper;
import com.calsalio.sleep.dolphin.biz.api.DolphinApiClient;
import com.calsalio.sleep.dolphin.model.LabelArticleModel;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;

import java.util.List;

/**
 * 推荐文章阅读
 */

public class RecommendArticleFragment extends BaseFragment {
    private RecyclerView articleRecyclerView;                      //列表视图控件
    private LabelArticleAdapter articleAdapter;                    //列表适配器
    private LoadMoreWrapper loadMoreWrapper;                       //加载更多
    private LinearLayout emptyLayout;                              //无数据

    private String dataTime;                                       //请求时间
    private String labelIds;                                       //标签ID列表
    /**
     * Sent with each request. loadMore raises it before fetching, an empty later page steps it
     * back, and refresh resets it to 1. A failed request leaves it as it is, so a retry asks for
     * the same page.
     */
    private int page = 1;                                          //页码
    private int pageSize = 10;                                     //每页条数
    private boolean hasMore = true;                                //是否还有下一页
    /**
     * Set by a failed request and cleared by any successful one. While it is set, the footer's
     * load event retries the current page instead of moving on to the next one.
     */
    private boolean loadFailed = false;                            //加载失败
    /**
     * True from the start of loadData until either callback runs, so a footer load event during a
     * request does not send a second request.
     */
    private boolean loading = false;                               //加载数据中

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_read;
    }

    /**
     * Relies on initFragmentView having already looked up articleRecyclerView. The first request
     * is sent only after the arguments are read, so it carries dataTime and labelIds.
     */
    @Override
    protected void initFragmentParams() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        articleRecyclerView.setLayoutManager(layoutManager);

        Bundle bundle = getArguments();
        if (bundle != null) {
            dataTime = bundle.getString("dataTime");
            labelIds = bundle.getString("labelIds");
        }
        loadData();
    }

    @Override
    protected void initFragmentView(View view) {
        articleRecyclerView = (RecyclerView) view.findViewById(R.id.article_recycler_view);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_recommend);
        articleAdapter = new LabelArticleAdapter(mContext);
        loadMoreWrapper = new LoadMoreWrapper(mContext, articleAdapter);
        articleRecyclerView.setAdapter(loadMoreWrapper);

        articleAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Rows whose article URL is null or empty do nothing when tapped.
                LabelArticleModel articleModel = (LabelArticleModel) data;
                String articleUrl = articleModel.getArticleUrl();
                if (!TextUtils.isEmpty(articleUrl)) {
                    WebViewActivity.startWithCover(getActivity(), articleModel.getArticleTitle(), articleUrl, articleModel.getImgUrl(), true, true, true, true);

                }
            }
        });

        loadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {

            @Override
            public void onLoadMore() {
                // After a failure the footer retries the same page. Otherwise it moves to the next
                // page only when no request is in flight.
                if (loadFailed) {
                    retryLoad();
                } else {
                    if (!loading) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onRetry() {
                retryLoad();
            }
        });
    }

    /**
     * Both strings go into the arguments bundle, where initFragmentParams reads them back under
     * the same keys.
     */
    public static RecommendArticleFragment newInstance(String dataTime, String labelIds) {
        RecommendArticleFragment fragment = new RecommendArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dataTime", dataTime);
        bundle.putString("labelIds", labelIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Moves to the next page only while hasMore is true. After the last page it only shows the
     * no-more footer again. When offline it shows a toast and leaves page unchanged.
     */
    private void loadMore() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            if (hasMore) {
                page++;
                loadData();
            } else {
                loadMoreWrapper.showNoMore();
            }

        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.no_network));
        }
    }

    /**
     * Asks again for the current page without changing it, so the page that failed is the one
     * re-requested.
     */
    private void retryLoad() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            loadData();
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.no_network));
        }
    }

    /**
     * Restarts from page 1 with the new dataTime and keeps labelIds. It empties the list and puts
     * the footer back into the loading state before fetching.
     */
    public void refresh(String dataTime) {
        this.dataTime = dataTime;
        page = 1;
        hasMore = true;
        articleAdapter.clear();
        loadMoreWrapper.notifyDataSetChanged();
        loadMoreWrapper.resetToLoading();
        loadData();
    }

    private void loadData() {
        loading = true;
        DolphinApiClient.getInstance(api).getArticleList(new BaseSubscriber<List<LabelArticleModel>>(mContext) {
            @Override
            public void success(List<LabelArticleModel> data) {
                loadFailed = false;
                loading = false;
                // With pageSize 10 the short-page threshold is 10 - 4 = 6. A page of 5 articles
                // sets hasMore to false and shows the no-more footer, while a page of 6 keeps
                // paging open.
                if (data != null && data.size() > 0) {
                    articleAdapter.addItemsToLast(data);
                    if (data.size() < (pageSize - 4)) {
                        hasMore = false;
                        loadMoreWrapper.showNoMore();
                    }
                    emptyLayout.setVisibility(View.GONE);

                } else {
                    // An empty reply after page 1 means the previous page was the last one, so
                    // page is stepped back to it. An empty first page hides the footer and shows
                    // the empty layout instead.
                    if (page != 1) {
                        hasMore = false;
                        page--;
                        loadMoreWrapper.showNoMore();
                    } else {
                        loadMoreWrapper.hideFooter();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on both branches so the wrapper redraws its rows and its footer.
                loadMoreWrapper.notifyDataSetChanged();
            }

            @Override
            public void failure(Throwable e) {
                // page is not rolled back, so the next retryLoad asks for the same page.
                loadFailed = true;
                loading = false;
                loadMoreWrapper.showRetry();
            }
        }, dataTime, labelIds, page, pageSize);
    }
}
