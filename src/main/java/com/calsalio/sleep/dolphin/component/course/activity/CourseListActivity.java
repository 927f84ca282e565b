/*
 * Shows the course list in a paged XRecyclerView, filtered by a three-tab drop-down bar of all
 * courses, course type and course level. The filter choice is held in typeId and levelId, and
 * every refresh or load-more passes both to the presenter, which reports back through
 * renderCourseListUI. Tapping a course records its position in clickedIndex and opens its detail
 * screen. A "JOIN_COURSE_EVENT" on RxBus then marks that same row as joined. The subscription is
 * made in onCreate and dropped in onDestroy.
 */
package com.calsalio.sleep.dolphin.component.course.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.ui.view.dropview.DpDropSelectView;
import com.zalrivia.ui.view.dropview.DropSelectBean;
import com.zalrivia.ui.view.dropview.callback.IDropSelectListener;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.communitybase.CourseService;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.CourseListAdapter;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.base.DpXRCourseListFooter;
import com.calsalio.sleep.dolphin.biz.presenter.CoursePresenter;
import com.calsalio.sleep.dolphin.component.course.model.HomeJoinedCourseBeanCopy;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class CourseListActivity extends DolphinBaseActivity<CoursePresenter, CourseService> implements CoursePresenter.View, IDropSelectListener {

    public static final String TAG = "CourseListActivity";

    @BindView(id = R.id.lv_course)
    XRecyclerView courseList;

    private CourseListAdapter adapter;

    @BindView(id = R.id.course_dp_select)
    DpDropSelectView filterView;

    @BindView(id = R.id.course_dp_bg,onclick = true)
    View dimBackground;

    /**
     * Filled from string-array resources in initFilterTabs; the builders read indexes 0 to 2 of
     * titles and types and 0 to 9 of levels, so the arrays must have at least that many entries.
     */
    private String[] filterTitles;
    private String[] filterTypes;
    private String[] filterLevels;

    /**
     * Position of the last course opened, or -1 before any tap; the join-event handler updates
     * only this row.
     */
    private int clickedIndex = -1;
    /**
     * Type filter sent with every page request; onSelected resets it to 0 whenever the all tab or
     * a level is chosen, so at most one of typeId and levelId is non-zero after a selection.
     */
    private int typeId = 0;

    @BindView(id = R.id.course_list_error_view)
    DolphinErrorView errorView2;

    /**
     * Level filter sent with every page request; level choices carry ids from 1 to 10, and 0 is
     * the value used when no level is chosen.
     */
    private int levelId = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTilte(mContext.getResources().getString(R.string.course_list_title));
        mCustomTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    protected void initParams() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        courseList.setLayoutManager(layoutManager);

        // Both callbacks read typeId and levelId at call time, so a filter change applies to the
        // next page requested.
        courseList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPresenter.refresh(typeId, levelId);
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadNextPage(typeId, levelId);
            }
        });

        courseList.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        courseList.addHeaderView(new DolphinBaseListViewHearder(mContext));
        courseList.setLoadingMoreFooter(new DpXRCourseListFooter(mContext));

        // Starts with no data; rows arrive only through updateData in showCourses or in the
        // load-more branch of renderCourseListUI.
        adapter = new CourseListAdapter(this, null);
        courseList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CourseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's own course list, and it is kept so the join
                // event can update this row later.
                HomeJoinedCourseBeanCopy course = adapter.getCourses().get(position);
                clickedIndex = position;
                CourseDetailActivity.startById(mContext, course.getCourseId());
            }
        });
        initFilterTabs();
    }

    /**
     * Builds the three tabs. Tab 0 has no arrow and does not expand, so tapping it goes straight
     * to onSelected. Tab 1 holds the type options and tab 2 the level options, and each option id
     * is a numeric string that onSelected parses back to an int.
     */
    private void initFilterTabs() {
        List<DropSelectBean> data = new ArrayList<>();
        filterTitles = getResources().getStringArray(R.array.dp_course_filter);
        filterTypes = getResources().getStringArray(R.array.dp_course_filter_types);
        filterLevels = getResources().getStringArray(R.array.dp_course_filter_levels);
        for (int i = 0; i < 3; i++) {
            DropSelectBean txt = new DropSelectBean();
            DropSelectBean.TitleBean titleBean = new DropSelectBean.TitleBean();
            titleBean.setTitle(filterTitles[i]);
            titleBean.setIndex(i);
            titleBean.setShowArrow(i != 0);
            titleBean.setExpandable(i != 0);
            txt.setTitleBean(titleBean);

            if (i == 1) {
                addTypeSubTypes(txt);
            }

            if (i == 2) {
                addLevelSubTypes(txt);
            }
            data.add(txt);
        }
        filterView.setDropDatas(data);
    }

    /**
     * Checks that a popup exists and is showing first, so calling this with no drop-down open does
     * nothing.
     */
    private void dismissFilterPopup() {
        if (filterView.getPopupWindow() != null&&filterView.getPopupWindow().isShowing()){
            filterView.getPopupWindow().dismiss();
        }
    }

    private void addLevelSubTypes(DropSelectBean txt) {
        List<DropSelectBean.SubTypeBean> subTypeBeans = new ArrayList<>();
        // Level ids are one-based: i = 0 gives id "1" with filterLevels[0], and i = 9 gives id
        // "10".
        for (int i = 0; i < 10; i++) {
            DropSelectBean.SubTypeBean subTypeBean = new DropSelectBean.SubTypeBean();
            subTypeBean.setId((i + 1) + "");
            subTypeBean.setName(filterLevels[i]);
            subTypeBeans.add(subTypeBean);
        }
        txt.setSubTypeBeans(subTypeBeans);
    }

    private void addTypeSubTypes(DropSelectBean txt) {
        List<DropSelectBean.SubTypeBean> subTypeBeans = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DropSelectBean.SubTypeBean subTypeBean = new DropSelectBean.SubTypeBean();
            // Type ids are zero-based, so the options get "0", "1" and "2".
            subTypeBean.setId(i + "");
            subTypeBean.setName(filterTypes[i]);
            subTypeBeans.add(subTypeBean);
        }
        txt.setSubTypeBeans(subTypeBeans);
    }

    /**
     * Handles clicks on views bound with onclick; the error content retries the current filter,
     * and the dim backdrop closes the open drop-down.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_content:
                mPresenter.refresh(typeId, levelId);
                break;
            case R.id.course_dp_bg:
                dismissFilterPopup();

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selections and popup visibility from the filter bar come back through onSelected and
        // onPopupShow.
        filterView.setDropSelectListener(this);
        // A tap on the error view hides it and puts the list back into its refreshing state.
        errorView2.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                courseList.setRefreshing(true);
                errorView2.setVisibility(View.GONE);
            }
        });
        errorView2.setErrorTextSize(13);
        errorView2.setErrorTextColor(R.color.color_8293B9);
        // The first load is started by putting the list into its refreshing state rather than by
        // calling the presenter directly.
        courseList.setRefreshing(true);
        // Registered under this class; onDestroy unregisters by getClass(). The Boolean payload is
        // ignored: any event marks the last opened course as joined.
        RxBus.getInstance().register("JOIN_COURSE_EVENT", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Needs both an adapter and a recorded tap; an event before any course was opened
                // is ignored.
                if (adapter!=null&&clickedIndex!=-1){
                    HomeJoinedCourseBeanCopy course = adapter.getCourse(clickedIndex);
                    if (course!=null){
                        course.setParticipate(1);
                        // Writes the changed course back at the same index and redraws the whole
                        // list so the joined state shows.
                        adapter.getCourses().set(clickedIndex,course);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        },CourseListActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this.getClass());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_list;
    }

    /**
     * Handles each outcome in turn. A failed load-more is dropped. A failed first page still shows
     * any courses it carried, or else an error view chosen by code. A successful first page
     * replaces the rows. A successful load-more appends its rows, or marks the end of the list
     * when it brings none.
     */
    @Override
    public void renderCourseListUI(boolean isSuccess, boolean isLoadMore, List<HomeJoinedCourseBeanCopy> courses, int errorCode) {
        // Runs first on every path so the refresh or load-more indicator always stops.
        courseList.refreshComplete();
        if (!isSuccess) {
            if (isLoadMore) {
                return;
            }

            // Even on failure, a non-empty list is shown.
            if (courses != null && courses.size() > 0) {
                showCourses(courses);
            } else {

                // 256: no network, -1: loading the data failed
                if (errorCode==256) {
                    errorView2.showCustomError(1, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.course_no_net));

                }
                else if (errorCode==-1) {
                    // Any errorCode other than 256 or -1 leaves the error view as it was.
                    errorView2.showCustomError(2, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.sr_getdataerror));
                }
            }
        } else {
            if (!isLoadMore) {
                showCourses(courses);
                return;
            }

            // An empty or null page marks the end of the list; a non-empty page clears that mark
            // and appends to the rows.
            if (courses == null || courses.size() == 0) {
                courseList.setNoMore(true);
            } else {
                courseList.setNoMore(false);
                adapter.updateData(courses, true);
            }
        }
    }

    /**
     * Replaces the rows and hides the error view, or shows the no-data error (type 0) when the
     * list is null or empty.
     */
    private void showCourses(List<HomeJoinedCourseBeanCopy> courses) {

        if (courses == null || courses.size() == 0) {
            errorView2.showCustomError(0,R.drawable.icon_errorview_nodata,mContext.getResources().getString(R.string.home_recommend_nodata));

        } else {
            adapter.updateData(courses, false);
            errorView2.hide();
        }

    }

    /**
     * The dim backdrop follows the popup, and tapping it closes the popup through onClick.
     */
    @Override
    public void onPopupShow(boolean isShow) {
        dimBackground.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * Turns the chosen tab and option into filter ids. Picking the option with id "1" on the type
     * tab gives typeId 1 and levelId 0. Picking id "3" on the level tab gives typeId 0 and levelId
     * 3. The all tab clears both and closes the popup. An index outside 0 to 2 leaves both ids
     * unchanged, but the list still refreshes.
     */
    @Override
    public void onSelected(int titlePosition, DropSelectBean.TitleBean titleBean, DropSelectBean.SubTypeBean subTypeBean) {

        int index = titleBean.getIndex();
        switch (index){
            case 0:
                typeId=0;
                levelId=0;
                dismissFilterPopup();
                break;
            case 1:
                typeId=Integer.parseInt(subTypeBean.getId());
                levelId=0;
                break;
            case 2:
                typeId=0;
                levelId=Integer.parseInt(subTypeBean.getId());
                break;
        }
        // Reloads by putting the list into its refreshing state; the load uses the ids just set.
        courseList.setRefreshing(true);

    }
}
