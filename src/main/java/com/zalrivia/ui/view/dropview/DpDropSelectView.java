/*
 * Builds a bar of clickable titles from a list of DropSelectBean entries and opens a PopupWindow
 * below it; the popup shows a list, a grid or a caller-supplied view, chosen by the
 * drop_content_show_type attribute. The constructor reads styled attributes, inflates the title
 * row and runs initViews with empty data, and setDropDatas reruns initViews to rebuild the
 * content, the titles and the popup. A title click loads that title's sub-types into list content
 * and toggles the popup; a pick in the list calls back updateTitle, which renames and colors that
 * title and may close the popup. selectedId and selectedPosition carry across calls which title is
 * open and which was last chosen, and updateTitleState restores text, colors and arrows on every
 * title.
 */
package com.zalrivia.ui.view.dropview;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zalrivia.ui.view.DrawableCenterTextView;
import com.zalrivia.ui.view.dropview.callback.IDropSelectListener;
import com.zalrivia.ui.view.dropview.callback.IUpdateDropTitle;
import com.demo.hetcsleepuisdk.R;
import com.calsalio.communitybase.DrawableTintUtil;

import java.util.ArrayList;
import java.util.List;

public class DpDropSelectView extends LinearLayout implements View.OnClickListener, IUpdateDropTitle {
    /**
     * Filled in place by setDropDatas and returned as-is by getDropDatas; a title's TitleBean
     * index is used to look up its entry here.
     */
    private List<DropSelectBean> dropDatas = new ArrayList<>();
    private String[] defaultTitles = new String[]{"Newest", "Catergeries", "Classes"};
    /**
     * Time of the last accepted title click; any click within 500 ms of it is dropped.
     */
    private long lastClickTime;
    private int titleBgColor;
    private int titleSelectTextColor;
    private int contentBgColor;
    /**
     * getContentView maps 0 to a list, 1 to a grid and 2 to the view from setContentView; any
     * other value leaves contentView unchanged.
     */
    private int contentShowType;//0默认下拉列表，1筛选，2自定义样式
    private boolean hideAuto;//选择item后自动隐藏弹窗
    private boolean contentShowDividers;//列表是否显示下划线
    private boolean bgHalfTransparent;//popupwindow背后是否半透明
    private int animStyle;
    private float titleHeight;

    private Drawable arrowUp;//向上箭头
    private Drawable arrowDown;//向下箭头
    private Drawable arrowDefault;//默认箭头
    private Context context;

    private LinearLayout titleLayout;
    private View contentView;
    private PopupWindow popupWindow;
    private IDropSelectListener dropSelectListener;
    /**
     * Id of the title whose click last opened the popup; clicking that same title while the popup
     * is showing closes it.
     */
    private int selectedId = -1;//判断是点击了还是收缩
    /**
     * Index of the title last renamed by updateTitle, -1 until then; updateTitleState keeps the
     * down arrow on it when the popup opens or closes.
     */
    private int selectedPosition = -1;//处理popupwindow的弹窗状态的更新
    private ContentViewFactory contentViewProvider;
    private Drawable defaultArrow;//默认没有传入箭头样式就显示这个

    private IUpdateDropTitle updateTitleListener;

    public DpDropSelectView(Context context) {
        this(context, null);
    }

    /**
     * A new popup is built on every initViews call, full width and wrapping the current
     * contentView, so contentView must be settled first.
     */
    private void initPopupWindow() {

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setAnimationStyle(animStyle);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the arrows on all arrowed titles and keeps the down arrow on the last
                // chosen one.
                updateTitleState(false, selectedPosition);
                // The listener is told only when one has been set.
                if (dropSelectListener != null) {
                    dropSelectListener.onPopupShow(false);
                }
                // Clears FLAG_DIM_BEHIND on the host window when the context is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
    }

