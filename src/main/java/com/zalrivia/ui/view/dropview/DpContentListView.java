/*
 * Shows a list of sub-types for one drop-bar title and reports picks. The constructor inflates a
 * layout holding a ListView and binds a DropListAdapter to the shared subTypes list. Before a
 * click, callers set the title with setTitleBean, the highlighted name with setSelectName and the
 * items with setSubTyps, which refreshes the adapter; DpDropSelectView does this on each title
 * click. An item click goes first to the single IDropSelectListener, then to the IUpdateDropTitle
 * with the title's index.
 */
package com.zalrivia.ui.view.dropview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.zalrivia.ui.view.dropview.callback.IDropSelectListener;
import com.zalrivia.ui.view.dropview.callback.IUpdateDropTitle;
import com.demo.hetcsleepuisdk.R;
import com.calsalio.communitybase.DropListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DpContentListView extends LinearLayout {
    private Context context;
    private ListView listView;

    private boolean showDivider;

    private DropListAdapter adapter;
    /**
     * A single list instance is handed to the adapter at creation and indexed by click position,
     * so it is cleared and refilled rather than replaced.
     */
    private List<DropSelectBean.SubTypeBean> subTypes = new ArrayList<>();
    private String selectName;//用于子类型列表选中状态
    private IUpdateDropTitle titleListener;
    /**
     * Holds at most one listener: setIDropSelectListener clears the list before adding, and a null
     * argument leaves the current listener in place.
     */
    private List<IDropSelectListener> listeners = new ArrayList<>();
    private DropSelectBean.TitleBean titleBean;

    public ListView getListView() {
        return listView;
    }

    public void setContentBgColor(int contentBgColor) {
        listView.setBackgroundColor(contentBgColor);
    }

    public void setIDropSelectListener(IDropSelectListener listener) {
        if (listener != null) {
            listeners.clear();
            listeners.add(listener);
        }

    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    public DpContentListView(Context context) {
        this(context, null);
    }

    public DpContentListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public void setSubTyps(List<DropSelectBean.SubTypeBean> subs) {
        // Null or empty input keeps the previous sub-types, but the adapter is still refreshed so
        // that a new selectName takes effect.
        if (subs != null && subs.size() > 0) {
            subTypes.clear();
            subTypes.addAll(subs);
        }
        refreshAdapter();
    }

    public void setTitleBean(DropSelectBean.TitleBean titleBean) {
        this.titleBean = titleBean;
    }

    private void refreshAdapter() {
        // Needs the adapter from createAdapter, which the constructor runs.
        adapter.setSelectedName(selectName);
        adapter.setItems(subTypes);
        adapter.notifyDataSetChanged();
    }

    private void createAdapter() {
        adapter = new DropListAdapter(context, subTypes);
        listView.setAdapter(adapter);
    }

    public DpContentListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent, then added as this layout's only child once any existing
        // children are removed.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.ui_drop_select_content, null);
        listView = rootView.findViewById(R.id.ui_drop_content_list);
        removeAllViewsInLayout();
        addView(rootView);
        // Must follow the findViewById above, because the adapter is set on listView.
        createAdapter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes subTypes, the same list the adapter shows.
                DropSelectBean.SubTypeBean subTypeBean = subTypes.get(position);
                //item点击事件
                if (listeners.size() > 0 && listeners.get(0) != null) {
                    listeners.get(0).onSelected(position, titleBean, subTypeBean);
                }
                //更新标题
                if (titleListener != null) {
                    // The index comes from the TitleBean given to setTitleBean, so a title must be
                    // set before any item is clicked.
                    titleListener.updateTitle(titleBean.getIndex(), subTypeBean);
                }
            }
        });

    }


    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        // Passing false removes the divider; passing true leaves whatever divider the list already
        // has.
        if (!showDivider) {
            listView.setDivider(null);
        }
    }

    public void setiUpdateDropTitle(IUpdateDropTitle titleListener) {
        this.titleListener = titleListener;
    }
}
