/*
 * Pages through a course list from CourseService and falls back to locally stored courses when the
 * network is down or the first page fails. The page field is shared state: refresh resets it to 1,
 * loadNextPage advances it before the request, and the callbacks roll it back when a later page
 * brings nothing. Results go to renderCourseListUI with flags for network success and for whether
 * the reply belongs to a later page.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.CourseService;
import com.calsalio.sleep.dolphin.component.course.model.HomeJoinedCourseBeanCopy;

import java.util.List;

public class CoursePresenter extends BasePresenter<CourseService,CoursePresenter.View> {


    /**
     * Current 1-based page; decrementPage keeps it from dropping below 1.
     */
    private int page=1;

    private int pageSize=10;


    private void decrementPage(){
        // Pre-decrement, then clamp: page 3 becomes 2, while page 1 becomes 0 and is reset to 1.
        page = --page <= 1 ? 1 : page;
    }

    private List<HomeJoinedCourseBeanCopy> getCachedCourses(){
        List<HomeJoinedCourseBeanCopy> list = new Select().from(HomeJoinedCourseBeanCopy.class).execute();
        // At most the first 10 stored rows are returned, as a subList view of the query result.
        return list!=null&&list.size()> 10 ? list.subList(0,10):list;
    }

    public void refresh(int status,int tag) {
        page = 1;
        loadPage(page, status,tag);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void loadNextPage(int status,int tag) {
        page++;
        loadPage(page, status,tag);
    }

    public int getPage() {
        return page;
    }

    private void loadPage(final int page, int status,int tag){
        if (!NetworkUtil.isNetworkAvailable(activity)){
            // Offline, stored courses are rendered with state 256; every server-path render passes
            // -1.
            mView.renderCourseListUI(false, false, getCachedCourses(), 256);
            return;
        }

        addSubscription(mModel.getCourseList(""+page,String.valueOf(pageSize),status,tag).subscribe(new BaseSubscriber<List<HomeJoinedCourseBeanCopy>>(activity) {
            @Override
            public void success(List<HomeJoinedCourseBeanCopy> list) {
                // The callback reads the final parameter page, not the field, so it sees the page
                // that was requested even if the field changes meanwhile.
                if (page>1) {
                    if (list == null || list.size() == 0) {
                        mView.renderCourseListUI(true, true, null, -1);
                        // An empty later page rolls the field back, so the next loadNextPage asks
                        // for the same page again; e.g. page 3 empty leaves the field at 2.
                        decrementPage();
                    } else {
                        mView.renderCourseListUI(true, true, list, -1);
                    }
                } else {
                    mView.renderCourseListUI(true, false, list, -1);
                }
            }

            @Override
            public void failure(Throwable e) {
                // A failed later page renders no list and rolls back; a failed first page shows
                // the local cache instead.
                if (page>1) {
                    mView.renderCourseListUI(false, true, null, -1);
                    decrementPage();
                }else {
                    mView.renderCourseListUI(false, false, getCachedCourses(), -1);
                }
            }
        }));
    }

    @Override
    public void onCreate() {

    }


    public interface View extends BaseView {
        void renderCourseListUI(boolean network, boolean paging, List<HomeJoinedCourseBeanCopy> list, int state);

    }
}
