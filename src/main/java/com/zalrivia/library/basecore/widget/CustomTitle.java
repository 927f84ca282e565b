/*
 * A title bar view that inflates a layout split into left, center and right regions into itself,
 * and offers setters that choose which text and icon children of each region are shown. Each
 * region setter first fixes the visibility of that region's children, then sets text or a
 * drawable. When a listener is given, it is attached to the region's container layout rather than
 * to one child, so a tap anywhere in the region fires it. Visibility changes persist between
 * calls, so the last setter called for a region decides how it looks. A second right icon with its
 * own container and an inner content layout with its own background sit beside these regions.
 */
package com.zalrivia.library.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.R;

public class CustomTitle extends RelativeLayout {
    private Context context;
    private TextView titleTv;
    private TextView leftTv;
    private TextView rightLeftTv;
    private TextView rightTv;
    private ImageView leftIv;
    private ImageView rightIv;
    private ImageView centerLeftIv;
    private ImageView centerRightIv;
    private ImageView rightIv2;

    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    private LinearLayout right_iv_layout;

    /**
     * Root returned by inflate. Because the layout is attached to this view, it is this view
     * itself, and the lookups in init search its new children.
     */
    private View view;
    private RelativeLayout contentRlyt;

    public CustomTitle(Context context) {
        this(context, null);
    }

