/*
 * Shows the sleep labels from its arguments in a grid above a paged list of label analyses,
 * fetched with DolphinApiClient.getLabelAnalysisList for the given dataTime and labelIds. The grid
 * and the list share one NestedScrollView. Reaching the bottom of that view asks for the next page
 * through loadMore or retryLoad; the LoadMoreWrapper's own load event does not. page, hasMore,
 * loadFailed and loading carry the paging state between requests and their callbacks.
 * initFragmentView must run before initFragmentParams, which fills the grid and requests page 1.
 * refresh restarts paging with a new dataTime.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrivia.library.basecore.base.BaseFragment;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.ui.view.CustomGridView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.LabelAnalysisAdapter;
import com.calsalio.sleep.dolphin.adapter.LoadMoreWrapper;
import com.calsalio.sleep.dolphin.adapter.SleepLabelAdapter;
import com.calsalio.sleep.dolphin.biz.api.DolphinApiClient;
import com.calsalio.sleep.dolphin.model.LabelAnalysisModel;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告分析
 */

public class ReportAnalysisFragment extends BaseFragment {
    private NestedScrollView scrollView;                           //整体滚动视图
    private CustomGridView labelGridView;                          //标签网格视图
    private RecyclerView analysisRecyclerView;                     //列表视图
    private LabelAnalysisAdapter analysisAdapter;                  //列表适配器
    private SleepLabelAdapter labelAdapter;                        //标签适配器
    private LoadMoreWrapper loadMoreWrapper;                       //加载更多
    private LinearLayout emptyLayout;                              //无数据提示
    private LinearLayout labelGridLayout;                          //标签网格容器

