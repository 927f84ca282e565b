/*
 * Feeds a list of image folders, with an extra "all images" row at position 0 ahead of the real
 * folders. Row i for i ≥ 1 maps to folder i-1 through getItem, and getCount adds one for the extra
 * row. Row 0 shows the image total across all folders and the first folder's cover. One selected
 * position is kept and shown by its row's indicator. Replacing the folders or changing the
 * selection calls notifyDataSetChanged so the rows rebind.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackImageFolder;
import com.calsalio.hetsettingsdk.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackImageFolder> folders = new ArrayList<>();
    private int selectedPosition = 0;
    /**
     * Cover width and height in pixels, read once from resources and passed as both dimensions to
     * every cover load.
     */
    private final int coverSize;

    public FolderAdapter(Context context) {
        this.context = context;
        coverSize = context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    /**
     * Adds up the image counts of all folders, or returns 0 when there are none. Folders holding 3
     * and 5 images give 8, which row 0 displays.
     */
    private int countImages() {
        int count = 0;
        if (folders != null && folders.size() > 0) {
            for (FeedbackImageFolder folder : folders) {
                count += folder.images.size();
            }
        }
        return count;
    }

    /**
     * A null or empty argument clears the current list rather than replacing it, so the field is
     * never null and getCount stays at least 1.
     */
    public void setFolders(List<FeedbackImageFolder> folders) {
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra 1 is the "all images" row, so an empty folder list still produces one row.
        return folders.size() + 1;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        FolderViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_picture_folder, null);
            holder = new FolderViewHolder(convertView);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        // A recycled view whose tag is not a FolderViewHolder comes back unbound.
        if (holder == null) {
            return convertView;
        }

        if (position == 0) {
            holder.name.setText(context.getResources().getString(R.string.all_image));
            holder.size.setText(countImages() + "张");
            // Row 0 uses the first real folder's cover. With no folders the cover load is skipped.
            if (folders.size() > 0) {
                FeedbackImageFolder f = folders.get(0);
                ImageLoader.loadFileImage(holder.cover, f.cover.path, coverSize, coverSize);
            }
        } else {
            FeedbackImageFolder f = getItem(position);
            holder.name.setText(f.name);
            holder.size.setText(f.images.size() + context.getString(R.string.common_picture_unit));
            ImageLoader.loadFileImage(holder.cover, f.cover.path, coverSize, coverSize);
        }

        // INVISIBLE rather than GONE keeps the indicator's space, so rows keep the same layout
        // whether or not they are selected.
        if (selectedPosition == position) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public FeedbackImageFolder getItem(int i) {
        // Shifts by one for the extra row. Position 0 returns null, and position 2 returns
        // folders.get(1).
        return i == 0 ? null : folders.get(i - 1);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Skips the redraw when the selection does not change.
        if (this.selectedPosition == selectedPosition) {
            return;
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Caches the child views and stores itself as the root view's tag, which is how getView gets
     * it back from a recycled view.
     */
    private static class FolderViewHolder {
        SimpleDraweeView cover;
        TextView name;
        TextView size;
        ImageView indicator;

        FolderViewHolder(View rootView) {
            this.cover = (SimpleDraweeView) rootView.findViewById(R.id.iv_folder_cover);
            this.name = (TextView) rootView.findViewById(R.id.tv_folder_name);
            this.size = (TextView) rootView.findViewById(R.id.tv_folder_size);
            this.indicator = (ImageView) rootView.findViewById(R.id.iv_select_indicator);
            rootView.setTag(this);
        }
    }
}
