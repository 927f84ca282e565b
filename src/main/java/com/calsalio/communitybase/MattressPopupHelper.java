/*
 * Shows a dropdown popup under an anchor view with two entries, device detail and data chart, each
 * forwarding its click to a MattressPopListener. The popup, its click handlers and the listener
 * they capture are created together on the first show. Clicking an entry or any other dismissal
 * clears the static field, so the next call builds everything again with the listener passed then.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.callback.MattressPopListener;

/**
 * 弹出框popup工具类
 */
public class MattressPopupHelper {

    /**
     * One popup is shared by every caller. It is built on the first show() and reused until it
     * is dismissed.
     */
    private static PopupWindow            popupWindow;

    /**
     * popListener is captured only when the popup is built; calls made while the popup still
     * exists keep the earlier listener.
     */
    public static void show(Context context, View anchorView, final MattressPopListener popListener) {
        if (null == popupWindow) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View popView = inflater.inflate(R.layout.mattress_popup, null);
            TextView tvDeviceDetail = (TextView) popView.findViewById(R.id.mattress_pop_device_detail);
            tvDeviceDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the field before the callback means a show from inside the callback
                    // builds a fresh popup.
                    popupWindow.dismiss();
                    popupWindow = null;
                    if (popListener != null) {
                        popListener.onDeviceDetailClick();
                    }
                }
            });
            TextView tvDataChart = (TextView) popView.findViewById(R.id.mattress_pop_data_chart);
            tvDataChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    if (popListener != null) {
                        popListener.onSleepDataClick();
                    }
                }
            });

            // The last argument makes the popup focusable, so it takes touch and key input while
            // shown.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0)); // 设置全透明背景
            // Any dismissal, including an outside touch, clears popupWindow, so the next show()
            // builds a new popup with its own listener.
            final PopupWindow builtWindow = popupWindow;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The identity check stops a late dismissal of an old popup from clearing a
                    // newer one.
                    if (popupWindow == builtWindow) {
                        popupWindow = null;
                    }
                }
            });
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.MattressPopupAnimation);
        }
        // Places the popup below the anchor with its left edge aligned, since the x offset is 0.
        popupWindow.showAsDropDown(anchorView, 0, DensityUtil.dip2px(context,0f));
    }


}
