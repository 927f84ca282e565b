/*
 * A load-more footer view for a recycler list that shows one centred text line taken from the
 * widget_load_more layout. The list drives it through setState, and isLoadingMore reports whether
 * the last state was loading. While loading and when there is no more data it is visible with a
 * fixed resource string, and it hides itself once loading is done.
 */
package com.calsalio.sleep.dolphin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.recyclerview.BaseLoadingFooter;
import com.calsalio.sleep.dolphin.R;

public class DpXRCourseListFooter extends LinearLayout implements BaseLoadingFooter {
    private String loadingHint;
    private String noMoreHint;
    private String loadingDoneHint;
    private TextView loadingText;
    private LinearLayout footerLayout;
    /**
     * Starts at 0, so isLoadingMore returns true until setState is first called.
     */
    private int state;

    public DpXRCourseListFooter(Context context) {
        super(context);
        init();
    }

    public void init() {
        setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the layout_* attributes on the layout's root are not
        // applied; addView then gives it default LinearLayout params.
        footerLayout = (LinearLayout) layoutInflater.inflate(R.layout.widget_load_more, null);
        loadingText = footerLayout.findViewById(R.id.dp_load_more_text);
        loadingText.setGravity(Gravity.CENTER);
        addView(footerLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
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

    @Override
    public View getFooterView() {
        return this;
    }

    @Override
    public void setProgressStyle(int style) {

    }

    // 0 = loading, 1 = done, 2 = no more data
    @Override
    public void setState(int state) {
        this.state = state;
        // The inner layout is always made visible; the footer's own visibility decides whether
        // anything shows.
        footerLayout.setVisibility(VISIBLE);
        switch (state) {
            // Done: the done hint is written but the footer is hidden at once, so it never
            // appears.
            case 1:
                loadingText.setText(loadingDoneHint);
                setVisibility(View.GONE);
                break;
            case 0:
                // Text comes from string resources, so values passed to setLoadingHint and
                // setNoMoreHint do not change what shows here.
                loadingText.setText(getResources().getString(R.string.cb_loading));
                setVisibility(View.VISIBLE);
                break;
            case 2:
                loadingText.setText(getResources().getString(R.string.tip_album_no_more));
                setVisibility(View.VISIBLE);
                break;
            // Any other value is still stored in state but leaves the text and visibility as they
            // were.
            default:
                break;
        }
    }

    @Override
    public boolean isLoadingMore() {
        return state == 0;
    }

    public DpXRCourseListFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