    private void addTitleViews() {
        // With no data no titles are added, which is the case for the constructor's call.
        if (dropDatas == null || dropDatas.size() == 0) {
            return;
        }
        Drawable drawable;
        // Both branches size the chosen drawable to its minimum width and height.
        if (arrowDefault == null) {
            drawable = defaultArrow;
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), defaultArrow.getMinimumHeight());
        } else {
            drawable = arrowDefault;
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), arrowDefault.getMinimumHeight());
        }

        for (int i = 0; i < dropDatas.size(); i++) {
            // Each title's id is its position i and its tag is its TitleBean; updateTitle and
            // updateTitleState find titles by position, and onClick reads the tag.
            TextView textView = new DrawableCenterTextView(context);
            DropSelectBean.TitleBean titleBean = dropDatas.get(i).getTitleBean();
            textView.setText(titleBean.getTitle());
            textView.setTag(titleBean);
            textView.setId(i);
            textView.setTextColor(Color.WHITE);
            // Zero width, full height and weight 1 split the row evenly: three titles in a 360 px
            // row get 120 px each.
            textView.setLayoutParams(new LayoutParams(0, -1, 1));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(this);
            textView.setCompoundDrawablePadding(4);
            // The same drawable instance is tinted to the title text color and set on every
            // arrowed title.
            DrawableCompat.setTint(drawable, textView.getCurrentTextColor());
            if (titleBean.showArrow) {
                textView.setCompoundDrawables(null, null, drawable, null);
            }
            titleLayout.addView(textView);
        }
    }

    private void getContentView() {
        contentViewProvider = ContentViewFactory.getInstance();
        // Types 0 and 1 create a fresh view on each call, replacing any view given to
        // setContentView.
        switch (contentShowType) {
            case 0:
                contentView = contentViewProvider.createListView(context);
                break;
            case 1:
                contentView = contentViewProvider.createGridView(context);
                break;
            case 2:
                if (contentView == null && dropDatas.size() > 0) {
                    // Type 2 fails here if data is set before setContentView was called. The
                    // constructor runs this path with empty data and is let through.
                    throw new IllegalArgumentException("自定义内容区的contentView不能为null.");
                }
                break;
        }
        // Only list content receives the title callback, the select listener, the divider setting
        // and the background color.
        if (contentView instanceof DpContentListView) {
            ((DpContentListView) contentView).setiUpdateDropTitle(this);
            ((DpContentListView) contentView).setIDropSelectListener(dropSelectListener);
            ((DpContentListView) contentView).setShowDivider(contentShowDividers);
            ((DpContentListView) contentView).setContentBgColor(contentBgColor);
        }
    }

    public List<DropSelectBean> getDropDatas() {
        return dropDatas;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        //防止重复点击
        long currentTimeMillis = System.currentTimeMillis();
        DropSelectBean.TitleBean data = null;
        int id = v.getId();
        //防止过快点击
        if (currentTimeMillis - lastClickTime <= 500) {
            return;
        } else {
            lastClickTime = currentTimeMillis;
        }
        if (v.getTag() != null) {
            // Title views get a TitleBean tag in addTitleViews.
            data = (DropSelectBean.TitleBean) v.getTag();
        }
        if (contentView instanceof DpContentListView) {//来源是下拉列表
            ((DpContentListView) contentView).setTitleBean(data);
            ((DpContentListView) contentView).setSelectName(((TextView) v).getText().toString());
            ((DpContentListView) contentView).setSubTyps(dropDatas.get(data.getIndex()).getSubTypeBeans());
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing() && id == selectedId) {//弹窗已经显示，点击TitleItem为收缩
                // Dismissing runs the OnDismissListener, which resets the arrows and tells the
                // listener that the popup is hidden.
                popupWindow.dismiss();

            } else {//弹窗未显示弹出，点击TitleItem为扩展显示弹窗
                //更新当前item的ID
                selectedId = id;
                // selectedId is already updated when this returns; showing the popup needs the
                // anchor to be attached to a window.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                        && !isAttachedToWindow()) {//api 小于 19不用判断view执行状态
                    return;
                }
                //如果该标题有下拉框即标题可扩展
                if (data != null && data.expandable) {
                    // Clears the up arrow from any previously opened title before showing.
                    updateTitleState(false, selectedPosition);
                    // Opens directly below the title row.
                    popupWindow.showAsDropDown(titleLayout);
                    if (data.showArrow) {//显示弹窗的时候才显示向上的箭头
                        if (popupWindow.isShowing()) {//绘制向上箭头
                            // Only an arrowed title switches to the up icon, tinted to its current
                            // text color.
                            showArrowUp((TextView) v);
                        }
                    }
                    //弹窗展示状态改为true
                    if (dropSelectListener != null) {
                        dropSelectListener.onPopupShow(true);
                    }
                } else {
                    // A non-expandable title acts as a direct pick with index 0 and no sub-type.
                    // The listener is told only when one has been set.
                    if (dropSelectListener != null) {
                        dropSelectListener.onSelected(0, data, null);
                    }
                    // Resets every arrowed title to its original text and white, then marks the
                    // clicked one with a fixed highlight color.
                    updateTitleState(true, -1);
                    ((TextView) v).setTextColor(0xff33c5df);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The popup is dismissed and dropped only if it is showing; once it is null, title clicks
        // do nothing until setDropDatas builds a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void setDropDatas(List<DropSelectBean> dropDatas) {
        // Null or empty input keeps the old data, yet the views are still rebuilt.
        if (dropDatas != null && dropDatas.size() > 0) {
            this.dropDatas.clear();
            this.dropDatas.addAll(dropDatas);
        }
        initViews();
    }

    @Override
    public void updateTitle(int position, DropSelectBean.SubTypeBean subTypeBean) {
        // position is the TitleBean index passed from the list content; an index past the last
        // title yields null and skips the renaming.
        DrawableCenterTextView titleView = (DrawableCenterTextView) titleLayout.getChildAt(position);
        if (titleView != null) {
            selectedPosition = position;
            // Every arrowed title goes back to its own text and white first, so only this title
            // shows a chosen sub-type.
            updateTitleState(true, position);
            titleView.setText(subTypeBean.getName());
            titleView.setTextColor(titleSelectTextColor);
            if (titleView.getTag() != null && titleView.getTag() instanceof DropSelectBean.TitleBean) {
                boolean showArrow = ((DropSelectBean.TitleBean) titleView.getTag()).showArrow;
                if (showArrow) {
                    // The down arrow replaces the plain icon that updateTitleState just set.
                    setArrowDown(titleView);
                }
            }
        }
        // With hideAuto (true by default) a pick closes the popup, and its dismiss handler keeps
        // the down arrow on this title through selectedPosition.
        if (popupWindow != null && popupWindow.isShowing() && hideAuto) {
            popupWindow.dismiss();
        }
    }


    public DpDropSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Content comes first because initPopupWindow wraps contentView; titles are cleared before
     * being added again, so repeated calls do not duplicate them.
     */
    private void initViews() {
        //加载内容
        getContentView();
        titleLayout.removeAllViews();
        addTitleViews();
        initPopupWindow();
    }

    /**
     * Resource fallbacks for arrows the XML attributes left unset; the down and default arrows
     * share the same resource.
     */
    private void loadDrawables() {
        if (arrowUp == null) {
            arrowUp = getResources().getDrawable(R.drawable.ex_up_drawable);
        }
        if (arrowDown == null) {
            arrowDown = getResources().getDrawable(R.drawable.ex_down_drawable);
        }
        if (arrowDefault == null) {
            arrowDefault = getResources().getDrawable(R.drawable.ex_down_drawable);
        }
    }

    public DpDropSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        // Used by addTitleViews only when arrowDefault is null.
        defaultArrow = getResources().getDrawable(R.drawable.ex_down_drawable);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DpDropSelectView);
        //标题高度
        titleHeight = typedArray.getDimension(R.styleable.DpDropSelectView_drop_title_height, 48);
        titleBgColor = typedArray.getColor(R.styleable.DpDropSelectView_drop_title_bg_color,
                context.getResources().getColor(R.color.colorPrimary));
        titleSelectTextColor = typedArray.getColor(R.styleable.DpDropSelectView_drop_title_select_textcolor,
                context.getResources().getColor(R.color.colorPrimary));

        contentBgColor = typedArray.getColor(R.styleable.DpDropSelectView_drop_content_bg_color,
                Color.WHITE);
        contentShowType = typedArray.getInt(R.styleable.DpDropSelectView_drop_content_show_type, 0);

        hideAuto = typedArray.getBoolean(R.styleable.DpDropSelectView_drop_hide_auto, true);
        contentShowDividers = typedArray.getBoolean(R.styleable.DpDropSelectView_drop_content_showdilivers, true);
        bgHalfTransparent = typedArray.getBoolean(R.styleable.DpDropSelectView_drop_bg_half_transparent, false);
        animStyle = typedArray.getResourceId(R.styleable.DpDropSelectView_drop_anim_style, R.style.anim_menu_bottombar);
        arrowUp = typedArray.getDrawable(R.styleable.DpDropSelectView_drop_drawableUp);
        arrowDown = typedArray.getDrawable(R.styleable.DpDropSelectView_drop_drawableDown);
        arrowDefault = typedArray.getDrawable(R.styleable.DpDropSelectView_drop_drawableDefault);
        // Runs before recycle but only touches resources, not typedArray.
        loadDrawables();
        typedArray.recycle();

        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.ui_drop_select_layout, null);
        titleLayout = rootView.findViewById(R.id.ui_drop_select_title);
        // Full width and titleHeight tall, truncated to whole pixels.
        titleLayout.setLayoutParams(new LayoutParams(-1, (int) titleHeight));
        titleLayout.setBackgroundColor(titleBgColor);

        // Runs with empty data: a type 0 or 1 content view and a popup are built but no titles,
        // and type 2 passes its null check because data is empty.
        initViews();
        // The inflated root becomes the only child.
        removeAllViews();
        addView(rootView);

    }

    /**
     * Returns this for chaining; existing list content gets the listener now, and content built
     * later gets it from getContentView.
     */
    public DpDropSelectView setDropSelectListener(IDropSelectListener dropSelectListener) {
        this.dropSelectListener = dropSelectListener;
        if (contentView != null) {
            if (contentView instanceof DpContentListView) {
                ((DpContentListView) contentView).setIDropSelectListener(dropSelectListener);
            }
        }
        return this;
    }

    private void showArrowUp(TextView v) {
        int drawableColor = v.getCurrentTextColor();
        Drawable drawable = DrawableTintUtil.tint(getResources().getDrawable(R.drawable.ex_up_icon),
                ColorStateList.valueOf(drawableColor));
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        v.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * Only used when the show type is 2, and must be called before setDropDatas, whose rebuild
     * throws on a null content view once data is present.
     */
    public DpDropSelectView setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * Unlike a dismissal after a pick, this first resets every arrowed title to its original text
     * and white.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            updateTitleState(false, -1);
            popupWindow.dismiss();
        }
    }

    /**
     * With dismiss true, arrowed titles get their original text, white and the plain down icon;
     * with false only the arrows change, and clickItemId keeps the chosen arrow. Titles without an
     * arrow are always set to white.
     */
    private void updateTitleState(boolean dismiss, int clickItemId) {
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            DrawableCenterTextView titleView = (DrawableCenterTextView) titleLayout.getChildAt(i);
            DropSelectBean.TitleBean titleBean = (DropSelectBean.TitleBean) titleView.getTag();
            if (titleBean != null && titleBean.showArrow) {
                if (dismiss) {//取消
                    titleView.setText(titleBean.getTitle());
                    titleView.setTextColor(Color.WHITE);
                    setArrowDownIcon(titleView);
                } else {//弹出
                    //如果是选定的这一项要显示 向下箭头
                    if (clickItemId == i) {
                        setArrowDown(titleView);
                    } else {
                        setArrowDownIcon(titleView);
                    }
                }
            } else {
                titleView.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Wraps arrowDown, from the attribute or the resource fallback, and sizes it to its minimum
     * bounds; no tint is set here.
     */
    private void setArrowDown(TextView v) {
        Drawable drawable = DrawableTintUtil.wrap(arrowDown);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        v.setCompoundDrawables(null, null, drawable, null);
    }

    private void setArrowDownIcon(DrawableCenterTextView titleView) {

        // Loads the icon anew on each call; the log line records the title text and color.
        Drawable drawable = DrawableTintUtil.wrap(getResources().getDrawable(R.drawable.ex_down_icon));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Log.e("dropview", "text=" + titleView.getText() + ",textColor=" + titleView.getCurrentTextColor());
        titleView.setCompoundDrawables(null, null, drawable, null);
    }
}
