/*
 * Loads a course's detail and the user's progress in it, and hands each result to the attached
 * View. Each request checks the network when it is made and either fetches from the server through
 * the model or reads the local cache. Results fetched from the server are written back into the
 * cache. The networkAvailable field is shared by both request methods and read later inside their
 * callbacks, so starting a second request before the first finishes can change which branch the
 * earlier callback follows. Joining and resetting a course need the network and report their
 * outcome through the View.
 */
package com.calsalio.sleep.dolphin.component.course.presenter;

import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.CourseLocalCache;
import com.calsalio.communitybase.CourseService;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.course.model.CourseDetailModel;
import com.calsalio.sleep.dolphin.component.course.model.HomeCourseBean;
import com.calsalio.sleep.dolphin.model.UserCourseProgress;

import java.util.List;

import rx.Observable;

/**
 * 课程详情
 */
public class CourseDetailPresenter extends BasePresenter<CourseService, CourseDetailPresenter.View> {
    /**
     * Set by requestUserProgress and requestCourseDetail when the call is made, then read in their
     * callbacks to decide whether to cache a result or report an error.
     */
    private boolean networkAvailable;
    /**
     * Blocks a second joinCourse while one is pending; both callbacks and the offline branch clear
     * it.
     */
    boolean joinInProgress = false;

    @Override
    public void onCreate() {

    }


    /**
     * Emits progress from the server when online, or from the local cache otherwise; the
     * subscription is registered through addSubscription.
     */
    public void requestUserProgress(int courseId) {
        Observable<UserCourseProgress> userCourseProgressObservable;
        if (NetworkUtil.isNetworkAvailable(activity)) {
            networkAvailable = true;
            userCourseProgressObservable = loadRemoteUserProgress(courseId);
        } else {
            networkAvailable = false;
            userCourseProgressObservable = loadLocalUserProgress(courseId);
        }
        addSubscription(userCourseProgressObservable.subscribe(new BaseSubscriber<UserCourseProgress>(activity) {
            @Override
            public void onStart() {

            }

            @Override
            public void success(UserCourseProgress userCourseProgress) {
                mView.showUserCourseProgressUI(userCourseProgress);

                // Only server results are saved, so a value that came from the cache is never
                // written back; a null result is shown to the View but not saved.
                if (userCourseProgress != null && networkAvailable) {
                    CourseLocalCache.saveUserProgress(userCourseProgress);
                }
            }

            @Override
            public void failure(Throwable throwable) {
                throwable.printStackTrace();
                Logc.log("error", throwable.getMessage() + "," + throwable.getLocalizedMessage());
                // Reports the message with code 258, the same code requestCourseDetail uses when
                // its remote fetch fails.
                mView.showUserCouseProgreeError(throwable.getMessage(), 258);
            }
        }));
    }

    private Observable<UserCourseProgress> loadLocalUserProgress(int courseId) {
        // Reads the cache once, when this method runs, and emits that single value without
        // touching the network.
        return Observable.just(CourseLocalCache.getUserProgress(courseId));
    }

    private Observable<UserCourseProgress> loadRemoteUserProgress(int courseId) {
        return mModel.fetchUserProgress(courseId);
    }


    public void joinCourse(final int courseId) {
        // A tap while a join is pending is ignored rather than queued.
        if (joinInProgress) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            joinInProgress = true;
            mModel.joinCourse(courseId).subscribe(new BaseSubscriber<String>(activity) {
                @Override
                public void success(String s) {
                    mView.showJoinCourseUI(true, null, 0);
                    joinInProgress = false;
                }

                @Override
                public void failure(Throwable throwable) {
                    throwable.printStackTrace();
                    mView.showJoinCourseUI(false, null, 0);
                    joinInProgress = false;
                }
            });
        } else {
            // Offline, only a toast is shown and the View receives no join callback.
            ToastHelper.showLongMessage(getActivity(), getActivity().getString(R.string.network_unavailable));
            joinInProgress = false;
        }
    }

    /**
     * The model takes the id as a string. Offline, the failure goes to showErrorUI with code 256
     * instead of to showResetCourseUI.
     */
    public void resetCourse(int courseId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            addSubscription(mModel.resetCourse(String.valueOf(courseId)).subscribe(new BaseSubscriber<String>(activity) {
                @Override
                public void success(String s) {
                    mView.showResetCourseUI(true, s, 0);
                }

                @Override
                public void failure(Throwable throwable) {
                    throwable.printStackTrace();
                    mView.showResetCourseUI(false, null, -1);
                }
            }));
        } else {
            mView.showErrorUI(null, 256);
        }
    }

    public void requestCourseDetail(final int courseId) {
        Observable<CourseDetailModel> detailRequest;
        if (NetworkUtil.isNetworkAvailable(activity)) {
            networkAvailable = true;
            detailRequest = loadRemoteCourseDetail(courseId);
        } else {
            networkAvailable = false;
            detailRequest = loadLocalCourseDetail(courseId);
        }

        addSubscription(detailRequest.subscribe(new BaseSubscriber<CourseDetailModel>(activity) {

            @Override
            public void onStart() {

            }

            @Override
            public void success(CourseDetailModel courseDetailModel) {
                mView.showCourseDetailUI(courseDetailModel);

                // The cache key is the id from the returned model, not the requested id. With no
                // cached entry the whole model is saved; otherwise the cached entry is updated in
                // place through updateBaseInfo.
                if (courseDetailModel != null && networkAvailable) {
                    CourseDetailModel detailModel = CourseLocalCache.getCourseDetail(courseDetailModel.getCourseId());
                    if (detailModel == null) {
                        CourseLocalCache.saveCourseDetail(courseDetailModel);
                    } else {
                        detailModel.updateBaseInfo(courseDetailModel);
                    }
                }

            }

            @Override
            public void failure(Throwable throwable) {
                throwable.printStackTrace();
                // A failure while offline is not reported to the View; only a failed remote fetch
                // shows an error, with code 258.
                if (networkAvailable) {
                    mView.showErrorUI(throwable.getMessage(), 258);
                }

            }
        }));
    }

    private Observable<CourseDetailModel> loadRemoteCourseDetail(int courseId) {
        return mModel.fetchCourseDetail(courseId);
    }

    /**
     * Returns every stored HomeCourseBean row through an unfiltered ActiveAndroid query.
     */
    private List<HomeCourseBean> loadHomeCourses() {
        return new Select()
                .from(HomeCourseBean.class)
                .execute();
    }

    private Observable<CourseDetailModel> loadLocalCourseDetail(int courseId) {
        return Observable.just(CourseLocalCache.getCourseDetail(courseId));

    }


    /**
     * The presenter passes the errCode values 0, -1, 256 and 258 to these callbacks.
     */
    public interface View extends BaseView {
        void showCourseDetailUI(CourseDetailModel result);

        void showUserCourseProgressUI(UserCourseProgress result);

        void showUserCouseProgreeError(String errMsg, int errCode);

        void showErrorUI(String errMsg, int errCode);

        void showJoinCourseUI(boolean isSuccess, String errMsg, int errCode);

        void showResetCourseUI(boolean isSuccess, String errMsg, int errCode);
    }
}
