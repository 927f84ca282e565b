/*
 * Shows a titled grid of tappable labels and counts how many are selected. The constructor reads
 * the column count, title and selection limit from XML attributes, then inflates the layout and
 * sets up the grid's click handler. Setters called later push new values into the grid and adapter
 * that already exist. Each item view holds its own selection state as a "selected" tag and a
 * highlight background, while selectedCount and anySelected summarise it for the limit check and
 * the listener.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.ui.view.CustomGridView;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.SleepLabelAdapter;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;

import java.util.List;

public class SleepLabelView extends RelativeLayout {

    private List<SleepLabelModel>  labelModels;
    private CustomGridView         gridView;
    private RelativeLayout         labelRootLayout;
    private TextView               titleView;
    private Context                context;
    private String                 titleText;
    private SleepLabelAdapter      adapter;
    private int                    selectedCount;
    /**
     * The constructor overwrites this with the styled attribute, which falls back to -1; since
     * selectedCount never drops below 0, -1 means no limit is applied.
     */
    private int                    maxSelectable = 3;//最多可选择几个标签
    private boolean                anySelected;//最近一次点击是否为选中
    private ILabelSelectedListener selectedListener;
    private final int defaultIndex = -1;
    /**
     * 定制属性
     */
    private int                columnCount;//默认4列
    private int                itemSpacing;//item间隔
    
    
    /**
     * Called after each accepted tap, with isSelected true when the tap selected the label; taps
     * refused by the limit or outside the list are not reported.
     */
    public interface ILabelSelectedListener {
        void onLabelSelected(SleepLabelModel sleepLabelModel, int position, boolean isSelected);
    }
    
    public SleepLabelView(Context context) {
        this(context, null);
    }
    
    public CustomGridView getGridView() {
        return gridView;
    }
    
    public RelativeLayout getLabelRootLayout() {
        return labelRootLayout;
    }
    
    public TextView getTvTitle() {
        return titleView;
    }
    
    public void setLabelSelectedListener(ILabelSelectedListener labelSelectedListener) {
        this.selectedListener = labelSelectedListener;
    }
    
    /**
     * The click handler indexes this list by grid position, so taps on cells past the end of a
     * shorter list do nothing.
     */
    public void setSleepLabelModels(
            List<SleepLabelModel> labelModels) {
        this.labelModels = labelModels;
        if (adapter != null) {
            adapter.setLabels(labelModels);
        }
    }
    
    public SleepLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SleepLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
            R.styleable.SleepLabelView);
        // Styleable entries are read by position; the -1 fallback turns the limit off as described
        // on the field.
        maxSelectable = ta.getInt(2, defaultIndex);
        columnCount = ta.getInt(0, 4);
        titleText = ta.getString(1);
        ta.recycle();
        initViews();
    }
    
    /**
     * Returns this for chaining, and updates both the grid and the adapter because each keeps its
     * own column count once initViews has run.
     */
    public SleepLabelView setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        if (gridView != null) {
            gridView.setNumColumns(columnCount);
        }
        if (adapter != null) {
            adapter.setColumnCount(columnCount);
        }
        return this;
    }
    
    public SleepLabelView setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        return this;
    }
    
    public SleepLabelView setMaxSelectable(int max) {
        maxSelectable = max;
        return this;
    }
    
    /**
     * The tag is what the click handler checks, so it must change together with the background.
     */
    private void selectLabel(View view) {
        selectedCount++;
        anySelected = true;
        view.setBackgroundColor(context.getResources().
                getColor(R.color.white_10p));
        view.setTag("selected");
    }
    
    /**
     * Clamped at zero so a stray deselect cannot push the count below the limit comparison's
     * range.
     */
    private void deselectLabel(View view) {
        anySelected = false;
        selectedCount--;
        if (selectedCount < 0) {
            selectedCount = 0;
        }
        view.setBackgroundColor(context.getResources().
                getColor(R.color.colorPrimary));
        view.setTag(null);
    }
    
    public SleepLabelView setTitleText(String titleText) {
        this.titleText = titleText;
        if (this.titleView != null) {
            titleView.setText(titleText);
        }
        return this;
    }
    
    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_sleep_label, null);
        if (rootView == null) {
            return;
        }
        removeAllViews();
        addView(rootView);
        labelRootLayout = rootView.findViewById(R.id.item_sleep_label_root);
        titleView = rootView.findViewById(R.id.item_sleep_label_title);
        gridView = rootView.findViewById(R.id.item_sleep_label_grid);
        // columnCount already holds the attribute value here, because the constructor reads the
        // attributes before calling initViews.
        gridView.setNumColumns(columnCount);
        adapter = new SleepLabelAdapter(context, columnCount);
        gridView.setAdapter(adapter);
        titleView.setText(titleText);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (labelModels == null || labelModels.size() <= position) {
                    return;
                }
                Object tag = view.getTag();
                //disable the press animation on 5.0+ devices
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setStateListAnimator(new StateListAnimator());
                }
                // Only new selections are blocked: with a limit of 3 and 3 selected, tapping an
                // unselected label shows the toast and returns, while tapping a selected one still
                // deselects it and drops the count to 2.
                if (selectedCount == maxSelectable && tag == null) {
                    ToastHelper
                        .showMessage(context, "最多选择" + maxSelectable + "个标签");
                    return;
                }
                if (tag == null) {
                    selectLabel(view);
                } else {
                    deselectLabel(view);
                }
               
                //通知选择变化
                if (selectedListener != null && labelModels != null && labelModels.size() > 0) {
                    selectedListener.onLabelSelected(labelModels.get(position), position, anySelected);
                }
            }
        });
    }
}
