/*
 * List-row helper for adapters. get inflates the layout only when no recycled view is supplied,
 * and stores the holder as that view's tag. For a recycled view, it reads the holder back from the
 * tag and updates its position. getView caches findViewById results by id in a SparseArray. The
 * set methods cast the cached view to the type they need, set its content and return this for
 * chaining.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * ViewHolder
 */
public class ViewHolder {

    private final SparseArray<View> views;
    private SparseArray<String> imageUrls;

    private final View convertView;
    private int position;
    private Context context;

    private ViewHolder(ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        imageUrls = new SparseArray<String>();
        // attachToRoot is false, so the view gets the parent's layout params without being added
        // to it; the adapter returns the view itself.
        convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        context = parent.getContext();
        // get relies on this tag, so any convertView passed to get must have been created here, or
        // the cast there fails.
        convertView.setTag(this);
    }

    public SparseArray<View> getViews() {
        return views;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 这里的viewHolder其实对象是convertView的tag，findviewById的操作只会在viewHolder为null的时候执行
     */
    public static ViewHolder get(View convertView, ViewGroup parent, int layoutId, int position) {
        if (null == convertView) {
            return new ViewHolder(parent, layoutId, position);
        }
        // A reused view's holder takes the position passed here.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // If the id is not in the layout, the cache stores null, each call searches again, and the
        // set methods below throw NullPointerException.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText2(int viewId, String text) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return this;
    }



    public ViewHolder setImageResource2(int viewId, int resId) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(resId);

        return this;
    }

    public ViewHolder setImageUri(int viewId,String url,int loadingPic) {
        // A null or empty URL leaves the view unchanged, so a recycled row keeps its previous
        // image.
        if(TextUtils.isEmpty(url)){
            return this;
        }
        SimpleDraweeView ivPt = (SimpleDraweeView)getView(viewId);
        ivPt.setImageURI(Uri.parse(url));
        // The URL is stored under loadingPic, not viewId; a later call with the same loadingPic
        // replaces it.
        imageUrls.put(loadingPic, url);
        return this;
    }
    public ViewHolder setImageBitmap2(int viewId, Bitmap bm) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

}
