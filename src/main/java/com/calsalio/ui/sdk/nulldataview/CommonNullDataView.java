package com.calsalio.ui.sdk.nulldataview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.ui.sdk.R;

/**
 * Default empty-data view: an icon and a message for no data, no network or an error; a tap asks
 * the listener to load again.
 */
public class CommonNullDataView extends LinearLayout implements INullDataView {

    private final ImageView iconView;
    private final TextView messageView;
    private NullDataViewListener listener;

    public CommonNullDataView(Context context) {
        this(context, null);
    }

    public CommonNullDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(getResources().getColor(R.color.color7));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
        addView(messageView, textParams);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.refreshData();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setNullDataViewListener(NullDataViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void noData(String msg) {
        show(R.drawable.dp_icon_nodata, msg);
    }

    @Override
    public void noNetWork(String msg) {
        show(R.drawable.dp_icon_nonet, msg);
    }

    @Override
    public void onError(String msg) {
        show(R.drawable.icon_loaderror, msg);
    }

    private void show(int iconRes, String msg) {
        iconView.setImageResource(iconRes);
        messageView.setText(msg);
        setVisibility(VISIBLE);
    }
}
