/*
 * Load-more footer for a recycler list: a centred horizontal row with a view switcher holding a
 * loading animation, followed by a fixed loading text. setState records the state and makes the
 * switcher and animation visible. isLoadingMore reports true only for state 0.
 */
package com.calsalio.sleep.dolphin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basemodule.view.LoadingView;
import com.calsalio.recyclerview.BaseLoadingFooter;
import com.calsalio.recyclerview.SimpleViewSwitcher;
import com.calsalio.recyclerview.progressindicator.AVLoadingIndicatorView;
import com.calsalio.sleep.dolphin.R;

public class DolphinBaseListViewFooter extends LinearLayout implements BaseLoadingFooter {

	private String loadingDoneHint, noMoreHint, loadingHint;
	private int loadingState;
	private TextView loadingText; //正在加载... 文字
	private LoadingView loadingView; //加载动画
	private SimpleViewSwitcher viewSwitcher;

	public DolphinBaseListViewFooter(Context context) {
		super(context);
		initViews();
	}

	public DolphinBaseListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Children are added in order, switcher first and then the text with a left margin, so the
	 * text sits to the right of the animation in the centred row.
	 */
	public void initViews() {
		setGravity(Gravity.CENTER);
		// Full width and wrapped height, given as RecyclerView layout params.
		setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewSwitcher = new SimpleViewSwitcher(getContext());
		viewSwitcher.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		loadingView = new LoadingView(getContext());
		loadingView.setLoadingImageResource(ContextCompat.getDrawable(getContext(), R.drawable.default_page_loading));
		viewSwitcher.setView(loadingView);
		addView(viewSwitcher);
		loadingText = new TextView(getContext());
		loadingText.setText("正在加载...");
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) getResources().getDimension(R.dimen.textandiconmargin), 0, 0, 0);
		loadingText.setLayoutParams(layoutParams);
		addView(loadingText);
	}

	@Override
	public boolean isLoadingMore() {
		return loadingState == 0;
	}

	/**
	 * Stops the loading animation when the footer leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		loadingView.stopAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	public void setLoadingDoneHint(String hint) {
		loadingDoneHint = hint;
	}

	@Override
	public void setLoadingHint(String hint) {
		loadingHint = hint;
	}

	@Override
	public void setNoMoreHint(String hint) {
		noMoreHint = hint;
	}

	/**
	 * A style of -1 selects the platform ProgressBar. Any other value is passed to
	 * AVLoadingIndicatorView as its indicator id. Either choice replaces the loading animation
	 * shown in the switcher.
	 */
	@Override
	public void setProgressStyle(int style) {
		if (style == -1) {
			viewSwitcher.setView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyle));
		} else {
			AVLoadingIndicatorView progressView = new AVLoadingIndicatorView(getContext());
			progressView.setIndicatorColor(0xffB5B5B5);
			progressView.setIndicatorId(style);
			viewSwitcher.setView(progressView);
		}
	}

	/**
	 * Every state shows the switcher and the loading animation. Only isLoadingMore depends on the
	 * stored value.
	 */
	@Override
	public void setState(int state) {
		loadingState = state;
		viewSwitcher.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public View getFooterView() {
		return this;
	}

}
