package com.calsalio.recyclerview.recycler;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;

/**
 * ViewHolder with setters for the child views; each setter returns the holder for chaining.
 */
public class HelperRecyclerViewHolder extends BaseRecyclerViewHolder {

    public HelperRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public HelperRecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public HelperRecyclerViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    public HelperRecyclerViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public HelperRecyclerViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(backgroundRes);
        }
        return this;
    }

    public HelperRecyclerViewHolder setImageDrawableRes(int viewId, int drawableRes) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(drawableRes);
        }
        return this;
    }

    /**
     * 加载网络图片，图片控件须为Fresco的SimpleDraweeView
     */
    public HelperRecyclerViewHolder setImageUrl(int viewId, String url) {
        View view = getView(viewId);
        if (view instanceof DraweeView) {
            ((DraweeView) view).setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
        }
        return this;
    }

    /**
     * 显示或隐藏(GONE)
     */
    public HelperRecyclerViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public HelperRecyclerViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }

    public HelperRecyclerViewHolder setSelected(int viewId, boolean selected) {
        View view = getView(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    public HelperRecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public HelperRecyclerViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }
}
