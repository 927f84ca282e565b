/*
 * Builds a three-part title bar by inflating a layout into this RelativeLayout and keeping
 * references to its left, center and right child views. Each show and set method picks what one
 * area displays: it toggles visibility, sets text or an icon background, and may attach a click
 * listener to that area's container. The views are looked up once in the constructor, and every
 * later call changes those same child views, so the last call for an area decides what that area
 * shows. Getters expose the child views and their current text so callers can style them directly.
 */
package com.calsalio.h5.sdk.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.h5.base.sdk.R;

/***
 *
 * 自定义通用title组件
 *
 * plan : 左边有一个ImageView和TextView
 * center: 一个Text文本
 * right:  一个icon和textview
 *
 *
 */
public class HetH5CustomTitle extends RelativeLayout {
    private Context context;
    /**
     * Same object as this view: inflate with a non-null root attaches the layout to that root and
     * returns the root.
     */
    private View rootView;
    /**
     * Click target for the right-area show methods, which put their listener here rather than on
     * the icon or text view.
     */
    private LinearLayout rightLayout;
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    /**
     * Click target used only by showIconButton, separate from rightLayout; setHideRight shows or
     * hides both together.
     */
    private LinearLayout rightIvLayout;
    /**
     * The only view setContentBg colors; the bar's own background is set through the inherited
     * setBackgroundColor.
     */
    private RelativeLayout contentLayout;
    private TextView titleTv;
    private TextView leftTv;
    private TextView rightTv;
    private TextView rightLeftTv;
    private ImageView centerLeftIv;
    private ImageView centerRightIv;
    private ImageView leftIv;
    private ImageView rightIv;
    /**
     * Right-side icon set only by showIconButton, independent of rightIv.
     */
    private ImageView iconIv;

    public HetH5CustomTitle(Context context) {
        this(context, null);
    }

