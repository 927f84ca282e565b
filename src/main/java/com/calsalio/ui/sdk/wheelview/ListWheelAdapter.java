package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.List;

/**
 * Wheel items from a list of strings, optionally in a text colour given as "#RRGGBB".
 */
public class ListWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final WheelView wheelView;
    private final List<String> items;
    private int textColor;

    public ListWheelAdapter(Context context, WheelView wheelView, List<String> items) {
        this(context, wheelView, items, null);
    }

    public ListWheelAdapter(Context context, WheelView wheelView, List<String> items, String textColor) {
        this.context = context;
        this.wheelView = wheelView;
        this.items = items;
        if (!TextUtils.isEmpty(textColor)) {
            try {
                this.textColor = Color.parseColor(textColor);
            } catch (IllegalArgumentException e) {
                this.textColor = 0;
            }
        }
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    public Context getContext() {
        return context;
    }

    public WheelView getWheelView() {
        return wheelView;
    }
}
