/*
 * Wraps another RecyclerView adapter and adds one footer row after its items while hasMore is
 * true, showing loading, no-more or retry text. The footer type, the loading flag and hasMore are
 * shared state: showNoMore, showRetry, resetToLoading and hideFooter set them, and getItemCount,
 * getItemViewType and the scroll callback read them. When the attached scroll listener asks for
 * more, the wrapper switches the footer to loading and calls OnLoadListener.onLoadMore. Attaching
 * to a RecyclerView also wraps a GridLayoutManager's span lookup so the footer spans the full row,
 * and a footer in a StaggeredGridLayoutManager is set to full span when it appears.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calsalio.communitybase.DensityUtil;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.callback.EndlessScrollListener;

public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Footer types sit at the top of the int range to keep clear of the inner adapter's view
     * types, which pass through unchanged.
     */
    private static final int TYPE_RETRY = Integer.MAX_VALUE - 1;
    private static final int TYPE_NO_MORE = Integer.MAX_VALUE - 2;
    private static final int TYPE_LOADING = Integer.MAX_VALUE - 3;
    private static final int TYPE_FAILED = Integer.MAX_VALUE - 4;

    /**
     * Starts as loading, so a new wrapper shows the loading footer after the items.
     */
    private int footerType = TYPE_LOADING;
    private View retryView;
    private View footerView;
    private View emptyView;

    private OnLoadListener loadListener;
    private RecyclerView.Adapter innerAdapter;

    // 状态
    private boolean loading = false;
    /**
     * hasMore decides whether the footer row exists at all, since it adds one to getItemCount.
     */
    private boolean hasMore = true;

    private EndlessScrollListener scrollCallback;
    private int padding;

    public LoadMoreWrapper(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        innerAdapter = adapter;
        // Loads only when a listener is set, more is expected and loading is false; showRetry sets
        // loading true, so scrolling does not load again until resetToLoading clears it.
        scrollCallback = new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                if (loadListener != null && hasMore && !loading) {
                    resetToLoading();
                    loadListener.onLoadMore();
                }
            }
        };
        // 16dp converted to pixels once and used as the padding on every side of each footer.
        padding = DensityUtil.dip2px(context, 16.0F);
    }

    // 重试holder
    private RecyclerView.ViewHolder createRetryHolder() {
        return createFooterHolder(TYPE_RETRY);
    }

    // 加载holder
    private RecyclerView.ViewHolder createLoadingHolder() {
        return createFooterHolder(TYPE_LOADING);
    }

    // 没有更多holder
    private RecyclerView.ViewHolder createNoMoreHolder() {
        return createFooterHolder(TYPE_NO_MORE);
    }

    // 重置为加载更多状态
    public void resetToLoading() {
        // Puts the footer back to the loading state and clears loading before onLoadMore runs from
        // the scroll callback.
        footerType = TYPE_LOADING;
        loading = false;
        hasMore = true;
        // Targets the last row, which is the footer while hasMore is true.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * hasMore false removes the footer row, so the count drops by one and a full refresh is used
     * rather than a single-row change.
     */
    public void hideFooter() {
        footerType = TYPE_FAILED;
        hasMore = false;
        notifyDataSetChanged();
    }

    /**
     * hasMore stays true, so the footer row remains and shows the no-more text; loading false
     * still lets a later scroll call onLoadMore, which switches the footer back to loading.
     */
    public void showNoMore() {
        footerType = TYPE_NO_MORE;
        loading = false;
        hasMore = true;
        notifyItemChanged(getItemCount() - 1);
    }

    public void showRetry() {
        footerType = TYPE_RETRY;
        loading = true;
        hasMore = true;
        notifyItemChanged(getItemCount() - 1);
    }

    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup,
                        int position);
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一行
        if (position == getItemCount() - 1 && hasMore) {
            return footerType;
        }
        // Every other position, and the last one when hasMore is false, takes the inner adapter's
        // type; with 10 inner items and hasMore true, positions 0 to 9 go to the inner adapter and
        // 10 is the footer.
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // With 10 inner items this returns 11 while hasMore is true and 10 otherwise.
        return innerAdapter.getItemCount() + (hasMore ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_FAILED has no case, but it is never returned as a view type: hideFooter, its only
        // setter, also sets hasMore false, and every setter of hasMore true sets another footer
        // type.
        switch (viewType) {
            case TYPE_LOADING:
                return createLoadingHolder();
            case TYPE_NO_MORE:
                return createNoMoreHolder();
            case TYPE_RETRY:
                return createRetryHolder();
            default:
                return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // 针对StaggeredGridLayoutManager布局，对布局进行特殊处理
        innerAdapter.onViewAttachedToWindow(holder);
        // The inner adapter is called first so its own attach work still happens; then the footer
        // is made to span every column of a staggered grid, and other layout params are left
        // alone.
        int position = holder.getLayoutPosition();
        if (position == getItemCount() - 1 && hasMore) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams)
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type rather than the position, so footer holders are
        // never passed to the inner adapter.
        int itemViewType = holder.getItemViewType();

        switch (itemViewType) {
            case TYPE_RETRY:
                if (retryView != null) {
                    retryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loadListener != null) {
                                loadListener.onRetry();
                                resetToLoading();
                            }
                        }
                    });
                }
                break;
            case TYPE_LOADING:
                break;
            case TYPE_NO_MORE:
                break;
            default:
                // Repeats the footer check so a TYPE_FAILED holder, which has no case above, is
                // not bound by the inner adapter either.
                if (!isFooterType(holder.getItemViewType())) {
                    innerAdapter.onBindViewHolder(holder, position);
                }
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        attachSpanSize(innerAdapter, recyclerView, new SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager,
                                   GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // 最后一行
                if (position == getItemCount() - 1 && hasMore) {
                    // The footer fills the whole row: with a span count of 3 it takes 3.
                    return layoutManager.getSpanCount();
                }
                // The inner adapter's lookup is used for every other row. Without one, every
                // item spans 1.
                if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
        // Registers the scroll callback that triggers onLoadMore.
        recyclerView.addOnScrollListener(scrollCallback);
    }

    private void attachSpanSize(RecyclerView.Adapter adapter, RecyclerView recyclerView,
                                final SpanSizeCallback callback) {
        // The inner adapter attaches first, so any lookup it installs on the grid is the one
        // captured below and consulted for non-footer rows.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Captured before the replacement is set, so the wrapper lookup delegates to the
            // previous one instead of to itself.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridManager, oldLookup, position);
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    /**
     * 创建底部
     */
    private RecyclerView.ViewHolder createFooterHolder(int type) {
        // Each footer holder gets its own TextView. Each call styles it and then sets
        // the text that matches the type.
        footerView = new TextView(context);
        // The footerView field is overwritten on each call, so it refers only to the footer most
        // recently created.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setPadding(padding, padding, padding, padding);
        ((TextView) footerView).setText(R.string.pull_to_refresh_from_bottom_release_label);
        ((TextView) footerView).setTextColor(Color.parseColor("#4DFFFFFF"));
        ((TextView) footerView).setGravity(Gravity.CENTER);
        // The loading text was already set above; this switch sets the text for the requested
        // type, and any other type keeps the loading text.
        switch (type) {
            case TYPE_LOADING:
                ((TextView) footerView).setText(R.string.pull_to_refresh_from_bottom_release_label);
                break;
            case TYPE_NO_MORE:
                ((TextView) footerView).setText(R.string.tip_album_no_more);
                break;
            case TYPE_RETRY:
                ((TextView) footerView).setText(R.string.dolphinbay_retry);
                break;
            default:
                break;
        }
        return new RecyclerViewHolder(footerView, 0);
    }

    /**
     * 设置加载更多监听器
     */
    public LoadMoreWrapper setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
        return this;
    }

    public interface OnLoadListener {
        void onLoadMore();

        void onRetry();
    }

    /**
     * Counts TYPE_FAILED as a footer type although no footer holder is created for it.
     */
    public boolean isFooterType(int viewType) {
        return viewType == TYPE_FAILED
                || viewType == TYPE_RETRY
                || viewType == TYPE_NO_MORE
                || viewType == TYPE_LOADING;
    }
}