    public CustomTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    /**
     * Runs once from the three-argument constructor, which the other two reach by delegation, so
     * every field is looked up before any public method can be called.
     */
    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.base_custom_title, this);
        leftTv = view.findViewById(R.id.tv_left);
        titleTv = (TextView) view.findViewById(R.id.tv_center);
        rightLeftTv =  view.findViewById(R.id.tv_right_left);
        rightTv =  view.findViewById(R.id.tv_right);
        leftIv = view.findViewById(R.id.iv_left);
        centerLeftIv = view.findViewById(R.id.iv_center_left);
        centerRightIv =  view.findViewById(R.id.iv_center_right);
        rightIv =  view.findViewById(R.id.iv_right);
        leftLayout =   view.findViewById(R.id.layout_left);
        centerLayout =   view.findViewById(R.id.layout_center);
        rightLayout =   view.findViewById(R.id.layout_right);
        rightIv2 = view.findViewById(R.id.img_icon);
        right_iv_layout =   view.findViewById(R.id.right_iv_layout);
        contentRlyt =  view.findViewById(R.id.content_rlyt);
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    /**
     * Returns the current label as a String. The view's CharSequence is flattened, so any styling
     * spans are dropped.
     */
    public String getLeftText() {
        return leftTv.getText().toString();
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    public String getRightLeftText() {
        return rightLeftTv.getText().toString();
    }

    public TextView getRightLeftTv() {
        return rightLeftTv;
    }

    public String getRightText() {
        return rightTv.getText().toString();
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public String getTitle() {
        return titleTv.getText().toString();
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * Shows the left icon alone and hides the text. The drawable is applied as the icon's
     * background, not its image source. A null listener keeps whatever listener the left region
     * already had.
     */
    public void setBack(int drawableId, OnClickListener onClickListener) {
        this.leftIv.setBackgroundResource(drawableId);
        this.leftTv.setVisibility(View.GONE);
        this.leftIv.setVisibility(View.VISIBLE);
        if (null != onClickListener) {
            this.leftLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shows both the left text and the icon. Null text becomes an empty string, so the old label
     * is cleared rather than kept.
     */
    public void setBackAndText(String text, int drawableId, OnClickListener onClickListener) {
        if (text == null) {
            text = "";
        }
        this.leftTv.setText(text);
        this.leftTv.setVisibility(View.VISIBLE);
        this.leftIv.setVisibility(View.VISIBLE);
        this.leftIv.setBackgroundResource(drawableId);
        if (null != onClickListener) {
            this.leftLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Overloads View.setBackgroundColor(int). titleColor paints this whole bar and cententColor
     * paints the inner content layout, a descendant that draws over the bar wherever it covers it.
     */
    public void setBackgroundColor(int cententColor, int titleColor) {
        setBackgroundColor(titleColor);
        setContentBg(cententColor);
    }

    public void setContentBg(int titleColor) {
        contentRlyt.setBackgroundColor(titleColor);
    }

    /**
     * Puts the icon to the left of the title and hides the right center icon, so calling this
     * after setTitleAndImage swaps the icon side.
     */
    public void setImageAndTitle(String text, int drawableId, OnClickListener onClickListener) {
        if (text == null) {
            text = "";
        }
        this.centerLeftIv.setVisibility(View.VISIBLE);
        this.centerRightIv.setVisibility(View.GONE);
        this.titleTv.setVisibility(View.VISIBLE);
        this.titleTv.setText(text);
        this.centerLeftIv.setBackgroundResource(drawableId);
        if (null != onClickListener) {
            this.centerLayout.setOnClickListener(onClickListener);
        }
    }

    public void setLeftText(String text, OnClickListener onClickListener) {
        if (text == null) {
            text = "";
        }
        this.leftIv.setVisibility(View.GONE);
        this.leftTv.setVisibility(View.VISIBLE);
        this.leftTv.setText(text);
        if (null != onClickListener) {
            this.leftLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Icon-only right region: both right labels are hidden. Unlike the other icon setters, this
     * sets the image source, so the drawable is drawn as the ImageView content under its scale
     * type rather than as a background.
     */
    public void setRightImage(int drawableId, OnClickListener onClickListener) {
        this.rightIv.setVisibility(View.VISIBLE);
        this.rightLeftTv.setVisibility(View.GONE);
        this.rightTv.setVisibility(View.GONE);
        this.rightIv.setImageResource(drawableId);
        if (null != onClickListener) {
            this.rightLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shows the right icon with rightTv and hides rightLeftTv. setRightTextAndImage does the
     * reverse and shows rightLeftTv instead, so the two differ only in which label carries the
     * text.
     */
    public void setRightImageAndText(String text, int drawable, OnClickListener onClickListener) {
        if (text == null) {
            text = "";
        }
        this.rightIv.setVisibility(View.VISIBLE);
        this.rightLeftTv.setVisibility(View.GONE);
        this.rightTv.setVisibility(View.VISIBLE);
        this.rightIv.setBackgroundResource(drawable);
        this.rightTv.setText(text);
        if (null != onClickListener) {
            this.rightLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * The second right icon has its own container, right_iv_layout, so its listener is separate
     * from the right region's. No method here hides this icon again once it is shown.
     */
    public void setRightIv2(int resouces, OnClickListener onClickListener) {
        rightIv2.setBackgroundResource(resouces);
        rightIv2.setVisibility(VISIBLE);
        if (null != onClickListener) {
            this.right_iv_layout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Changes only the text. Null leaves the current text in place, and visibility is untouched,
     * so the label appears only if an earlier setter made it visible.
     */
    public void setRightLeftText(String titleRight) {
        if (null != titleRight)
            rightLeftTv.setText(titleRight);
    }

    /**
     * Text-only right region: the icon and rightLeftTv are hidden.
     */
    public void setRightText(String text, OnClickListener onClickListener) {
        if (text == null) {
            text = "";
        }
        this.rightIv.setVisibility(View.GONE);
        this.rightLeftTv.setVisibility(View.GONE);
        this.rightTv.setVisibility(View.VISIBLE);
        this.rightTv.setText(text);
        if (null != onClickListener) {
            this.rightLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shows the right icon with rightLeftTv and hides rightTv. The drawable goes on the icon's
     * background.
     */
    public void setRightTextAndImage(String text, int drawable, OnClickListener onClickListener) {
        if (text == null) {
            text = "";
        }
        this.rightIv.setVisibility(View.VISIBLE);
        this.rightLeftTv.setVisibility(View.VISIBLE);
        this.rightTv.setVisibility(View.GONE);
        this.rightIv.setBackgroundResource(drawable);
        this.rightLeftTv.setText(text);
        if (null != onClickListener) {
            this.rightLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Delegates with no listener, so any listener already on the center region stays attached.
     */
    public void setTilte(String title) {
        setTilte(title, null);
    }

    /**
     * Plain title with both center icons hidden. It sets no listener, so any earlier center
     * listener remains.
     */
    public void setTitle(String text) {
        if (text == null) {
            text = "";
        }
        this.centerLeftIv.setVisibility(View.GONE);
        this.centerRightIv.setVisibility(View.GONE);
        this.titleTv.setVisibility(View.VISIBLE);
        this.titleTv.setText(text);
    }

    public void setTitleAndImage(String text, int drawableId, OnClickListener onClickListener) {
        if (text == null) {
            text = "";
        }
        this.centerLeftIv.setVisibility(View.GONE);
        this.centerRightIv.setVisibility(View.VISIBLE);
        this.titleTv.setVisibility(View.VISIBLE);
        this.titleTv.setText(text);
        this.centerRightIv.setBackgroundResource(drawableId);
        if (null != onClickListener) {
            this.centerLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * TextView.setTextSize(float) reads the size as scaled pixels; for example, 18f gives 18sp.
     */
    public void setTitleSizeAndColor(float size, int color) {
        this.titleTv.setTextSize(size);
        this.titleTv.setTextColor(color);
    }

    /**
     * Resets the center region through setTitle, which hides both center icons, then attaches the
     * listener to the whole center container.
     */
    public void setTilte(String title, OnClickListener onClickListener) {
        if (title == null) {
            title = "";
        }
        setTitle(title);
        if (null != onClickListener) {
            this.centerLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Unlike setLeftText(String, OnClickListener), this ignores null instead of clearing the
     * label, and it does not change visibility or listeners.
     */
    public void setLeftText(String text) {
        if (null != text)
            this.leftTv.setText(text);
    }

    /**
     * Same rules as the one-argument setLeftText: null is ignored, and visibility and the right
     * region's listener are left alone.
     */
    public void setRightText(String text) {
        if (null != text)
            rightTv.setText(text);
    }


}
