package com.calsalio.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh, header views, footer views and load-more.
 * Position 0 of the wrapped list is always the refresh header, then the headers, the items,
 * the footers and, when load-more is on, the loading footer.
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_LOADING_FOOTER = 10001;
    private static final int HEADER_INIT_INDEX = 10002;
    private static final int FOOTER_INIT_INDEX = 20002;
    private static final float DRAG_RATE = 3;

    private boolean isLoadingData = false;
    private boolean isNoMore = false;
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFooterViews = new ArrayList<View>();
    private WrapAdapter mWrapAdapter;
    private float mLastY = -1;
    private LoadingListener mLoadingListener;
    private BaseRefreshHeader mRefreshHeader;
    private BaseLoadingFooter mLoadingFooter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private final AdapterDataObserver mDataObserver = new DataObserver();
    private View mEmptyView;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new DefaultRefreshHeader(getContext());
        mLoadingFooter = new DefaultLoadingFooter(getContext());
        mLoadingFooter.getFooterView().setVisibility(GONE);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view) && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 头部数量，不含下拉刷新头
     */
    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    /**
     * 列表为空时显示emptyView、隐藏列表
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        mDataObserver.onChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    private void updateEmptyView() {
        Adapter adapter = getAdapter();
        if (mEmptyView == null || adapter == null) {
            return;
        }
        boolean empty = adapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    public BaseRefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    public void setRefreshHeader(BaseRefreshHeader refreshHeader) {
        if (refreshHeader == null) {
            return;
        }
        mRefreshHeader = refreshHeader;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingMoreFooter(BaseLoadingFooter footer) {
        if (footer == null) {
            return;
        }
        mLoadingFooter = footer;
        mLoadingFooter.getFooterView().setVisibility(GONE);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) {
            return;
        }
        loadingMoreEnabled = enabled;
        if (!enabled) {
            mLoadingFooter.setState(BaseLoadingFooter.STATE_COMPLETE);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        mLoadingFooter.setState(isNoMore ? BaseLoadingFooter.STATE_NOMORE : BaseLoadingFooter.STATE_COMPLETE);
        mLoadingFooter.getFooterView().setVisibility(isNoMore ? VISIBLE : GONE);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        mLoadingFooter.setState(BaseLoadingFooter.STATE_COMPLETE);
        mLoadingFooter.getFooterView().setVisibility(GONE);
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
        setNoMore(false);
    }

    public boolean isRefreshing() {
        return mRefreshHeader.isRefreshHreader();
    }

    /**
     * 代码触发刷新，会回调onRefresh
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && pullRefreshEnabled && mLoadingListener != null) {
            mRefreshHeader.setState(BaseRefreshHeader.STATE_REFRESHING);
            View header = mRefreshHeader.getHeaderView();
            header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mRefreshHeader.onMove(mRefreshHeader instanceof DefaultRefreshHeader
                    ? ((DefaultRefreshHeader) mRefreshHeader).headerHeight : header.getMeasuredHeight());
            mLoadingListener.onRefresh();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mDataObserver);
        }
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    /**
     * 返回使用者设置的adapter，不是包装后的
     */
    @Override
    public Adapter getAdapter() {
        return mWrapAdapter == null ? null : mWrapAdapter.getOriginalAdapter();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layout;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mWrapAdapter != null && mWrapAdapter.isExtraView(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || mWrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisibleItemPosition;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
            lastVisibleItemPosition = into[0];
            for (int value : into) {
                lastVisibleItemPosition = Math.max(lastVisibleItemPosition, value);
            }
        } else {
            return;
        }
        // getAdapter() gives the user's adapter, so count the wrapped rows here
        int itemCount = mWrapAdapter.getItemCount();
        if (layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= itemCount - 1
                && itemCount > layoutManager.getChildCount()
                && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
            isLoadingData = true;
            mLoadingFooter.getFooterView().setVisibility(VISIBLE);
            mLoadingFooter.setState(BaseLoadingFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && pullRefreshEnabled) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                mLastY = -1;
                if (isOnTop() && pullRefreshEnabled) {
                    if (mRefreshHeader.releaseAction() && mLoadingListener != null) {
                        mLoadingListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        return mRefreshHeader.getHeaderView().getParent() != null;
    }

    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.getItemsOffset(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getItemsOffset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getItemsOffset(), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.getItemsOffset(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition + mWrapAdapter.getItemsOffset(), toPosition + mWrapAdapter.getItemsOffset());
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        Adapter getOriginalAdapter() {
            return adapter;
        }

        int getItemsOffset() {
            return 1 + mHeaderViews.size();
        }

        private int footerStart() {
            return getItemsOffset() + adapter.getItemCount();
        }

        boolean isExtraView(int position) {
            return position < getItemsOffset() || position >= footerStart();
        }

        @Override
        public int getItemCount() {
            return footerStart() + mFooterViews.size() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getItemsOffset()) {
                return HEADER_INIT_INDEX + position - 1;
            }
            int start = footerStart();
            if (position < start) {
                int type = adapter.getItemViewType(position - getItemsOffset());
                if (type >= TYPE_REFRESH_HEADER && type < FOOTER_INIT_INDEX + 10000) {
                    throw new IllegalStateException("XRecyclerView reserves view types 10000-30001");
                }
                return type;
            }
            if (position < start + mFooterViews.size()) {
                return FOOTER_INIT_INDEX + position - start;
            }
            return TYPE_LOADING_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            if (!isExtraView(position)) {
                return adapter.getItemId(position - getItemsOffset());
            }
            return -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = mRefreshHeader.getHeaderView();
            } else if (viewType == TYPE_LOADING_FOOTER) {
                view = mLoadingFooter.getFooterView();
            } else if (viewType >= HEADER_INIT_INDEX && viewType < HEADER_INIT_INDEX + mHeaderViews.size()) {
                view = mHeaderViews.get(viewType - HEADER_INIT_INDEX);
            } else if (viewType >= FOOTER_INIT_INDEX && viewType < FOOTER_INIT_INDEX + mFooterViews.size()) {
                view = mFooterViews.get(viewType - FOOTER_INIT_INDEX);
            } else {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            getRecycledViewPool().setMaxRecycledViews(viewType, 0);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new SimpleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isExtraView(position)) {
                adapter.onBindViewHolder(holder, position - getItemsOffset());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isExtraView(position)) {
                adapter.onBindViewHolder(holder, position - getItemsOffset(), payloads);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isExtraView(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * 默认的下拉刷新头：一个转圈和提示文字
     */
    private static class DefaultRefreshHeader extends LinearLayout implements BaseRefreshHeader {
        private final LinearLayout container;
        private final TextView statusText;
        private final int headerHeight;
        private int state = STATE_NORMAL;

        DefaultRefreshHeader(Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            container.setPadding(0, padding, 0, padding);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            container.addView(progressBar);
            statusText = new TextView(context);
            statusText.setPadding(padding, 0, 0, 0);
            statusText.setText("Pull to refresh");
            container.addView(statusText);
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            container.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerHeight = container.getMeasuredHeight();
            setVisibleHeight(0);
        }

        @Override
        public View getHeaderView() {
            return this;
        }

        @Override
        public boolean isRefreshHreader() {
            return state == STATE_REFRESHING;
        }

        @Override
        public void onMove(float deltaY) {
            if (getVisibleHeight() > 0 || deltaY > 0) {
                setVisibleHeight((int) deltaY + getVisibleHeight());
                if (state <= STATE_RELEASE_TO_REFRESH) {
                    setState(getVisibleHeight() > headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        @Override
        public boolean releaseAction() {
            boolean isOnRefresh = false;
            if (getVisibleHeight() > headerHeight && state < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                isOnRefresh = true;
            }
            animateHeight(state == STATE_REFRESHING ? headerHeight : 0);
            return isOnRefresh;
        }

        @Override
        public void refreshComplete() {
            setState(STATE_DONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateHeight(0);
                    setState(STATE_NORMAL);
                }
            }, 200);
        }

        @Override
        public void setArrowImageView(int res) {
        }

        @Override
        public void setState(int state) {
            this.state = state;
            switch (state) {
                case STATE_RELEASE_TO_REFRESH:
                    statusText.setText("Release to refresh");
                    break;
                case STATE_REFRESHING:
                    statusText.setText("Refreshing...");
                    break;
                case STATE_DONE:
                    statusText.setText("Refresh done");
                    break;
                default:
                    statusText.setText("Pull to refresh");
                    break;
            }
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public int getVisibleHeight() {
            return container.getLayoutParams().height;
        }

        @Override
        public void setProgressStyle(int style) {
        }

        private void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.height = Math.max(height, 0);
            container.setLayoutParams(lp);
        }

        private void animateHeight(int h) {
            ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), h);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * 默认的加载更多：一个转圈和提示文字
     */
    private static class DefaultLoadingFooter extends LinearLayout implements BaseLoadingFooter {
        private final SimpleViewSwitcher progressCon;
        private final TextView text;
        private String loadingHint = "Loading...";
        private String noMoreHint = "No more data";
        private String loadingDoneHint = "Loading done";
        private int state = STATE_COMPLETE;

        DefaultLoadingFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            progressCon = new SimpleViewSwitcher(context);
            progressCon.setView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
            addView(progressCon);
            text = new TextView(context);
            text.setPadding(padding, 0, 0, 0);
            text.setText(loadingHint);
            addView(text);
        }

        @Override
        public View getFooterView() {
            return this;
        }

        @Override
        public boolean isLoadingMore() {
            return state == STATE_LOADING;
        }

        @Override
        public void setLoadingHint(String hint) {
            loadingHint = hint;
        }

        @Override
        public void setNoMoreHint(String hint) {
            noMoreHint = hint;
        }

        @Override
        public void setLoadingDoneHint(String hint) {
            loadingDoneHint = hint;
        }

        @Override
        public void setProgressStyle(int style) {
        }

        @Override
        public void setState(int state) {
            this.state = state;
            switch (state) {
                case STATE_LOADING:
                    progressCon.setVisibility(VISIBLE);
                    text.setText(loadingHint);
                    break;
                case STATE_NOMORE:
                    progressCon.setVisibility(GONE);
                    text.setText(noMoreHint);
                    break;
                default:
                    progressCon.setVisibility(GONE);
                    text.setText(loadingDoneHint);
                    break;
            }
        }
    }
}
