/*
 * GridView adapter over a list of picture strings. The "add_picture" marker shows an add icon. In
 * remote mode each string is downloaded through TencentCosManager and shown from the string it
 * emits. Otherwise the string is loaded as a local file, square at the feedback_picture_width
 * size, with a delete button. Deleting asks for confirmation, removes the entry from the shared
 * list, and re-appends the marker when fewer than three entries remain.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.utils.ImageLoader;
import com.calsalio.tencentsdk.TencentCosManager;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.Subscriber;

public class FeedbackPictureAdapter extends BaseAdapter {
    /**
     * Pixel size from the feedback_picture_width dimension, used as both width and height for
     * local loads.
     */
    private final int imageSize;
    private List<String> pictures;
    private Context context;
    private boolean remotePictures = false;
    private PictureClickListener pictureClickListener;

    public void setPictureClickListener(PictureClickListener pictureClickListener) {
        this.pictureClickListener = pictureClickListener;
    }

    public interface PictureClickListener {
        void OnPictureClickListener(View v, String picturePath,int position);
    }

    /**
     * Leaves pictures null, so getCount returns 0 until setPictures is called.
     */
    public FeedbackPictureAdapter(final Context context) {
        this.context = context;
        imageSize = context.getResources().getDimensionPixelOffset(R.dimen.feedback_picture_width);
    }

    public FeedbackPictureAdapter(final Context context, List<String> pictures, boolean remotePictures) {
        this.context = context;
        imageSize = context.getResources().getDimensionPixelOffset(R.dimen.feedback_picture_width);
        this.pictures = pictures;
        this.remotePictures = remotePictures;
    }

    @Override
    public int getCount() {
        return pictures != null ? pictures.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pictures != null ? pictures.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PictureViewHolder holder = null;
        // Inflates and looks up views only for a new row. Reused rows get their holder back from
        // the tag.
        if (convertView == null) {
            holder = new PictureViewHolder();
            convertView = View.inflate(context, R.layout.item_feedback_picture, null);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.pictureView = (SimpleDraweeView) convertView.findViewById(R.id.feedback_picture);
            convertView.setTag(holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }

        final String picture = pictures.get(position);
        // Calling equals on the constant also handles a null entry without throwing.
        if ("add_picture".equals(picture)) {
            holder.deleteButton.setVisibility(View.GONE);
            // Builds a res: URI whose path is the drawable's resource id, the form
            // SimpleDraweeView uses for local resources.
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.mipmap.ic_add_feedback_picture))
                    .build();
            holder.pictureView.setImageURI(uri);
        } else if (remotePictures) {
            holder.deleteButton.setVisibility(View.GONE);
            // Download errors are ignored, so on failure the view keeps whatever image it already
            // had.
            final PictureViewHolder remoteHolder = holder;
            TencentCosManager.getInstance(context).download(context, picture, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String s) {
                    remoteHolder.pictureView.setImageURI(Uri.parse(s));
                }
            });
        } else {
            //删除按钮
            holder.deleteButton.setVisibility(View.VISIBLE);
            ImageLoader.loadFileImage(holder.pictureView, picture, imageSize, imageSize);
        }

        // Attached on every bind, though only local pictures show the button.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(position);
            }
        });

        // The marker entry also reports clicks, so the listener must treat "add_picture" as the
        // add action.
        holder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pictureClickListener != null){
                    pictureClickListener.OnPictureClickListener(v,picture,position);
                }
            }
        });

        return convertView;
    }

    private static class PictureViewHolder {
        SimpleDraweeView pictureView;
        ImageView deleteButton;
    }

    /**
     * Stores the caller's list itself, not a copy, so deletions from the dialog change the
     * caller's list too.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    private void showDeleteDialog(final int position) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setDialogType(CommonDialog.DialogType.OnlyMes);
        commonDialog.setCancleText(context.getString(R.string.common_setting_cancel));
        commonDialog.setConfirmText(context.getString(R.string.common_setting_sure));
        commonDialog.setMessage(context.getString(R.string.common_confirm_to_delete));
        commonDialog.setMessageGravity(1);
        commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... result) {
                // Removes by the index captured at bind time. With three local pictures and no
                // marker, deleting one leaves two, and the marker is appended: [a, b,
                // add_picture].
                pictures.remove(position);
                if (pictures.size() < 3 && !pictures.contains("add_picture")) {
                    pictures.add("add_picture");
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancelClick() {

            }
        });
        commonDialog.show();
    }
}
