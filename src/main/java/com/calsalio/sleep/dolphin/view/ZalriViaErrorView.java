/*
 * A full-size placeholder layout that shows one of four states (no data, no network, load error,
 * loading) with an icon, a message, and a Lottie animation used only while loading. The
 * constructor reads the starting state and background from XML attributes, inflates the child
 * layout, applies the state through showError and adds the child. Later calls to showError,
 * showCustomError and hide switch the state or hide the whole view. The setters adjust the icon,
 * text, background and the click target.
 */
package com.calsalio.sleep.dolphin.view;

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

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.sleep.dolphin.R;

/**
 * Error view
 *
 */
public class ZalriViaErrorView extends LinearLayout {
    /**
     * State codes taken by showError and showCustomError. showError treats any other value like
     * TYPE_NO_DATA.
     */
    public static final int TYPE_NO_DATA = 0;
    public static final int TYPE_NO_NETWORK = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_LOADING = 3;
    public final static String TAG = ZalriViaErrorView.class.getSimpleName();

    private  int backgroundRes = R.drawable.shape_h5bg_drawable;

    private int errorType;
    private ImageView errorIcon;
    private TextView errorText;
    private LinearLayout errorContent;
    private ViewGroup viewGroup;
    private Context context;
    /**
     * The message passed to showError at construction. setErrorInfo replaces it only with
     * non-empty text.
     */
    private   String errorInfo ;
    private LottieAnimationView lottieView;

    public ZalriViaErrorView(Context context) {
        this(context, null);
    }

    public ZalriViaErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public ZalriViaErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        errorInfo=context.getResources().getString(R.string.error_view_hint);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.DolphinErrorView);
        // Styleable index 1 gives the starting state, defaulting to loading when the attribute is
        // absent. Index 0 gives the background.
        errorType = t.getInt(1, TYPE_LOADING);
        backgroundRes = t.getInt(0, R.drawable.shape_h5bg_drawable);
        t.recycle();

        // Inflating with no parent drops the XML root's layout params, which is why params are set
        // on the child explicitly before it is added.
        View errorView = LayoutInflater.from(context).inflate(R.layout.base_widget_errorview_layout, null);
        errorIcon = (ImageView) errorView.findViewById(R.id.errorview_icon);
        errorText = (TextView) errorView.findViewById(R.id.errorview_info);
        errorContent = (LinearLayout) errorView.findViewById(R.id.error_content);
        lottieView = (LottieAnimationView) errorView.findViewById(R.id.lottie_view);
        lottieView.setVisibility(GONE);
        setBackgroundResource(backgroundRes);

        // This runs before the child is attached, so the state is already applied when the view
        // first lays out.
        showError(errorType, errorInfo);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        setLayoutParams(params);
        errorView.setLayoutParams(params);
        addView(errorView);
        requestLayout();

    }

    /**
     *
     * @param errorViewType
     *            TYPE_NO_DATA: no data，
     *            TYPE_NO_NETWORK: no network，
     *            TYPE_ERROR: load error，
     *            TYPE_LOADING: loading
     * @param info
     *            show content in the error view
     */
    public void showError(int errorViewType, @Nullable String info) {
        // Always makes the view visible and replaces empty info with the type's default string.
        // Only loading hides the icon and shows Lottie; other types show the icon and hide Lottie.
        setVisibility(VISIBLE);
        this.errorType = errorViewType;
        errorIcon.setVisibility(VISIBLE);
        lottieView.cancelAnimation();
        lottieView.setVisibility(GONE);
        switch (errorViewType) {
            case TYPE_NO_DATA:
                info = TextUtils.isEmpty(info) ? context.getResources().getString(R.string.no_data) : info;
                break;
            case TYPE_NO_NETWORK:
                info = TextUtils.isEmpty(info) ? context.getResources().getString(R.string.no_network) : info;
                break;
            case TYPE_ERROR:
                info = TextUtils.isEmpty(info) ? context.getResources().getString(R.string.error_view_hint) : info;
                break;
            case TYPE_LOADING:
                errorIcon.setVisibility(GONE);
                lottieView.setVisibility(VISIBLE);
                lottieView.playAnimation();
                info = TextUtils.isEmpty(info) ? context.getResources().getString(R.string.assert_loading) : info;
                break;
            default:
                info = TextUtils.isEmpty(info) ? context.getResources().getString(R.string.no_data) : info;
                break;

        }
        // The icon resource is the same for every type and is set even for loading, where the icon
        // is gone.
        errorIcon.setImageResource(R.mipmap.device_has_no_data);
        errorText.setText(info);

    }

    /**
     * Returns the last type given to showError or showCustomError, or the XML starting state if
     * neither has been called.
     */
    public int getmErrorViewType() {
        return errorType;
    }

    /**
     * Show error
     *
     * @param errorViewType
     *            TYPE_NO_DATA: no data，
     *            TYPE_NO_NETWORK: no network，
     *            TYPE_ERROR: load error，
     *            TYPE_LOADING: loading
     * @param iconResId
     *            resource id for icon
     * @param info
     *            show content in the error view
     */
    public void showCustomError(int errorViewType, int iconResId,
                                String info) {
        // Unlike showError, this leaves icon and Lottie visibility and the animation as the
        // previous call left them, and it uses info as given even when empty.
        this.errorType = errorViewType;
        errorIcon.setImageResource(iconResId);
        errorText.setText(info);
        setVisibility(VISIBLE);
    }

    /**
     * Hide the error view
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Set up drawable
     *
     */
    public void setBgDrawable(@DrawableRes int bgDrawable) {
        backgroundRes = bgDrawable ;
        setBackgroundResource(bgDrawable);
    }

    public void setErrorIcon(int errorIcon) {
        if (this.errorIcon != null) {
            this.errorIcon.setImageResource(errorIcon);
        }
    }

    public void setErrorInfo(String errorHint) {
        // An empty hint keeps the stored errorInfo but is still shown as the text, which clears
        // what is displayed.
        errorInfo = TextUtils.isEmpty(errorHint)?errorInfo:errorHint;
        if (errorText != null) {
            errorText.setText(errorHint);
        }
    }

    public void setErrorTextColor(@ColorRes int errColorRes) {
        if (errorText != null) {
            // Resolves the colour resource through the view's Resources before applying it.
            errorText.setTextColor(getResources().getColor(errColorRes));
        }
    }

    public void setErrorTextSize(int size) {
        if (errorText != null) {
            // TextView.setTextSize(float) takes the value in scaled pixels (sp).
            errorText.setTextSize(size);
        }
    }

    /**
     * Set the on click listener
     */
    public void setOnErrorClickListener(OnClickListener onClickListener) {
        if (errorContent != null) {
            // Clicks are caught on the inner content layout, not on this outer view.
            errorContent.setOnClickListener(onClickListener);
        }

    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

}
