/*
 * Title bar for login screens. It inflates a layout holding a left image, a title text and a
 * bottom line, and offers setters for their image, click handling, text and visibility. By
 * default, tapping the left image calls onBackPressed on the context, cast to Activity, so the
 * view needs an Activity context unless setLeftOnClickListener replaces that handler.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.hetloginuisdk.R;

public class LoginTitleView extends RelativeLayout {

    private ImageView leftImageView;
    private TextView titleTextView;
    private View bottomLineView;

    public LoginTitleView(Context context) {
        super(context);
        initViews(context);
    }


    public LoginTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        // Inflating with this as root attaches the layout's children to this view, which is why
        // the findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_login_title, this);
        leftImageView = (ImageView) findViewById(R.id.iv_title_left);
        titleTextView = (TextView) findViewById(R.id.title_text);
        bottomLineView = findViewById(R.id.view_bottom_line);

        leftImageView.setOnClickListener(view -> {
            Activity activity = (Activity) context;
            activity.onBackPressed();
        });
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setLeftImageAndListener(OnClickListener l, int res) {
        leftImageView.setImageResource(res);
        setLeftOnClickListener(l);
    }

    /**
     * Setting a listener also shows the image if it was GONE, but an INVISIBLE image stays hidden;
     * the new listener replaces the default back handler.
     */
    public void setLeftOnClickListener(OnClickListener l) {
        if (leftImageView.getVisibility() == View.GONE) {
            leftImageView.setVisibility(View.VISIBLE);
        }
        leftImageView.setOnClickListener(l);
    }

    public void setTitleLeftVisible(int status) {
        leftImageView.setVisibility(status);
    }

    /**
     * Null and empty strings both clear the title instead of leaving the previous text in place.
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleTextView.setText(text);
        } else {
            titleTextView.setText("");
        }
    }

    public void setTitleViewVisible(int status) {
        titleTextView.setVisibility(status);
    }

    public void setBottomLineVisible(int status) {
        bottomLineView.setVisibility(status);
    }
}
