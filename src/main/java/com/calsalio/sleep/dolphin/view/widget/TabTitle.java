/*
 * A title bar built from the dp_tab_title_layout layout. It has left and right click areas, a
 * centre title and icon, an embedded TabLayout, and a bottom line. The constructor inflates the
 * layout into this view and caches every child, so all other methods assume initViews has run. The
 * show* methods set a particular visibility combination of icon and text inside one area and
 * attach a click listener to that area's layout. The getters expose the cached views for anything
 * the setters do not cover.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.sleep.dolphin.R;

/**
 * 标题栏
 */
public class TabTitle extends RelativeLayout {

	private Context mContext;// 上下文对象
	private View rootView;// 根视图
	// 中间标题
	private TextView titleTextView;
	// 左边按钮
	private ImageView leftIconView;// 左边icon
	private TextView leftTextView;// 左边文字
	private LinearLayout leftLayout;// 左布局
	// 右边按钮
	private ImageView rightIconView;// 右边icon
	private TextView rightLeftTextView;// 右边添加按钮左边文字
	private TextView rightTextView;// 右边文字
	private LinearLayout rightLayout;// 右边布局
	private TabLayout tabLayout;
	private ImageView centerIconView;
	private LinearLayout rightIconLayout;
	/**
	 * contentLayout has its own background, separate from this view's background. setColors sets
	 * both.
	 */
	private RelativeLayout contentLayout;//控件的主界面
	private View bottomLine;

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void setBottomLineVisiable(int visiable) {
		bottomLine.setVisibility(visiable);
	}

	public void setContentBg(int color){
		contentLayout.setBackgroundColor(color);
	}

	/**
	 * These plain text setters ignore null and leave the current text. Visibility is not changed.
	 */
	public void setLeftText(String text) {
		if (text != null) {
			leftTextView.setText(text);
		}
	}

	public void setRightLeftText(String text) {
		if (text != null) {
			rightLeftTextView.setText(text);
		}
	}

	public void setRightText(String text) {
		if (text != null) {
			rightTextView.setText(text);
		}
	}

	public TabLayout getTabLayout() {
		return tabLayout;
	}

	/**
	 * 初始化控件
	 *
	 * @param context
	 */
	private void initViews(Context context) {
		// Inflating with this as the root attaches the layout to this view, so rootView is this
		// view and findViewById searches its new children.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.dp_tab_title_layout, this);
		leftTextView = (TextView) rootView.findViewById(R.id.tv_left);
		titleTextView = (TextView) rootView.findViewById(R.id.tv_center);
		rightLeftTextView = (TextView) rootView.findViewById(R.id.tv_right_left);
		rightTextView = (TextView) rootView.findViewById(R.id.tv_right);
		leftIconView = (ImageView) rootView.findViewById(R.id.iv_left);
		rightIconView = (ImageView) rootView.findViewById(R.id.iv_right);
		leftLayout = (LinearLayout) rootView.findViewById(R.id.layout_left);
		tabLayout=(TabLayout) rootView.findViewById(R.id.tab_layout);
		bottomLine = rootView.findViewById(R.id.bottom_line);
		rightLayout = (LinearLayout) rootView.findViewById(R.id.layout_right);
		centerIconView = (ImageView) rootView.findViewById(R.id.img_icon);
		rightIconLayout = (LinearLayout) rootView.findViewById(R.id.right_iv_layout);
		contentLayout= (RelativeLayout) rootView.findViewById(R.id.content_rlyt);

	}


	/**
	 * 点击右边文字、icon以及listener
	 *
	 * @param rightTextAndIcon
	 */
	public void showRightTextAndIcon(String rightTextAndIcon,int iconId,
									 final OnClickListener listener) {
		// Null becomes an empty string so setText always receives text. The icon and the right
		// text are shown, and the text on the left of the right area is hidden.
		if (rightTextAndIcon == null) {
			rightTextAndIcon = "";
		}
		rightIconView.setVisibility(VISIBLE);
		rightLeftTextView.setVisibility(GONE);
		rightTextView.setVisibility(VISIBLE);
		rightIconView.setBackgroundResource(iconId);
		rightTextView.setText(rightTextAndIcon);
		// The listener goes on the whole right layout, not only the icon. Passing null keeps
		// whatever listener was set before.
		if(listener!=null){
			rightLayout.setOnClickListener(listener);
		}
	}

	/**
	 * 执行右边添加按钮左边文字与icon,以及listener
	 * @param rightTextAndIcon
	 */
	public void showRightLeftTextAndIcon(String rightTextAndIcon,int iconId,
									 final OnClickListener listener) {
		// Same as showRightTextAndIcon, except the text on the left of the right area is shown and
		// the right text is hidden.
		if (rightTextAndIcon == null) {
			rightTextAndIcon = "";
		}
		rightIconView.setVisibility(VISIBLE);
		rightLeftTextView.setVisibility(VISIBLE);
		rightTextView.setVisibility(GONE);
		rightIconView.setBackgroundResource(iconId);
		rightLeftTextView.setText(rightTextAndIcon);
		if(listener!=null){
			rightLayout.setOnClickListener(listener);
		}
	}

