/*
 * A tab header inflated from community_tab_item, with a title, a count badge and an underline.
 * Callers set the title, the badge count, the underline width and the selected state after
 * construction. Selection toggles the underline and swaps the title color between blue and grey.
 */
package com.calsalio.sleep.dolphin.component.message.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.sleep.dolphin.R;

public class CommunityTabView extends RelativeLayout {

    public Context context;
    private View container;
    private TextView countView;
    private TextView titleView;
    private View underlineView;

    public CommunityTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the returned container is this view itself, and the three child
        // views are looked up under it.
        container = LayoutInflater.from(context).inflate(R.layout.community_tab_item, this, true);
        titleView = container.findViewById(R.id.tab_title);
        countView = container.findViewById(R.id.tab_count);
        underlineView = container.findViewById(R.id.tab_underline);
    }

    public void setCount(int count) {
        // A zero or negative count hides the badge with INVISIBLE, which keeps its space in the
        // layout. For example, 3 shows "3" and 0 hides the badge without shifting the title.
        if (count <= 0) {
            countView.setVisibility(INVISIBLE);
        } else {
            countView.setVisibility(VISIBLE);
            countView.setText("" + count);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected shows the underline with a blue title; unselected hides it with INVISIBLE, so
        // the layout does not move, and greys the title.
        if (selected) {
            underlineView.setVisibility(VISIBLE);
            titleView.setTextColor(Color.parseColor("#2BA8F8"));
        } else {
            underlineView.setVisibility(INVISIBLE);
            titleView.setTextColor(Color.parseColor("#848484"));
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setUnderlineWidth(int width) {
        // Edits the layout params the underline already has from the inflated layout; the width is
        // in pixels.
        ViewGroup.LayoutParams layoutParams = underlineView.getLayoutParams();
        layoutParams.width = width;
        underlineView.setLayoutParams(layoutParams);
    }

}
