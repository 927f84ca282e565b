/*
 * Adapter for the menu column that draws the name at selectedPosition with a white background and
 * the menu_text_sel color, and every other row in the normal background and text colors.
 * setSelectedPosition only stores the index, so callers such as IndexMenuView must call
 * notifyDataSetChanged to redraw. Colors are resolved once in the constructor.
 */
package com.dev.bind.ui.activity.index;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.dev.bind.ui.R;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.List;

public class MenuAdapter extends RecyclerDataAdapter<String> {
    private Context context;

    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectedPosition = 0;
    private int defaultPosition = 0;// 默认选中的位置

    private int selectedColor;
    private int backgroundColor;
    private int normalTextColor;

    public MenuAdapter(List<String> list, Context context, int... layoutRess) {
        super(list, context, layoutRess);
        this.context = context;
        selectedColor = ContextCompat.getColor(context,R.color.menu_text_sel);
        backgroundColor = ContextCompat.getColor(this.context,
                R.color.background);
        normalTextColor = ContextCompat.getColor(this.context, R.color.menu_text);
    }

    /**
     * 恢复普通样式
     */
    private void applyNormalStyle(RecyclerViewHolder helper) {
        helper.setBackgroundColor(R.id.item_name,
                backgroundColor);
        helper.setTextColor(R.id.item_name,
                normalTextColor);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, String name) {
        // Both branches set background and text, because a recycled holder may still carry the
        // other style.
        if (position == selectedPosition) {
            applySelectedStyle(helper);
        } else {
           applyNormalStyle(helper);
        }
        helper.setText(R.id.item_name, name);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * 设置被选中的样式
     */
    private void applySelectedStyle(RecyclerViewHolder helper) {
        helper.setBackgroundColor(R.id.item_name,
                Color.WHITE);

        helper.setTextColor(R.id.item_name,
                selectedColor);


    }
}
