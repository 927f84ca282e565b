/*
 * Compound view with an optional title row and more link, a swipeable vertical list, a content
 * container that can be swapped for an error view, and a show-all button that expands or collapses
 * the list. The constructor reads the styled attributes before inflating, because bindViews
 * applies those values. The expanded state lives in the adapter given to setAdapter. A show-all
 * click flips that state, and updateShowAllState matches the button's visibility and text to the
 * list size. More, show-all, item and delete clicks all go to one OnExpandableViewClickListener.
 */
package com.zalrivia.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrivia.ui.callback.OnExpandableViewClickListener;
import com.zalrivia.ui.view.expandview.DpSwipeableRecyclerView;
import com.demo.hetcsleepuisdk.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;


public class DpExpandableView extends FrameLayout implements View.OnClickListener,
        BaseRecyclerViewAdapter.OnItemClickListener {

    public static final String TAG = DpExpandableView.class.getSimpleName();


    private LinearLayout rootLayout;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private TextView moreView;
    private FrameLayout contentContainer;
    private DpSwipeableRecyclerView recyclerView;
    private FrameLayout errorContainer;

    private Button showAllButton;
    private int showItemCount = 3;
    private BaseExpandAdapter adapter;
    public Context context;
    private OnExpandableViewClickListener clickListener;
    private String showAllDownText;
    private String showAllUpText;
    private String defaultShowAllText;
    private String titleText;
    private String moreText;
    private boolean enableTitle;
    private boolean enableMore;
    private boolean enableShrink;
    private boolean enableShowAll;
    private int backgroundColor;
    private int titleTextColor;
    private int moreTextColor;
    private int showAllTextColor;
    private float showAllTextSize;
    private Drawable arrowUpDrawable, arrowDownDrawable;
    private Drawable drawableUp, drawableDown;
    private boolean expanded;


    public DpExpandableView(Context context) {
        this(context, null);
    }

    public DpExpandableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DpExpandableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DpExpandableView);
        // Defaults when an attribute is absent: 3 items, white for every color, and a show-all
        // text size of 12 pixels.
        showItemCount = a.getInt(R.styleable.DpExpandableView_limit_itemCount, 3);
        showAllDownText = a.getString(R.styleable.DpExpandableView_showAll_down_name);
        showAllUpText = a.getString(R.styleable.DpExpandableView_showAll_up_name);
        // Missing or empty labels fall back to the string resources, so both labels end up
        // non-empty.
        if (TextUtils.isEmpty(showAllDownText)) {
            showAllDownText = context.getString(R.string.ex_show_all_down);
        }
        if (TextUtils.isEmpty(showAllUpText)) {
            showAllUpText = context.getString(R.string.ex_show_all_up);
        }
        // The button starts with the down label because the list starts collapsed.
        defaultShowAllText = showAllDownText;
        titleText = a.getString(R.styleable.DpExpandableView_title_name);
        moreText = a.getString(R.styleable.DpExpandableView_more_name);
        enableMore = a.getBoolean(R.styleable.DpExpandableView_enable_more, false);
        enableTitle = a.getBoolean(R.styleable.DpExpandableView_enable_title, false);
        enableShrink = a.getBoolean(R.styleable.DpExpandableView_enable_shrink, true);
        enableShowAll = a.getBoolean(R.styleable.DpExpandableView_enable_showAll, false);
        backgroundColor = a.getColor(R.styleable.DpExpandableView_ex_background, 0xffffffff);
        titleTextColor = a.getColor(R.styleable.DpExpandableView_title_textColor, 0xffffffff);
        moreTextColor = a.getColor(R.styleable.DpExpandableView_more_textColor, 0xffffffff);
        showAllTextColor = a.getColor(R.styleable.DpExpandableView_showAll_textColor, 0xffffffff);
        showAllTextSize = a.getDimensionPixelSize(R.styleable.DpExpandableView_showAll_textSize, 12);

        drawableUp = a.getDrawable(R.styleable.DpExpandableView_showAll_drawableUp);
        drawableDown = a.getDrawable(R.styleable.DpExpandableView_showAll_drawableDown);

        // Inflated with no parent and then added, so the layout_ attributes on the inflated root
        // are not applied; removeAllViews keeps it the only child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_expandable, null);
        bindViews(view);
        removeAllViews();
        addView(view);
        // Recycled only after every attribute, including the drawables, has been read.
        a.recycle();

    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.ex_root);
        titleView = view.findViewById(R.id.ex_view_title);
        moreView = view.findViewById(R.id.ex_view_more);

        contentContainer = view.findViewById(R.id.ex_frame_content);
        recyclerView = view.findViewById(R.id.ex_view_content);

        errorContainer = view.findViewById(R.id.ex_error_view);
        titleLayout = view.findViewById(R.id.ex_title_layout);
        showAllButton = view.findViewById(R.id.ex_btn_all);

        // setTextSize uses COMPLEX_UNIT_PX because showAllTextSize already holds pixels from
        // getDimensionPixelSize.
        showAllButton.setTextColor(showAllTextColor);
        showAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, showAllTextSize);
        showAllButton.setText(defaultShowAllText);

        // Needs showAllButton bound and the attribute drawables read; it also puts the down arrow
        // on the button.
        loadArrowDrawables();
        moreView.setOnClickListener(this);
        showAllButton.setOnClickListener(this);

        titleView.setText(titleText);
        titleView.setTextColor(titleTextColor);
        // Without a more_name attribute, the more view keeps the text from the layout.
        if (!TextUtils.isEmpty(moreText)) {
            moreView.setText(moreText);
        }
        moreView.setTextColor(moreTextColor);


        if (!enableTitle) {
            titleView.setVisibility(View.GONE);
        }
        if (!enableMore) {
            moreView.setVisibility(View.GONE);
        }
        // The title row is hidden only when both the title and the more link are disabled.
        if (!enableTitle && !enableMore) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        // Sets only the starting state: updateShowAllState later sets visibility from the list
        // size whatever enable_showAll says.
        if (!enableShowAll) {
            showAllButton.setVisibility(View.GONE);
        }
        rootLayout.setBackgroundColor(backgroundColor);
        recyclerView.setBackgroundColor(backgroundColor);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are turned off, so the list shows only what the adapter
        // holds.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(null);
        recyclerView.setSwipeDirection(1);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, clicks on the more link and on show-all do nothing, and the list
        // does not expand or collapse.
        if (clickListener == null) {
            return;
        }
        if (id == R.id.ex_view_more) {
            clickListener.onMoreViewClick(this);
        } else if (id == R.id.ex_btn_all) {
            // A null adapter falls into the expand branch, which updates the button but has no
            // list to change.
            if (adapter != null && adapter.isExpanded()) {
                expanded = false;
                showAllButton.setText(showAllDownText);
                showAllButton.setTextColor(showAllTextColor);
                setCompundDrawable(arrowDownDrawable);
                adapter.setExpanded(false);
            } else {
                expanded = true;
                showAllButton.setText(showAllUpText);
                showAllButton.setTextColor(showAllTextColor);
                setCompundDrawable(arrowUpDrawable);
                // The listener hears onShowAllClick before the adapter is switched to expanded.
                clickListener.onShowAllClick(this);
                if (adapter != null) {
                    adapter.setExpanded(true);
                }
            }
            // Resets the button's visibility and text and calls notifyDataSetChanged, which lets
            // the new expanded flag take effect in getItemCount.
            updateShowAllState();
        }

    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        if (clickListener != null) {
            clickListener.onItemClickListener(this, data, position);
        }
    }

    public void setExpandViewClick(OnExpandableViewClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setTitle(String title) {
        this.titleText = title;
        // The field always takes the new title, but the view changes only for non-empty text, so
        // an empty title leaves the old one on screen.
        if (titleView != null&&!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setTitleBgColor(int colorId) {
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(colorId);
        }
    }

    public void setContentView(@NonNull View contentView) {
        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
            contentContainer.removeAllViews();
            contentContainer.addView(contentView);
        }
    }

    public ViewGroup getContentView() {
        return contentContainer;
    }


    /**
     * Hides the content container and shows errorView in its place; a null errorView or a missing
     * container changes nothing.
     */
    public void setErrorView(View errorView) {
        if (contentContainer != null
                && errorView != null && errorContainer != null) {
            contentContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            errorContainer.removeAllViews();
            errorContainer.addView(errorView);
        }
    }

    /**
     * Returns the recycler's empty view, not the child placed by setErrorView.
     */
    public View getErrorView() {
        if (recyclerView != null) {
            return recyclerView.getEmptyView();
        }
        return null;
    }

    /**
     * Reverses setErrorView, removing only the given view from the error container.
     */
    public void removeErrorView(View errorView) {
        if (contentContainer != null
                && errorView != null && errorContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.GONE);
            errorContainer.removeView(errorView);
        }
    }

    public Button getBtnShowAll() {
        return showAllButton;
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getMore() {
        return moreView;
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout == null ? null : titleLayout;
    }

    public View getRootLayout() {
        return rootLayout == null ? null : rootLayout;
    }

    public int getShowItemCount() {
        return showItemCount;
    }

    public DpSwipeableRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * adapter must not be null, because the listener calls below use it even when recyclerView is
     * missing.
     */
    public void setAdapter(BaseExpandAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        adapter.setOnItemClickListener(this);
        // Delete clicks are passed on with this view as the source, and dropped when no listener
        // is set.
        adapter.setOnDeleteListener(new BaseExpandAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(Object data, int position) {
                if (clickListener != null) {
                    clickListener.onDeleteClickListener(DpExpandableView.this, data, position);
                }
            }
        });
    }


    /**
     * 数据变化后刷新列表和“全部”按钮
     */
    public void refreshContent() {
        updateShowAllState();
    }

    public void updateShowAllState() {

        // Also brings the content back and hides any error view, so calling this after
        // setErrorView undoes it.
        if (contentContainer == null || errorContainer == null) {
            return;
        }
        contentContainer.setVisibility(VISIBLE);
        errorContainer.setVisibility(GONE);
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Example with a collapsed count of 3. Expanded with 5 items, the button shows the up
        // label only if enableShrink is set. Expanded with 2 items, it is hidden and the method
        // returns before the layout params are touched. Collapsed with 5 items, it shows the down
        // label; collapsed with 3, it is hidden.
        if (adapter.isExpanded()) {
            if (adapter.getList().size() <= adapter.getCollapsedCount()) {
                showAllButton.setVisibility(GONE);
                return;
            }
            showAllButton.setVisibility(enableShrink ? View.VISIBLE : View.GONE);
            showAllButton.setText(showAllUpText);
        } else {
            // The collapsed branch compares against getDefaultCollapsedCount. The expanded branch
            // uses getCollapsedCount, which setCollapsedCount can change.
            if (adapter.getList().size() > adapter.getDefaultCollapsedCount()) {
                showAllButton.setVisibility(VISIBLE);
                showAllButton.setText(showAllDownText);
            } else {
                showAllButton.setVisibility(GONE);
            }
        }
        // The cast needs the button's parent to be a LinearLayout; the button is then set to wrap
        // its content and centered.
        LinearLayout.LayoutParams stvParams = (LinearLayout.LayoutParams) showAllButton.getLayoutParams();
        stvParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        stvParams.gravity = Gravity.CENTER;
        showAllButton.setLayoutParams(stvParams);
    }


    private Drawable tintDrawable(Drawable drawable) {
        // Only wraps the drawable so that DrawableCompat tint calls can apply; no tint is set
        // here.
        return DrawableCompat.wrap(drawable);
    }

    private void setCompundDrawable(@NonNull Drawable drawable) {
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first; otherwise the arrow may not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        showAllButton.setCompoundDrawables(null, null, drawable, null);
    }

    private void loadArrowDrawables() {
        Drawable downDrawable = getContext().getResources().getDrawable(R.drawable.ex_down_drawable);
        Drawable upDrawable = getContext().getResources().getDrawable(R.drawable.ex_up_drawable);
        // Drawables from the showAll_drawableUp and showAll_drawableDown attributes take
        // precedence; the bundled arrows are used only when those are absent.
        if (drawableUp == null) {
            drawableUp = upDrawable;
        }
        if (drawableDown == null) {
            drawableDown = downDrawable;
        }
        arrowUpDrawable = tintDrawable(drawableUp);
        arrowDownDrawable = tintDrawable(drawableDown);

        setCompundDrawable(arrowDownDrawable);
    }
}
