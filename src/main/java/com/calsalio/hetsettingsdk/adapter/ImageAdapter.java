/*
 * Supplies a grid of FeedbackImage thumbnails in square cells, each a quarter of the screen width
 * minus a small margin. When checking is on, each cell also shows a check icon and mask for its
 * selection state. The selection lives in selectedImages. toggleSelection flips one entry,
 * setSelectedPaths rebuilds the selection from file paths, and setImages empties it. Each of these
 * calls notifyDataSetChanged, so the holders rebind against the current selection. The holder is a
 * non-static inner class, so it reads showCheck, selectedImages, itemSize and layoutParams
 * straight from the adapter.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackImage;
import com.calsalio.hetsettingsdk.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context context;

    /**
     * setCheckable changes this without notifying, so the new value only shows when rows next
     * rebind.
     */
    private boolean showCheck = true;
    private List<FeedbackImage> images = new ArrayList<>();
    /**
     * Matched with contains and remove, so FeedbackImage equality decides membership.
     */
    private List<FeedbackImage> selectedImages = new ArrayList<>();
    private final int itemSize;
    private final FrameLayout.LayoutParams layoutParams;

    public ImageAdapter(Context context) {
        this.context = context;

        // If 6 dp converts to 18 px, a 1080 px wide screen gives (1080 - 18) / 4 = 265 px. Integer
        // division drops the remainder.
        int width = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(context, 6.0f);
        itemSize = width / 4;
        // One shared params object, applied to every picture view so all cells are itemSize by
        // itemSize.
        layoutParams = new FrameLayout.LayoutParams(
                itemSize, itemSize);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_image, null);
            holder = new ImageViewHolder(convertView);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        holder.bind(getItem(position));
        return convertView;
    }

    public void setCheckable(boolean checkable) {
        this.showCheck = checkable;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public FeedbackImage getItem(int i) {
        return images.get(i);
    }

    /**
     * Adds the image if absent and removes it if present. No limit is placed on how many images
     * can be selected.
     */
    public void toggleSelection(FeedbackImage image) {
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else {
            selectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole selection. A path only counts if it matches an image already loaded, so
     * setImages must run first, and paths with no match are dropped. The argument must not be
     * null, because the for-each loop would throw.
     */
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        selectedImages.clear();
        for (String path : selectedPaths) {
            FeedbackImage image = findImageByPath(path);
            if (image != null) {
                selectedImages.add(image);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan that compares paths case-insensitively and returns the first match. Returns null
     * when nothing matches or the list is empty.
     */
    private FeedbackImage findImageByPath(String path) {
        if (images != null && images.size() > 0) {
            for (FeedbackImage image : images) {
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    public void setImages(List<FeedbackImage> images) {
        // The selection is cleared first so it never holds images from the previous list.
        selectedImages.clear();
        if (images != null && images.size() > 0) {
            this.images = images;
        } else {
            this.images.clear();
        }
        notifyDataSetChanged();
    }

    private class ImageViewHolder {
        SimpleDraweeView picture;
        ImageView checkBox;
        View mask;

        ImageViewHolder(View rootView) {
            picture = (SimpleDraweeView) rootView.findViewById(R.id.iv_picture);
            picture.setLayoutParams(layoutParams);
            checkBox = (ImageView) rootView.findViewById(R.id.iv_check);
            mask = rootView.findViewById(R.id.mask);
            rootView.setTag(this);
        }

        void bind(final FeedbackImage image) {
            if (image == null) {
                return;
            }

            // When checking is on, the check icon and mask both follow membership in
            // selectedImages.
            if (showCheck) {
                checkBox.setVisibility(View.VISIBLE);
                if (selectedImages.contains(image)) {
                    checkBox.setImageResource(R.mipmap.btn_selected);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setImageResource(R.mipmap.btn_unselected);
                    mask.setVisibility(View.GONE);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }

            ImageLoader.loadFileImage(picture, image.path, itemSize, itemSize);
        }
    }
}
