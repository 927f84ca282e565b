/*
 * BaseAdapter for a list whose rows are TagLayouts of selectable tags. Selected tag indexes are
 * tracked per row in selectedByPosition, and the total across all rows is capped at maxSelect.
 * getView restores a row's selection from that map, locks every row when the cap is reached, lets
 * the subclass fill the row through bindSelectLayout, and wraps the row's click listener. On each
 * click, SelectionClickListener refreshes the row's set, may animate the tag, and calls
 * updateFullState, which redraws all rows only when the full state flips. setItems resets all
 * selection.
 */
package com.calsalio.communitybase;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.widget.TagLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SelectTagAdapter<T> extends BaseAdapter {

    public Context context;

    public List<T> items;
    private int maxSelect = Integer.MAX_VALUE;
    private Animation itemAnimation;

    /**
     * Mark a tag to animate on the next bind of its row; -1 in either means nothing is pending.
     */
    private int animViewIndex = -1, animPosition = -1;
    /**
     * Keys are row positions; values are the selected tag indexes in that row.
     */
    private SparseArray<Set<Integer>> selectedByPosition;
    /**
     * Cached result of isSelectionFull, changed only by updateFullState.
     */
    private boolean selectionFull;

    public SelectTagAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        selectedByPosition = new SparseArray<>();
    }

    @Override
    public int getCount() {
        if (items == null) return 0;
        return items.size();
    }

    public void setItemAnimation(Animation itemAnimation) {
        this.itemAnimation = itemAnimation;
    }

    /**
     * Builds a new array holding only non-empty rows, but the sets themselves are the adapter's
     * own, so changing them changes the selection state.
     */
    public SparseArray<Set<Integer>> getSelectedMap() {
        SparseArray<Set<Integer>> nonEmpty = new SparseArray<>();
        for (int i = 0; i < selectedByPosition.size(); i++) {
            Set<Integer> selectedSet = selectedByPosition.valueAt(i);
            if (selectedSet.size() > 0)
                nonEmpty.put(selectedByPosition.keyAt(i), selectedSet);
        }
        return nonEmpty;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the element from items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.dp_adapter_target_listview_layout_item, parent, false);
            holder = new TagViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        // A recycled convertView may still show another row's selection, so it is cleared before
        // this row's set is applied.
        holder.tagLayout.clearSelection();

        if (selectedByPosition.get(position) != null) {
            for (Integer itemIndex : selectedByPosition.get(position)) {
                holder.tagLayout.setItemSelected(true, itemIndex);
            }
        }

        // Copies the layout's selection back into the map, and gives a row seen for the first time
        // its own set.
        if (selectedByPosition.get(position) == null)
            selectedByPosition.put(position, new HashSet<>(holder.tagLayout.getSelectList()));
        else {
            Set<Integer> selectedSet = selectedByPosition.get(position);
            selectedSet.addAll(holder.tagLayout.getSelectList());
            selectedByPosition.put(position, selectedSet);
        }

        // Rows that are not full get the global maxSelect rather than the number of selections
        // left.
        if (selectionFull) {
            holder.tagLayout.setMaxSelect(0);   //设置成0，则调用者也无法选中
        } else {
            holder.tagLayout.setMaxSelect(maxSelect);
        }

        bindSelectLayout(holder.tagLayout, position);

        // A pending animation from a click that changed the full state plays once on this rebind,
        // then the markers are reset so it does not replay.
        if (animViewIndex != -1 && animPosition != -1 && position == animPosition) {
            holder.tagLayout.getViews().get(animViewIndex).clearAnimation();
            if (itemAnimation != null) {
                holder.tagLayout.getViews().get(animViewIndex).setAnimation(itemAnimation);
                itemAnimation.start();
            }
            animViewIndex = -1;
            animPosition = -1;
        }

        // The existing listener becomes the delegate, so the caller's handler still runs after the
        // selection bookkeeping.
        TagLayout.OnItemClickLisenter itemClickLisenter = holder.tagLayout.getItemClickLisenter();
        holder.tagLayout.setItemClickLisenter(new SelectionClickListener(position, itemClickLisenter, holder.tagLayout));
        return convertView;
    }

    private boolean isSelectionFull() {
        int selectedCount = 0;
        for (int i = 0; i < selectedByPosition.size(); i++)
            selectedCount += selectedByPosition.valueAt(i).size();

        // For example, with maxSelect 5 and rows holding 2 and 3 tags, 5 >= 5 means full.
        return selectedCount >= maxSelect;
    }

    private boolean isAlmostFull() {
        int selectedCount = 0;
        for (int i = 0; i < selectedByPosition.size(); i++)
            selectedCount += selectedByPosition.valueAt(i).size();

        // For example, with maxSelect 5, exactly 4 selections give true; with the default
        // maxSelect this needs Integer.MAX_VALUE - 1 selections.
        return selectedCount == maxSelect - 1;
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        private TagLayout tagLayout;

        public TagViewHolder(View view) {
            super(view);
            tagLayout = view.findViewById(R.id.targetLayout);
        }
    }

    protected abstract void bindSelectLayout(TagLayout tagLayout, final int currentData);

    class SelectionClickListener implements TagLayout.OnItemClickLisenter {
        private int position;
        private TagLayout.OnItemClickLisenter delegate;
        private TagLayout layout;

        public SelectionClickListener(int position, TagLayout.OnItemClickLisenter delegate, TagLayout layout) {
            this.position = position;
            this.delegate = delegate;
            this.layout = layout;
        }

        @Override
        public void onItemClick(View itemParent, View itemView, int index, boolean isSelect) {
            // The row's set is replaced with the layout's current list, so a deselected tag drops
            // out of it.
            if (selectedByPosition.get(position) == null)
                selectedByPosition.put(position, new HashSet<>(layout.getSelectList()));
            else {
                Set<Integer> selectedSet = selectedByPosition.get(position);
                selectedSet.clear();
                selectedSet.addAll(layout.getSelectList());
                selectedByPosition.put(position, selectedSet);
            }

            // With maxSelect 3, selecting a third tag makes the count 3; deselecting from 3 leaves
            // 2, which equals maxSelect - 1. Either way the full state flips, so the tag is marked
            // and updateFullState rebinds all rows at once, and getView plays the animation.
            if (isSelectionFull() || (isAlmostFull() && !isSelect)) {
                animPosition = position;
                animViewIndex = index;
                updateFullState();
            } else {
                // Otherwise the tag animates now, and the full state is updated when the animation
                // ends.
                itemView.clearAnimation();
                if (itemAnimation != null) {
                    itemView.startAnimation(itemAnimation);
                    // 共用同一个动画，监听器只对最后一次点击生效
                    itemAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            updateFullState();
                            itemView.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                } else {
                    // With no animation set, the full state is updated straight away.
                    updateFullState();
                }
            }

            if (delegate != null) {
                delegate.onItemClick(itemParent, itemView, index, isSelect);
            }
        }

        @Override
        public void onClickOutMax(View itemParent, View itemView, int index) {
            if (delegate != null) {
                delegate.onClickOutMax(itemParent, itemView, index);
            }
        }
    }

    /**
     * Old selections are cleared because their positions would point at rows of the new list.
     */
    public void setItems(List<T> items) {
        this.items = items;
        if (selectedByPosition != null) {
            selectedByPosition.clear();
            selectionFull = false;
        }
        notifyDataSetChanged();         // make effect
    }

    /**
     * selectionFull is not recomputed here; it stays as it was until updateFullState runs.
     */
    public void putSelected(int rowNum, Set<Integer> selectedSet) {
        selectedByPosition.put(rowNum, selectedSet);
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    /**
     * notifyDataSetChanged runs only when the state flips, so every row is rebound once with its
     * new maximum of 0 or maxSelect.
     */
    public void updateFullState() {
        boolean selectFull = isSelectionFull();
        if (selectionFull) {
            if (!selectFull) {
                selectionFull = false;
                notifyDataSetChanged();
            }
        } else {
            if (selectFull) {
                selectionFull = true;
                notifyDataSetChanged();
            }
        }
    }
}
