/*
 * A full-size placeholder panel that shows an icon and a message for one of three states: no data,
 * no network or a load error. The constructor reads the starting state and background from XML
 * attributes, inflates the inner layout and fills it through showError. After that, showError
 * switches the state and message, and hide removes the panel from layout. The icon and text views
 * come from the inflated layout, so showError needs the constructor to have run first.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.sleep.dolphin.R;

public class DolphinErrorView extends LinearLayout {
    public static final String TAG = DolphinErrorView.class.getSimpleName();
    /**
     * These values match the errortype XML attribute read in the constructor; showError treats any
     * other number as MODE_NO_DATA.
     */
    public static final int MODE_NO_DATA = 0, MODE_NO_NET = 1, MODE_LOAD_ERROR = 2;

    private Context context;
    private int errorType = MODE_NO_DATA;
    private int iconResId = R.drawable.dp_icon_nodata;
    private int bgResId = R.drawable.dp_home_bg_dim;
    private String errorInfo;

    private TextView infoView;
    private ImageView iconView;
    private LinearLayout noNetLayout;
    private ViewGroup container;

    public DolphinErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        errorInfo = context.getResources().getString(R.string.sr_getdataerror);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DolphinErrorView);
        errorType = a.getInt(R.styleable.DolphinErrorView_errortype, MODE_NO_DATA);
        bgResId = a.getResourceId(R.styleable.DolphinErrorView_errorbg, R.drawable.dp_home_bg_dim);
        a.recycle();

        // Inflated with no parent, so the layout's own root params are dropped; they are replaced
        // below with match-parent params centred horizontally.
        View v = LayoutInflater.from(context).inflate(R.layout.widget_errorview_layout, null);
        noNetLayout = (LinearLayout) v.findViewById(R.id.error_no_net);
        iconView = (ImageView) v.findViewById(R.id.errorview_icon);
        infoView = (TextView) v.findViewById(R.id.errorview_info);
        this.setBackgroundResource(bgResId);
        // errorInfo already holds the load-error string here, so unless that string is empty it
        // replaces the per-type default messages in showError.
        showError(errorType, errorInfo);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        this.setLayoutParams(params);
        v.setLayoutParams(params);
        this.addView(v);
        this.requestLayout();
    }

    public void setErrorInfo(String errorInfo) {
        // An empty or null argument leaves the stored message unchanged.
        this.errorInfo = TextUtils.isEmpty(errorInfo) ? this.errorInfo : errorInfo;
        if (infoView != null)
            infoView.setText(errorInfo);
    }

    public void setBgDrawable(@DrawableRes int bgResId) {
        this.bgResId = bgResId;
        this.setBackgroundResource(bgResId);
    }

    public void setViewGroup(ViewGroup container) {
        this.container = container;
    }

    public DolphinErrorView(Context context) {
        this(context, null);
    }

    public DolphinErrorView(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    /**
     * Each type picks its icon, and an empty or null message falls back to that type's string
     * resource. For example, showError(MODE_NO_NET, null) shows dp_icon_nonet with
     * R.string.no_network. The message shown is not written back to the errorInfo field.
     */
    public void showError(int type, @Nullable String errorInfo) {

        this.setVisibility(View.VISIBLE);
        switch (type) {
            case MODE_LOAD_ERROR:
                iconResId = R.drawable.icon_loaderror;
                errorInfo = TextUtils.isEmpty(errorInfo) ? context.getResources().getString(R.string.sr_getdataerror) : errorInfo;
                break;
            case MODE_NO_NET:
                iconResId = R.drawable.dp_icon_nonet;
                errorInfo = TextUtils.isEmpty(errorInfo) ? context.getResources().getString(R.string.no_network) : errorInfo;
                break;
            case MODE_NO_DATA:
            default:
                iconResId = R.drawable.dp_icon_nodata;
                errorInfo = TextUtils.isEmpty(errorInfo) ? context.getResources().getString(R.string.no_data) : errorInfo;
                break;
        }

        iconView.setImageResource(iconResId);
        infoView.setText(errorInfo);
    }

    public void hide() {
        // GONE, unlike INVISIBLE, gives the space back to sibling views; showError makes the panel
        // visible again.
        this.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same unbounded-height measuring as CustomListView: AT_MOST with the largest size a
        // MeasureSpec holds.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
