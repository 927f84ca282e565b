/*
 * Arranges views from a BaseTagAdapter into rows of lineNumber equal-width cells under an optional
 * title, and tracks which item positions are selected. setAdapter registers a DataObserver whose
 * onChanged rebuilds the rows through refreshItems, and that rebuild reattaches click handlers
 * through bindClickListeners. Selection lives in two shared structures kept in step by clicks,
 * setItemSelected and clearSelection: selectedStates maps each built position to a flag, and
 * selectedIndexes holds only the selected positions. Click handling is installed only once an
 * OnItemClickLisenter is set, and maxSelect caps how many positions a click can select, reporting
 * the cap through both listener interfaces.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.communitybase.BaseTagAdapter;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.sleep.dolphin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagLayout extends LinearLayout {
    private BaseTagAdapter adapter;

    private int verticalDivider = 0;
    private int horizontalDivider = 0;
    private LinearLayout contentLayout;
    private OnItemClickLisenter itemClickListener;
    /**
     * Adapter-made item views in position order; filler cells are not added, so a list index
     * equals the adapter position.
     */
    private List<View> views;
    private DataObserver dataObserver;
    private Set<Integer> selectedIndexes;
    /**
     * Survives refreshItems, so a position's selection carries over when the adapter data changes.
     */
    private Map<Integer, Boolean> selectedStates;
    private int lineNumber;
    private int titleTextSize;
    private int titleTextColor;
    private TextView titleView;
    private String title;
    private boolean showTitle;
    /**
     * -1 means rows get no background resource.
     */
    private int lineBackground = -1;
    private final static int DEFAULT_LINE_NUMBER = (int) 3;
    private final static int DEFAULT_TITLE_TEXT_SIZE = (int) 14;
    private Context context;
    private Drawable dividerDrawable;
    /**
     * The default Integer.MAX_VALUE means there is effectively no cap.
     */
    private int maxSelect = Integer.MAX_VALUE;
    private boolean maxReached = false;
    private RelativeLayout parentLayout;
    private OnItemSelectLisenter itemSelectListener;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initViews must run first because parseAttributes writes into titleView and falls back to the
     * defaults that initViews sets.
     */
    public TagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        parseAttributes(attrs, defStyle);
    }

    /**
     * With null attrs only the defaults reach titleView, and showTitle stays false, so the title
     * is hidden; from XML it defaults to visible.
     */
    private void parseAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.targetLayout, defStyle, 0);
            verticalDivider = a.getDimensionPixelOffset(2, 0);
            dividerDrawable = a.getDrawable(0);
            horizontalDivider = a.getDimensionPixelOffset(1, horizontalDivider);
            lineNumber = a.getInt(4, lineNumber);
            lineBackground = a.getResourceId(5, -1);
            titleTextSize = a.getDimensionPixelOffset(8, titleTextSize);
            titleTextColor = a.getColor(7, titleTextColor);
            title = a.getString(6);
            showTitle = a.getBoolean(3, true);
            a.recycle();
        }
        // The size is held in pixels, so COMPLEX_UNIT_PX stops the text from being scaled a second
        // time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setTextColor(titleTextColor);
        titleView.setText(title);
        updateTitleVisibility();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout root's own params, which is why explicit
        // MATCH_PARENT params are supplied when it is added.
        ViewGroup groupLayout = (ViewGroup) layoutInflater.inflate(R.layout.dp_target_layout, null);
        contentLayout = (LinearLayout) groupLayout.findViewById(R.id.content);
        titleView = (TextView) groupLayout.findViewById(R.id.title);
        lineNumber = DEFAULT_LINE_NUMBER;
        titleTextSize = DensityUtils.sp2px(context, DEFAULT_TITLE_TEXT_SIZE);
        titleTextColor = Color.parseColor("#ffffff");
        views = new ArrayList<>();
        selectedStates = new HashMap<>();
        selectedIndexes = new HashSet<>();
        addView(groupLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaseTagAdapter getAdapter() {
        return adapter;
    }

    /**
     * Every row, the first included, gets verticalDivider as its top margin.
     */
    private LinearLayout getLineLinearLayout() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        MarginLayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = verticalDivider;
        layout.setLayoutParams(params);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        return layout;
    }

    public OnItemClickLisenter getItemClickLisenter() {
        return itemClickListener;
    }

    /**
     * Returns the live set, so changes made through it alter the layout's own selection state.
     */
    public Set<Integer> getSelectList() {
        return selectedIndexes;
    }

    public List<View> getViews() {
        return views;
    }

    /**
     * The old observer is unregistered first so the previous adapter can no longer trigger
     * rebuilds; passing null leaves the current rows in place.
     */
    public void setAdapter(BaseTagAdapter adapter) {
        if ((this.adapter != null) && (dataObserver != null)) this.adapter.unregisterDataSetObserver(dataObserver);
        this.adapter = adapter;
        if (this.adapter != null) {
            dataObserver = new DataObserver();
            dataObserver.setOwner(this);
            this.adapter.registerDataSetObserver(dataObserver);
            refreshItems();
        }
    }

    /**
     * Like the other layout setters, this only stores the value; it takes effect on the next
     * refreshItems.
     */
    public void setDivierHorizontal(int divier) {
        this.horizontalDivider = divier;
    }

    public void setDivierVertical(int divier) {
        this.verticalDivider = divier;
    }

    /**
     * Rebinds at once so rows that are already built get handlers.
     */
    public void setItemClickLisenter(OnItemClickLisenter itemClickLisenter) {
        this.itemClickListener = itemClickLisenter;
        bindClickListeners();
    }

    /**
     * While this layout's alpha is 0, item clicks are ignored.
     */
    public void setLayout(RelativeLayout layout) {
        this.parentLayout = layout;
    }

    /**
     * 每行标签的背景
     *
     * @param background
     */
    public void setLineItemBackground(int background) {
        this.lineBackground = background;
    }

    public void setLineNumber(int number) {
        this.lineNumber = number;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setOnItemSelectLisenter(OnItemSelectLisenter itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setRquestTitle(boolean rquestTitle) {
        this.showTitle = rquestTitle;
        updateTitleVisibility();
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * Only stores the color; titleView is not updated here.
     */
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
    }

    private void refreshItems() {
        if (adapter != null) {
            contentLayout.removeAllViews();
            views.clear();
            int itemCount = adapter.getCount();
            // Rows are the ceiling of count over lineNumber: 7 items with lineNumber 3 give 7/3 =
            // 2 with remainder 1, so 3 rows, the last holding one item and two fillers.
            int rows = (itemCount / lineNumber);
            rows = (itemCount % lineNumber) == 0 ? rows : rows + 1;
            int everyIndex = 0;
            for (int i = 0; i < rows; i++) {
                LinearLayout lineLayout = getLineLinearLayout();
                if (lineBackground != -1) {
                    lineLayout.setBackgroundResource(lineBackground);
                }
                for (int j = 0; j < lineNumber; j++) {
                    View child;
                    LinearLayout.LayoutParams params;
                    if (everyIndex < itemCount) {
                        if (selectedStates.get(everyIndex) != null) {
                            // A stored state is passed on so a previously selected item is rebuilt
                            // as selected.
                            child = adapter.getView(contentLayout, null, everyIndex, selectedStates.get(everyIndex));
                        } else {
                            child = adapter.getView(contentLayout, null, everyIndex, false);
                            if (selectedStates.get(everyIndex) == null) {
                                // Storing false here keeps later unboxing of selectedStates.get in
                                // the click handler from meeting null.
                                selectedStates.put(everyIndex, false);

                            }
                        }
                        child.setSelected(selectedStates.get(everyIndex));
                        // Zero width with weight 1 gives each cell in a row the same width.
                        params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                        views.add(child);
                    } else {
                        child = new View(context);
                        // Fillers are zero-height views with the same weight, so a short last row
                        // keeps its cells aligned with the full rows above.
                        params = new LayoutParams(0, 0, 1);
                    }
                    // Only cells before the last column get spacing; with a divider drawable the
                    // margin is 0 and the divider view supplies the gap.
                    if (j < (lineNumber - 1)) {
                        if (dividerDrawable != null) {
                            params.rightMargin = 0;
                        } else {
                            params.rightMargin = horizontalDivider;
                        }
                    }
                    child.setLayoutParams(params);
                    lineLayout.addView(child);
                    if (dividerDrawable != null && j < (lineNumber - 1)) {
                        View divider = new View(context);
                        divider.setBackgroundDrawable(dividerDrawable);
                        LinearLayout.LayoutParams dividerParams = new LayoutParams(dividerDrawable.getIntrinsicWidth(), dividerDrawable.getIntrinsicHeight());
                        dividerParams.gravity = Gravity.CENTER_VERTICAL;
                        lineLayout.addView(divider, dividerParams);
                    }
                    everyIndex++;
                }
                contentLayout.addView(lineLayout);
            }
            // The freshly built views have no listeners, so handlers are bound again.
            bindClickListeners();
        }
    }

    private void bindClickListeners() {
        if (itemClickListener != null) {
            for (int i = 0; i < views.size(); i++) {
                if (itemSelectListener != null) {
                    // If the cap is already met at bind time, the select listener hears about
                    // every view with maxReached true.
                    if (selectedIndexes.size() >= maxSelect) {
                        maxReached = true;
                        itemSelectListener.OnItemChangeStatue(contentLayout, views.get(i), i, selectedStates.get(i), maxReached);
                    }
                }
                final int position = i;
                views.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (parentLayout != null && parentLayout.getAlpha() == 0)
                            return;

//                        Used to monitor maximum selected options
                        if (selectedIndexes.size() >= maxSelect && !selectedStates.get(position)) {
                            itemClickListener.onClickOutMax(contentLayout, v, position);
                        } else {
                            selectedStates.put(position, (!selectedStates.get(position)));
                            if (selectedStates.get(position)) {
                                selectedIndexes.add(position);
                            } else {
                                selectedIndexes.remove(position);
                            }
                            v.setSelected(selectedStates.get(position));
                            // Leaving the capped state re-notifies every view with maxReached
                            // false.
                            if (maxReached) {
                                maxReached = false;
                                if (itemSelectListener != null) {
                                    int j = 0;
                                    for (View view : views) {
                                        itemSelectListener.OnItemChangeStatue(contentLayout, view, j, selectedStates.get(j), maxReached);
                                        j++;
                                    }
                                }
                            }
                            itemClickListener.onItemClick(contentLayout, v, position, selectedStates.get(position));
                        }

                        // Checked after every click, out-of-max ones included, so while at the cap
                        // every view is re-notified with maxReached true.
                        if (itemSelectListener != null) {
                            if (selectedIndexes.size() >= maxSelect) {
                                maxReached = true;
                                int h = 0;
                                for (View view : views) {
                                    itemSelectListener.OnItemChangeStatue(contentLayout, view, h, selectedStates.get(h), maxReached);
                                    h++;
                                }
                            }
                        }

                    }
                });
            }

        }
    }

    /**
     * Static with an explicit owner; only onChanged triggers a rebuild.
     */
    static class DataObserver extends DataSetObserver {
        private TagLayout owner;

        public void setOwner(TagLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            if (owner != null) owner.refreshItems();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }

    }

    public interface OnItemClickLisenter {
        void onItemClick(View parent, View view, int position, boolean selected);

        void onClickOutMax(View parent, View view, int position);
    }

    public interface OnItemSelectLisenter {
        void OnItemChangeStatue(View parent, View view, int position, boolean selected, boolean maxReached);
    }

    private void updateTitleVisibility() {
        if (showTitle) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    private int columnsForRow(int rows, int everyIndex, int i) {
        return (i == rows - 1) ? everyIndex : lineNumber;
    }

    /**
     * Skips the maxSelect check and calls no listener; a position with no view yet is still stored
     * and is applied when refreshItems builds it.
     */
    public void setItemSelected(boolean selected, int position) {
        selectedStates.put(position, selected);
        if (selectedStates.get(position)) {
            selectedIndexes.add(position);
        } else {
            selectedIndexes.remove(position);
        }
        if (position < views.size())
            views.get(position).setSelected(selected);
    }

    /**
     * Resets only positions that have views, and calls no listener.
     */
    public void clearSelection() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setSelected(false);
            selectedStates.put(i, false);
        }
        selectedIndexes.clear();
    }
}
