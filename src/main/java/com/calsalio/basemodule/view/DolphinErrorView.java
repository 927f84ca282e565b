/*
 * Shows an error state, an icon plus a message, for three cases: no data, no network and load
 * error. The constructor reads the errortype and errorbg attributes, inflates the inner layout,
 * shows the chosen type and adds the layout as its only child. showError chooses the icon and a
 * fallback message by type, while showCustomError takes any icon and text. The setters adjust the
 * inner views after construction, and hide sets the view to GONE.
 */
package com.calsalio.basemodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.calsalio.basemodule.R;

public class DolphinErrorView extends LinearLayout {
    private String errorInfo;
    public static final String TAG = DolphinErrorView.class.getSimpleName();
    /**
     * These values match the errortype attribute; showError treats any other int as TYPE_NO_DATA.
     */
    public static final int TYPE_NO_DATA = 0;//无数据
    public static final int TYPE_NO_NETWORK = 1;//无网络
    public static final int TYPE_LOAD_ERROR = 2;//数据错误

    private int errorType;
    private int bgDrawable = R.drawable.shape_bg_drawable;

    private ImageView errorIcon;
    private TextView errorText;
    private LinearLayout errorContent;

    private ViewGroup parentGroup;
    private Context context;

    public DolphinErrorView(Context context) {
        this(context, null);
    }

    public DolphinErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DolphinErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // This non-empty text goes to showError below, so the type's own default text is not used
        // at construction. For example, errortype 1 shows the no-network icon with the
        // sr_getdataerror text.
        errorInfo = context.getResources().getString(R.string.sr_getdataerror);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DolphinErrorView);
        errorType = typedArray.getInt(R.styleable.DolphinErrorView_errortype, TYPE_NO_DATA);
        bgDrawable = typedArray.getResourceId(R.styleable.DolphinErrorView_errorbg, R.drawable.shape_bg_drawable);
        // Attributes are read before recycle, because the TypedArray must not be used after it.
        typedArray.recycle();

        // Inflated without a root, so the layout file's root params are dropped; they are set in
        // code below.
        View view = LayoutInflater.from(context).inflate(R.layout.base_widget_errorview_layout, null);
        errorIcon = (ImageView) view.findViewById(R.id.errorview_icon);
        errorText = (TextView) view.findViewById(R.id.errorview_info);
        errorContent = (LinearLayout) view.findViewById(R.id.error_content);
        setBackgroundResource(bgDrawable);
        showError(errorType, errorInfo);

        // One MATCH_PARENT params object, centred horizontally, serves both this view and its
        // inner child.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        setLayoutParams(layoutParams);
        view.setLayoutParams(layoutParams);

        addView(view);
        requestLayout();
    }

    /**
     * The type is stored without checks, so getmErrorViewType returns whatever was passed.
     */
    public void showCustomError(int type, int icon, String text) {
        this.errorType = type;
        errorIcon.setImageResource(icon);
        errorText.setText(text);
        setVisibility(VISIBLE);
    }

    /**
     * A null or empty text falls back to the default string for that type, e.g. TYPE_NO_NETWORK
     * with null shows R.string.no_network.
     */
    public void showError(int type, @Nullable String text) {
        setVisibility(VISIBLE);
        int source = 0;
        this.errorType = type;
        switch (type) {
            case TYPE_NO_NETWORK:
                source = R.drawable.dp_icon_nonet;
                if (TextUtils.isEmpty(text))
                    text = context.getResources().getString(R.string.no_network);
                break;
            case TYPE_LOAD_ERROR:
                source = R.drawable.icon_loaderror;
                if (TextUtils.isEmpty(text))
                    text = context.getResources().getString(R.string.sr_getdataerror);
                break;
            case TYPE_NO_DATA:
            default:
                source = R.drawable.dp_icon_nodata;
                if (TextUtils.isEmpty(text))
                    text = context.getResources().getString(R.string.no_data);
                break;
        }
        errorIcon.setImageResource(source);
        errorText.setText(text);
    }

    public int getmErrorViewType() {
        return errorType;
    }

    public void setBgDrawable(@DrawableRes int bgDrawable) {
        this.bgDrawable = bgDrawable;
        setBackgroundResource(bgDrawable);
    }

    public void setErrorIcon(int errorIcon) {
        if (this.errorIcon != null)
            this.errorIcon.setImageResource(errorIcon);
    }

    /**
     * Empty text is not stored in errorInfo but is still written to the TextView, so the visible
     * message is cleared while errorInfo keeps its previous value.
     */
    public void setErrorInfo(String errorInfo) {
        if (!TextUtils.isEmpty(errorInfo)) {
            this.errorInfo = errorInfo;
        }
        if (errorText != null) {
            this.errorText.setText(errorInfo);
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through
     * getResources().getColor.
     */
    public void setErrorTextColor(@ColorRes int errorTextColor) {
        if (errorText != null)
            errorText.setTextColor(getResources().getColor(errorTextColor));
    }

    public void setErrorTextSize(int errorInfoSize) {
        if (errorText != null)
            errorText.setTextSize(errorInfoSize);
    }

    /**
     * The listener goes on the inner content container, so taps are handled only inside it, not on
     * the whole view.
     */
    public void setOnErrorClickListener(OnClickListener listener) {
        if (errorContent != null)
            errorContent.setOnClickListener(listener);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.parentGroup = viewGroup;
    }

    public void hide() {
        setVisibility( GONE);
    }
}
