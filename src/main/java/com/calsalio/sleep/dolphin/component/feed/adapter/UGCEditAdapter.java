/*
 * Backs a media grid for an edit screen, holding picked media in a list the adapter owns. Entries
 * of type 1 use the add layout, while the rest show a thumbnail with a delete button. Taps on any
 * row, delete taps and long presses on thumbnails are forwarded to listeners set from outside.
 * addAll and removeToIndex refresh the whole grid after changing the list; clear and edits made
 * through getList leave refreshing to the caller.
 */
package com.calsalio.sleep.dolphin.component.feed.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.sleep.dolphin.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class UGCEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * getList hands out this same list, so outside edits show only after a notify call.
     */
    private List<LocalMedia> mediaList;
    private Context context;
    private OnItemClickListener clickListener;
    private OnItemDeleteClickListener deleteListener;

    private OnItemLongClickListener longClickListener;

    public UGCEditAdapter(Context context) {
        this.context = context;
        mediaList = new ArrayList<>();
    }

    /**
     * 添加所有元素
     */
    public void addAll(int position, List<LocalMedia> objectList) {
        // Inserts at the given index, which must lie between 0 and the current size, then redraws
        // every row.
        mediaList.addAll(position, objectList);
        notifyDataSetChanged();
    }

    public void clear() {
        // Does not notify the recycler; callers refresh it themselves after clearing.
        mediaList.clear();
    }

    public LocalMedia getData(int idx) {
        return mediaList.get(idx);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Type-1 media map to view type 0, which onCreateViewHolder inflates as the add layout;
        // everything else maps to 1, a thumbnail. Both methods must keep this mapping in step.
        if (getData(position).getType() == 1) {
            return 0;
        }
        return 1;
    }

    public List<LocalMedia> getList() {
        return mediaList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Every row, add rows included, forwards taps with the position captured at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, getData(position), position);
                }
            }
        });
        if (viewHolder instanceof PicViewHolder) {
            final LocalMedia item = getData(position);
            if (!TextUtils.isEmpty(item.getPath())) {
                String url = "file://" + item.getPath();
                Uri uri = Uri.parse(url);
                ((PicViewHolder) viewHolder).photo.setImageURI(uri);
            } else {
                ((PicViewHolder) viewHolder).photo.setImageURI((Uri) null);
            }
            ((PicViewHolder) viewHolder).deleteButton.setTag(position);
            ((PicViewHolder) viewHolder).deleteButton.setOnClickListener(this);

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true only when a listener handled the press; without one the long
                    // press is reported as unhandled.
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(viewHolder,position, item);
                        return true;
                    }
                    return false;
                }
            });

        }
    }


    @Override
    public void onClick(View v) {
        // The delete button's tag holds the position set in onBindViewHolder.
        switch (v.getId()) {
            case R.id.iv_delete:
                if (deleteListener != null) {
                    int position = (int) v.getTag();
                    deleteListener.onItemDeleteClick(v, getData(position), position);
                }
                break;
            default:
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.dp_item_layout_ugc_edit_pic_add, viewGroup, false);

            return new AddViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dp_item_layout_ugc_edit_pic_pic, viewGroup, false);

        return new PicViewHolder(view);

    }

    public void removeToIndex(int index) {
        // Removes by index and redraws the whole grid; an index outside the list throws
        // IndexOutOfBoundsException.
        mediaList.remove(index);
        notifyDataSetChanged();
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.deleteListener = onItemDeleteClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.longClickListener = onItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView photo;
        public ImageView deleteButton;

        public PicViewHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.iv_pic);
            deleteButton = view.findViewById(R.id.iv_delete);
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, T item);
    }

    public interface OnItemDeleteClickListener<T> {
        void onItemDeleteClick(View view, T item, int position);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, Object item, int position);
    }
}
