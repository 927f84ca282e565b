package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T with one or more item layouts; the view type is the index of the
 * layout that checkLayout picks.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected Context mContext;
    protected List<T> mList;
    protected int[] layoutIds;
    protected LayoutInflater mLInflater;

    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    public BaseRecyclerViewAdapter(List<T> list, Context context, int... layoutIds) {
        this.mList = list == null ? new ArrayList<T>() : list;
        this.mContext = context;
        this.layoutIds = layoutIds;
        this.mLInflater = LayoutInflater.from(context);
    }

    public BaseRecyclerViewAdapter(Context context, int... layoutIds) {
        this(new ArrayList<T>(), context, layoutIds);
    }

    /**
     * 多布局时返回item对应layoutIds的下标，默认0
     */
    public int checkLayout(T item, int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (layoutIds == null || layoutIds.length <= 1) {
            return 0;
        }
        int index = checkLayout(getData(position), position);
        return index < 0 || index >= layoutIds.length ? 0 : index;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int index = viewType >= 0 && viewType < layoutIds.length ? viewType : 0;
        View view = mLInflater.inflate(layoutIds[index], parent, false);
        return createViewHolder(view, index);
    }

    /**
     * 子类决定ViewHolder的类型，viewType为所用布局在layoutIds中的下标
     */
    protected abstract BaseRecyclerViewHolder createViewHolder(View itemView, int viewType);

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position) {
        final T item = getData(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the bound position is the item's index in the list, also inside an XRecyclerView
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(v, item, position);
                    return true;
                }
                return false;
            }
        });
        bindData(holder, position, item);
    }

    protected abstract void bindData(BaseRecyclerViewHolder holder, int position, T item);

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public T getData(int position) {
        return mList.get(position);
    }

    public List<T> getList() {
        return mList;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * 替换全部数据
     */
    public void setListAll(List<T> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItemsToLast(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mList.size();
        mList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void addItemsToHead(List<T> data) {
        addAll(0, data);
    }

    public void add(T item) {
        mList.add(item);
        notifyItemInserted(mList.size() - 1);
    }

    public void add(int position, T item) {
        mList.add(position, item);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, mList.size() - position);
    }

    public void addAll(int position, List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        mList.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
        notifyItemRangeChanged(position, mList.size() - position);
    }

    public void set(int position, T item) {
        mList.set(position, item);
        notifyItemChanged(position);
    }

    public boolean remove(T item) {
        int position = mList.indexOf(item);
        if (position < 0) {
            return false;
        }
        remove(position);
        return true;
    }

    public T remove(int position) {
        T item = mList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mList.size() - position);
        return item;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T data, int position);
    }
}