    public HetH5CustomTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HetH5CustomTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Runs after super, and every field lookup happens here once, so all other methods assume
        // the layout is already inflated.
        initViews(context);
    }


    private void initViews(Context context) {
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.activity_het_h5_base_custom_title,
                        this);
        leftTv = rootView.findViewById(R.id.tv_left);
        titleTv = rootView.findViewById(R.id.tv_center);

        rightLeftTv = rootView.findViewById(R.id.tv_right_left);

        rightTv = rootView.findViewById(R.id.tv_right);

        leftIv = rootView.findViewById(R.id.iv_left);
        centerLeftIv = rootView.findViewById(R.id.iv_center_left);
        centerRightIv = rootView.findViewById(R.id.iv_center_right);
        rightIv = rootView.findViewById(R.id.iv_right);

        leftLayout = rootView.findViewById(R.id.layout_left);
        centerLayout = rootView.findViewById(R.id.layout_center);
        rightLayout=rootView.findViewById(R.id.layout_right);

        iconIv = rootView.findViewById(R.id.img_icon);
        rightIvLayout = rootView
                .findViewById(R.id.right_iv_layout);

        contentLayout = rootView.findViewById(R.id.content_rlyt);

    }

    /*********
     * 设置通用的背景色,标题色和内容区域的背景色
     ************/
    /***
     * 标题和内容区域都设置为同一个背景色
     *
     * @param contentColor
     */
    public void setBackgroundContentColor(int contentColor) {
        // Both calls take a color value, not a resource id.
        setBackgroundColor(contentColor);
        // Colors the bar itself and then the inner contentLayout, so both show the same color even
        // where contentLayout covers the bar.
        setContentBg(contentColor);
    }

    /*****
     * 设置内容区域的背景色
     *
     * @param contentColor
     */
    public void setContentBg(int contentColor) {
        contentLayout.setBackgroundColor(contentColor);
    }

    /**
     * 设置title文本
     *
     * @param text
     */
    public void setTitle(String text) {
        // Null becomes an empty string, so getTitle returns "" afterwards.
        if (null == text) {
            text = "";
        }

        // Hiding both center icons undoes an earlier showCenterLeftTitle or showCenterRightTitle
        // and leaves text only.
        centerLeftIv.setVisibility(View.GONE);
        centerRightIv.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);

        titleTv.setText(text);
    }


    /**
     * 设置标题颜色
     *
     * @param color
     */
    public void setTitleColor(int color) {
        if (null != titleTv) {
            titleTv.setTextColor(color);
        }
    }

    /***
     * 获取title
     */
    public TextView getTitleTv() {
        return titleTv;
    }

    /*****
     * 设置标题
     *
     * @param text
     * @param onClickListener
     */
    public void setTitleWithListener(String text, View.OnClickListener onClickListener) {
        if (null == text) {
            text = "";
        }
        setTitle(text);

        // A null listener leaves any listener already on centerLayout in place rather than
        // clearing it; every show method below behaves the same way.
        if (null != onClickListener) {
            centerLayout.setOnClickListener(onClickListener);
        }
    }

    /***
     * 获取右边icon
     */
    public ImageView getRightIv() {
        return rightIv;
    }

    /*****
     *
     * 获取右边text
     */
    public TextView getRightLeftTv() {
        return rightLeftTv;
    }

    /*****
     *
     * 获取左边icon
     */
    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    /*** **********内容处理区域***********************/

    /***
     * 就只显示左边字符串文本
     *
     * @param leftStr
     * @param onClickListener
     */
    public void showLeftTextOnly(String leftStr, View.OnClickListener onClickListener) {
        if (null == leftStr) {
            leftStr = "";
        }
        // Hides the icon so only the text shows; the listener goes on leftLayout, the area
        // container, not on the TextView.
        leftIv.setVisibility(View.GONE);
        leftTv.setVisibility(View.VISIBLE);
        leftTv.setText(leftStr);
        if (null != onClickListener) {
            leftLayout.setOnClickListener(onClickListener);
        }
    }

    /*****
     * 显示左边只有图标的图片
     *
     * @param leftIconId
     * @param onClickListener
     */
    public void showLeftIcon(int leftIconId, View.OnClickListener onClickListener) {
        // The drawable is set as the ImageView background, so it stretches to the view's bounds;
        // showLeftImage sets image content instead.
        leftIv.setBackgroundResource(leftIconId);
        leftTv.setVisibility(View.GONE);
        leftIv.setVisibility(View.VISIBLE);
        if (null != onClickListener) {
            leftLayout.setOnClickListener(onClickListener);
        }

    }

    /*****
     * 显示右边图片
     *
     * @param rightIconId
     * @param onClickListener
     */
    public void showRightIcon(int rightIconId, View.OnClickListener onClickListener) {
        // Hides both right text views, so only rightIv is left showing in the right area.
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);
        rightIv.setBackgroundResource(rightIconId);
        if (null != onClickListener) {
            rightLayout.setOnClickListener(onClickListener);
        }
    }

    /******
     * 显示右边的图片icon
     *
     * @param drawableResId
     * @param onClickListener
     */
    public void showIconButton(int drawableResId,
                               View.OnClickListener onClickListener) {
        // Leaves rightIv, rightTv and rightLeftTv alone, so this icon can appear alongside
        // whatever the right area already shows.
        iconIv.setBackgroundResource(drawableResId);
        iconIv.setVisibility(View.VISIBLE);

        if (null != onClickListener) {
            rightIvLayout.setOnClickListener(onClickListener);
        }

    }

    /******
     * 只显示右边文字
     *
     * @param mTxtRight
     * @param onClickListener
     */
    public void showRightText(String mTxtRight, View.OnClickListener onClickListener) {
        if (null == mTxtRight) {
            mTxtRight = "";
        }
        rightIv.setVisibility(View.GONE);
        rightLeftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(mTxtRight);
        if (null != onClickListener) {
            rightLayout.setOnClickListener(onClickListener);
        }

    }

    /****
     * 同时显示图片和文字
     *
     * @param str
     * @param resId
     * @param onClickListener
     */
    public void showRightTextAndIcon(String str,
                                     int resId, View.OnClickListener onClickListener) {
        if (null == str) {
            str = "";
        }
        // Shows rightIv with rightTv and hides rightLeftTv; showRightLeftTitle uses rightLeftTv in
        // place of rightTv.
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightIv.setBackgroundResource(resId);
        rightTv.setText(str);

        if (null != onClickListener) {
            rightLayout.setOnClickListener(onClickListener);
        }
    }

    /***
     * 右边显示图片和右左侧文字
     *
     * @param titleText
     * @param listener
     */
    public void showRightLeftTitle(String titleText, int rightIconResId, View
            .OnClickListener listener) {
        if (null == titleText) {
            titleText = "";
        }

        // Shows the icon with rightLeftTv and hides rightTv; rightIconResId is the right icon's
        // background.
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.GONE);
        rightIv.setBackgroundResource(rightIconResId);
        rightLeftTv.setText(titleText);

        if (null != listener) {
            rightLayout.setOnClickListener(listener);
        }
    }

    /****
     * 设置icon的背景
     * @param leftResId
     * @param rightResId
     */
    public void setIconBackgrounds(int leftResId, int rightResId) {
        // Changes only the backgrounds; visibility stays as earlier calls set it, so a hidden icon
        // stays hidden.
        if (null != leftIv) {
            leftIv.setBackgroundResource(leftResId);
        }


        if (null != rightIv) {
            rightIv.setBackgroundResource(rightResId);
        }
    }

    /*******
     * 左边显示文字和图片
     *
     * @param str             左边文字
     * @param leftResId       左边背景
     * @param onClickListener 左边点击事件
     */
    public void showLeftText(String str, int leftResId,
                             View.OnClickListener onClickListener) {
        if (null == str) {
            str = "";
        }
        // Shows both the left text and the left icon, unlike showLeftTextOnly and showLeftIcon,
        // which each hide one of them.
        leftTv.setText(str);
        leftTv.setVisibility(View.VISIBLE);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setBackgroundResource(leftResId);
        if (null != onClickListener) {
            leftLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * 左边显示文字和URI指向的图片
     *
     * @param str
     * @param resId 图片URI
     * @param onClickListener
     */
    public void showLeftImage(String str, String resId,
                              View.OnClickListener onClickListener) {
        if (null == str) {
            str = "";
        }
        leftTv.setText(str);
        leftTv.setVisibility(View.VISIBLE);
        leftIv.setVisibility(View.VISIBLE);
        // resId here is a URI string, not a resource id; it becomes image content through
        // setImageURI, and any background set earlier stays beneath it.
        Uri uri = Uri.parse(resId);
        leftIv.setImageURI(uri);
        if (null != onClickListener) {
            leftLayout.setOnClickListener(onClickListener);
        }
    }

    /***
     * 中间显示一个文字和图片
     *
     * @param titleText
     * @param listener
     */
    public void showCenterLeftTitle(String titleText, int resId, View
            .OnClickListener listener) {
        if (null == titleText) {
            titleText = "";
        }

        // Shows the icon to the left of the title and hides the right one; showCenterRightTitle is
        // the mirror case.
        centerLeftIv.setVisibility(View.VISIBLE);
        centerRightIv.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(titleText);
        centerLeftIv.setBackgroundResource(resId);

        if (null != listener) {
            centerLayout.setOnClickListener(listener);
        }
    }

    /***
     * 中间显示一个文字和图片(右边)
     *
     * @param titleText
     * @param listener
     */
    public void showCenterRightTitle(String titleText, int resId, View
            .OnClickListener listener) {
        if (null == titleText) {
            titleText = "";
        }

        centerLeftIv.setVisibility(View.GONE);
        centerRightIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(titleText);
        centerRightIv.setBackgroundResource(resId);

        if (null != listener) {
            centerLayout.setOnClickListener(listener);
        }
    }

    /*****
     * 隐藏布局右边
     */
    public void setHideRight(int isHide) {
        // Only 1 hides; any other value, such as 0 or 2, shows both containers, and the visibility
        // of the views inside them stays as the show methods left it.
        if (isHide == 1) {
            rightLayout.setVisibility(View.GONE);
            rightIvLayout.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
            rightIvLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取Title文字
     */
    public String getTitle() {
        // Reads the TextView's current text, so after setTitle(null) this returns "".
        return titleTv.getText().toString();
    }

    /**
     * 获取左边Title文字
     */
    public String getLeftText() {
        return leftTv.getText().toString();
    }

    /**
     * 获取右边Title文字
     */
    public String getRightText() {
        return rightTv.getText().toString();
    }

    /**
     * 获取右边Title文字
     */
    public String getRightLeftText() {
        return rightLeftTv.getText().toString();
    }


    /**
     * 设置左边文字的显示
     */
    public void setLeftText(String strLeft) {
        // Null is ignored and the old text kept; visibility is not changed, so text hidden by
        // another call stays hidden.
        if (strLeft != null) {
            leftTv.setText(strLeft);
        }
    }

    /**
     * 设置右边文字
     */
    public void setRightText(String strRight) {
        if (strRight != null) {
            rightTv.setText(strRight);
        }
    }

    /**
     * 设置右边左侧文字
     */
    public void setRightLeftText(String strRight) {
        if (strRight != null) {
            rightLeftTv.setText(strRight);
        }
    }

    /**
     * 设置标题
     */
    public void setTilte(String strTitle) {
        // Passes a null listener, so any center click listener already attached stays in place.
        setTitleWithListener(strTitle, null);
    }


    /****
     * 设置标题大小和颜色
     * @param size
     * @param color
     */
    public void setTitleStyle(float size, int color) {
        // setTextSize(float) takes scaled-pixel units, so 18f gives an 18sp title.
        titleTv.setTextSize(size);

        titleTv.setTextColor(color);
    }

}