    private String dataTime;                                       //请求时间
    private String labelIds;                                       //标签ID列表
    private int page = 1;                                          //页码
    private int pageSize = 10;                                     //每页条数
    private boolean hasMore = true;                                //是否还有下一页
    private boolean loadFailed = false;                            //是否请求失败
    private boolean loading = false;                               //是否正在请求更多

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_analysis;
    }

    /**
     * Relies on initFragmentView having already found labelGridView, analysisRecyclerView and the
     * layouts that showLabels touches.
     */
    @Override
    protected void initFragmentParams() {
        labelAdapter = new SleepLabelAdapter(mContext, 3);
        labelGridView.setAdapter(labelAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        analysisRecyclerView.setLayoutManager(layoutManager);
        analysisRecyclerView.setHasFixedSize(true);
        // The list turns off its own nested scrolling, so the enclosing NestedScrollView does the
        // scrolling and its scroll listener is what pages the list.
        analysisRecyclerView.setNestedScrollingEnabled(false);
        analysisRecyclerView.setFocusable(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataTime = bundle.getString("dataTime");
            labelIds = bundle.getString("labelIds");
            // The label list is optional. Without it the grid adapter gets no labels and only the
            // analysis list is requested.
            ArrayList<SleepLabelModel> sleepLabelList = bundle.getParcelableArrayList("sleepLabelList");
            if (sleepLabelList != null) {
                showLabels(sleepLabelList);
            }
        }
        loadData();
    }

    @Override
    protected void initFragmentView(View view) {
        scrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        labelGridView = (CustomGridView) view.findViewById(R.id.gv_report_label);
        analysisRecyclerView = (RecyclerView) view.findViewById(R.id.analysis_recycler_view);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_analysis);
        labelGridLayout = (LinearLayout) view.findViewById(R.id.ll_label_grid);
        analysisAdapter = new LabelAnalysisAdapter(mContext);
        loadMoreWrapper = new LoadMoreWrapper(mContext, analysisAdapter);
        analysisRecyclerView.setAdapter(loadMoreWrapper);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 滚动到底部时加载下一页
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // The bottom is reached when scrollY equals the child's height minus the
                    // view's own height. For a 2000 px child in a 1500 px view that is scrollY
                    // 500. The footer is set back to loading first. Then a failed load is retried,
                    // or the next page is requested if no request is in flight.
                    loadMoreWrapper.resetToLoading();
                    if (loadFailed) {
                        retryLoad();
                    } else {
                        if (!loading) {
                            loadMore();
                        }
                    }
                }
            }
        });
        loadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {

            // Paging comes from the scroll listener above, so the footer's load event does
            // nothing. Its retry still re-requests the current page.
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRetry() {
                retryLoad();
            }
        });
    }

    /**
     * The labels travel as a parcelable list under "sleepLabelList", and the two strings travel
     * under their own keys.
     */
    public static ReportAnalysisFragment newInstance(ArrayList<SleepLabelModel> data, String dataTime, String labelIds) {
        ReportAnalysisFragment fragment = new ReportAnalysisFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("sleepLabelList", data);
        bundle.putString("dataTime", dataTime);
        bundle.putString("labelIds", labelIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Moves to the next page only while hasMore is true. Otherwise it shows the no-more footer
     * again. When offline it shows a toast and leaves page unchanged.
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
     * Re-requests the current page without changing it, which is the page that last failed.
     */
    private void retryLoad() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            loadData();
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.no_network));
        }
    }

    /**
     * Resets paging to page 1 with the new dataTime and clears the analyses. The label grid is
     * left as it is.
     */
    public void refresh(String dataTime) {
        this.dataTime = dataTime;
        page = 1;
        hasMore = true;
        analysisAdapter.clear();
        loadMoreWrapper.notifyDataSetChanged();
        loadMoreWrapper.resetToLoading();
        loadData();
    }

    /**
     * Requests the current page with pageSize 10. The subscriber callbacks below update the paging
     * fields and the footer.
     */
    private void loadData() {
        loading = true;
        DolphinApiClient.getInstance(api).getLabelAnalysisList(new BaseSubscriber<List<LabelAnalysisModel>>(mContext) {
            @Override
            public void success(List<LabelAnalysisModel> data) {
                loadFailed = false;
                loading = false;
                if (data != null && data.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    analysisAdapter.addItemsToLast(data);
                    // pageSize - 7 is 3, so a page with fewer than 3 analyses ends paging. A page
                    // of 2 sets hasMore to false, while a page of 3 leaves it true.
                    if (data.size() < (pageSize - 7)) {
                        loadMoreWrapper.notifyDataSetChanged();
                        hasMore = false;
                        loadMoreWrapper.showNoMore();
                    }
                } else {
                    // An empty later page steps page back to the last page that had data and shows
                    // no-more. An empty first page only hides the footer, so emptyLayout stays as
                    // showLabels last left it.
                    if (page != 1) {
                        hasMore = false;
                        page--;
                        loadMoreWrapper.showNoMore();
                    } else {
                        loadMoreWrapper.hideFooter();
                    }
                }
                loadMoreWrapper.notifyDataSetChanged();
            }

            @Override
            public void failure(Throwable e) {
                // page is not rolled back, so a retry from the scroll listener or the footer asks
                // for the same page.
                loadFailed = true;
                loading = false;
                loadMoreWrapper.showRetry();
            }
        }, dataTime, labelIds, page, pageSize);
    }

    /**
     * Pads the grid with blank SleepLabelModel entries to 3 cells, or to 6 cells when there are
     * more than 3 labels. For example, 2 labels get 1 blank, 5 get 1 blank, and 8 get none,
     * because the loop starts at the list size. The padding goes into a copy, so the caller's list
     * is not changed. A null or empty list makes the grid INVISIBLE, which keeps its space, and
     * shows the empty layout.
     */
    public void showLabels(List<SleepLabelModel> data) {
        if (data != null && data.size() > 0) {
            labelGridLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            List<SleepLabelModel> labels = new ArrayList(data);
            int showCount = data.size() > 3 ? 6 : 3;
            for (int i = data.size(); i < showCount; i++) {
                labels.add(new SleepLabelModel());
            }
            labelAdapter.setLabels(labels);

        } else {
            labelGridLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