	/**
	 * 添加右边图标及listener
	 *
	 * @param resId
	 * @param listener
	 */
	public void showRightIcon(int resId, final OnClickListener listener) {
		rightIconView.setVisibility(VISIBLE);
		rightLeftTextView.setVisibility(GONE);
		rightTextView.setVisibility(GONE);
		rightIconView.setBackgroundResource(resId);
		if (listener != null) {
			rightLayout.setOnClickListener(listener);
		}
	}

	/**
	 * The click listener is attached to rightIconLayout, not to centerIconView.
	 */
	public void showCenterIcon(int resId, final OnClickListener listener) {
		centerIconView.setBackgroundResource(resId);
		centerIconView.setVisibility(VISIBLE);
		if (listener != null) {
			rightIconLayout.setOnClickListener(listener);
		}
	}


	public void showRightText(String rightText, final OnClickListener listener) {
		if (rightText == null) {
			rightText = "";
		}
		rightIconView.setVisibility(GONE);
		rightLeftTextView.setVisibility(GONE);
		rightTextView.setVisibility(VISIBLE);
		rightTextView.setText(rightText);
		if (listener != null) {
			rightLayout.setOnClickListener(listener);
		}
	}

	/**
	 * 显示左边图标及listener
	 *
	 * @param resId
	 * @param listener
	 */
	public void showLeftIcon(int resId, final OnClickListener listener) {
		// Hides the left text and shows only the icon. The listener is set on the whole left
		// layout.
		leftIconView.setBackgroundResource(resId);
		leftTextView.setVisibility(GONE);
		leftIconView.setVisibility(VISIBLE);
		if (listener != null) {
			leftLayout.setOnClickListener(listener);
		}
	}

	/**
	 * 显示左边文字、icon以及listener
	 *
	 * @param leftText
	 * @param leftFirstListener
	 */
	public void showLeftTextAndIcon(String leftText, int resId,
									final OnClickListener leftFirstListener) {
		if (leftText == null) {
			leftText = "";
		}
		leftTextView.setText(leftText);
		leftTextView.setVisibility(VISIBLE);
		leftIconView.setVisibility(VISIBLE);
		leftIconView.setBackgroundResource(resId);
		if (leftFirstListener != null) {
			leftLayout.setOnClickListener(leftFirstListener);
		}
	}

	/**
	 * Text only: the left icon is hidden.
	 */
	public void showLeftText(String leftText, final OnClickListener listener) {
		if (leftText == null) {
			leftText = "";
		}
		leftIconView.setVisibility(GONE);
		leftTextView.setVisibility(VISIBLE);
		leftTextView.setText(leftText);
		if (listener != null) {
			leftLayout.setOnClickListener(listener);
		}
	}

	/**
	 * Appends a tab to the embedded TabLayout. addTabWithSelection also lets the caller choose
	 * whether the new tab becomes selected.
	 */
	public void addTab(String title) {
		tabLayout.addTab(tabLayout.newTab().setText(title));
	}

	public void addTabWithSelection(String title, boolean selection) {
		tabLayout.addTab(tabLayout.newTab().setText(title), selection);
	}

	public TabTitle(Context context) {
		this(context, null);
	}

	public TabTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The child views are looked up here once. Every setter and getter depends on them being found
	 * in the inflated layout.
	 */
	public TabTitle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initViews(context);
	}

	/**
	 * bgColor colours this outer view and contentBgColor colours contentLayout.
	 */
	public void setColors(int contentBgColor,int bgColor){
		setBackgroundColor(bgColor);
		setContentBg(contentBgColor);
	}

	public ImageView getRightIv() {
		return rightIconView;
	}

	public TextView getRightTv() {
		return rightTextView;
	}

	public TextView getRightLeftTv() {
		return rightLeftTextView;
	}

	public ImageView getLeftIv() {
		return leftIconView;
	}

	public TextView getTitleTv() {
		return titleTextView;
	}

	public TextView getLeftTv() {
		return leftTextView;
	}

	/**
	 * These getters read the current TextView text whether or not the view is visible.
	 */
	public String getRightText() {
		return rightTextView.getText().toString();
	}

	public String getTitle() {
		return titleTextView.getText().toString();
	}

	public String getLeftText() {
		return leftTextView.getText().toString();
	}

	public String getRightLeftText() {
		return rightLeftTextView.getText().toString();
	}

	public Context getmContext() {
		return mContext;
	}
}
