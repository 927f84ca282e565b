/*
 * Compound view for one share target: it inflates an icon-and-title item layout, fills it from the
 * CommonShareView XML attributes and adds it, centered, as its only child. The public setters
 * store each value and push it to the inflated image or title view, so they also work for changes
 * after construction.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.share.R;

public class CommonShareView extends RelativeLayout {

	private float layoutWidth;
	private float layoutHeight;

	private int bgColor;
	
	private Drawable shareDrawable;
	private String shareText;
	private int shareTextColor;
	private float shareTextSize;
	
	private ImageView imageView;
	private TextView titleView;
	
	public CommonShareView(Context context) {
		this(context, null);
	}

	public CommonShareView(Context context, AttributeSet attrs) {
		// Both shorter constructors end in the three-argument one with -1 as the style attribute,
		// so init runs once for every view.
		this(context, attrs, -1);
	}

	public CommonShareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics;
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// Inflated with no parent, so the item's own root layout parameters are dropped and
		// addView later supplies default ones.
		View view = LayoutInflater.from(context).inflate(R.layout.common_share_widget_share_item, null);
		imageView = (ImageView)view.findViewById(R.id.share_item_drawable);
		titleView = (TextView)view.findViewById(R.id.share_item_title);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonShareView);
		layoutWidth = a.getLayoutDimension(R.styleable.CommonShareView_share_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutHeight = a.getLayoutDimension(R.styleable.CommonShareView_share_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT);
		bgColor = a.getColor(R.styleable.CommonShareView_share_bg_color, resources.getColor(R.color.common_share_white));
		shareDrawable = a.getDrawable(R.styleable.CommonShareView_share_img);
		shareText = a.getString(R.styleable.CommonShareView_share_text);
		// Missing color attributes fall back to the common_share_black_text and common_share_white
		// color resources.
		shareTextColor = a.getColor(R.styleable.CommonShareView_share_textColor, resources.getColor(R.color.common_share_black_text));
		// Worked example: a 42 px dimension at density 3.0 gives 14.0 + 0.5 = 14.5, which the
		// later int cast turns into 14.
		float defaultSize=resources.getDimension(R.dimen.common_share_textSize14)/displayMetrics.density + 0.5f;
		// An attribute value is returned in pixels and is turned back into sp here, because
		// setTextSize treats the number as sp; the default is already in dp.
		shareTextSize = a.hasValue(R.styleable.CommonShareView_share_textSize)
				? a.getDimensionPixelSize(R.styleable.CommonShareView_share_textSize, 0) / displayMetrics.scaledDensity
				: (int)defaultSize;
		setShareDrawable(shareDrawable);
		setShareText(shareText);
		setShareTextColor(shareTextColor);
		setShareTextSize(shareTextSize);
		// Recycled only after every attribute has been read; the TypedArray must not be read after
		// this call.
		a.recycle();
		this.setGravity(Gravity.CENTER);
		this.addView(view);
	}

	public void setShareDrawable(Drawable shareDrawable) {
		this.shareDrawable = shareDrawable;
		if(imageView != null){
			imageView.setImageDrawable(shareDrawable);
		}
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
		if(titleView != null){
			titleView.setText(shareText);
		}
	}

	public void setShareTextColor(int shareTextColor) {
		this.shareTextColor = shareTextColor;
		if(titleView != null){
			titleView.setTextColor(shareTextColor);
		}
	}

	/**
	 * TextView.setTextSize takes the number as sp, so callers pass sp, for example 16 for 16sp,
	 * not pixels.
	 */
	public void setShareTextSize(float shareTextSize) {
		this.shareTextSize = shareTextSize;
		if(titleView != null){
			titleView.setTextSize(shareTextSize);
		}
	}
}
