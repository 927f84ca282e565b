/*
 * Compound LinearLayout that inflates an icon-over-label item layout and adds it as its single
 * child. It fills the icon, name, name color and background color from XML attributes. Setters
 * store the value where a field exists and also push it to the inner view when that view is
 * present.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.calsalio.hetloginuisdk.R;

public class CommImageTextView extends LinearLayout {

    private Drawable drawTop;
    //图片
    private ImageView iconView;
    //名字
    private TextView titleView;
    //名字内容
    private String itemName;
    //item的背景布局
    private LinearLayout bgLayout;
    private int itemBgColor;

    private boolean isVisible;
    /**
     * This default is overwritten in initViews, by the attribute or by common_text_color.
     */
    private int textColor =0xff8d8c8e;

    public CommImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CommImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public CommImageTextView(Context context) {
        super(context);
        initViews(context, null);
    }

    public boolean isItemVisible() {
        return isVisible;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * 设置顶部图片
     * @param drawble
     */
    public void setDrawTop(Drawable drawble) {
        this.drawTop = drawble;
        if(iconView != null) {
            iconView.setImageDrawable(drawble);
        }
    }
    /**
     * Unlike the Drawable overload, this leaves drawTop unchanged.
     */
    public void setDrawTop(@DrawableRes int id) {
        if(iconView != null) {
            iconView.setImageResource(id);
        }
    }

    public void setItemBgColor(int color) {
        this.itemBgColor = color;
        if(bgLayout != null) {
            bgLayout.setBackgroundColor(color);
        }
    }

    /**
     * Replaces the layout that setItemBgColor colors from now on; the stored color is not applied
     * to it here, and it need not be inside this view.
     */
    public void setLinearLayoutBg(LinearLayout layout) {
        bgLayout = layout;
    }

    public void setStrDown(@StringRes int id) {
        if(titleView != null) {
            titleView.setText(id);
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        if(titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * Only stores the flag read by isItemVisible; the view's actual visibility is unchanged.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;

    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflated without a root, so the layout's root params are ignored; addView at the end
        // gives it this LinearLayout's default params.
        View view = inflate(context, R.layout.widget_image_text, null);
        // attrs is null from the one-argument constructor, in which case every lookup below
        // returns its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommImageTextView);

        iconView = view.findViewById(R.id.ivShareIcon);
        titleView = view.findViewById(R.id.tvShareText);
        bgLayout = view.findViewById(R.id.common_imagetextview_bg);

        drawTop = a.getDrawable(R.styleable.CommImageTextView_comm_topImageSrc);
        itemName = a.getString(R.styleable.CommImageTextView_comm_itemName);
        textColor = a.getColor(R.styleable.CommImageTextView_comm_itemNameColor, ContextCompat.getColor(context, R.color.common_text_color));
        itemBgColor = a.getColor(R.styleable.CommImageTextView_comm_itemBgColor, ContextCompat.getColor(context, R.color.transparent));


        if (drawTop != null) {
            iconView.setImageDrawable(drawTop);
        }
        // The text color is applied only when a name is given; otherwise the label keeps its
        // layout color.
        if (!TextUtils.isEmpty(itemName)) {
            titleView.setText(itemName);
            titleView.setTextColor(textColor);
        }

        bgLayout.setBackgroundColor(itemBgColor);
        a.recycle();
        addView(view);
    }
}
