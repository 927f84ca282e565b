package com.calsalio.communitybase;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.component.course.model.CourseDetailModel;
import com.calsalio.sleep.dolphin.component.course.model.HomeJoinedCourseBeanCopy;
import com.calsalio.sleep.dolphin.model.UserCourseProgress;
import com.google.gson.reflect.TypeToken;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;

import java.util.List;

import rx.Observable;

/**
 * Course requests of the course list and detail screens.
 */
public class CourseService extends BaseModel {

    private static HetParamsMerge params(String path) {
        return new HetParamsMerge().setPath(path)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .isHttps(true);
    }

    /**
     * A page of courses; status and tag filter the list (0 for all).
     */
    public Observable<List<HomeJoinedCourseBeanCopy>> getCourseList(String pageIndex, String pageRows, int status, int tag) {
        final String path = "/app/it/zalrivia/course/getCourseList";
        return BaseApi.getInstance().post(path, params(path)
                .add("pageIndex", pageIndex)
                .add("pageRows", pageRows)
                .add("status", String.valueOf(status))
                .add("tag", String.valueOf(tag))
                .getParams(), new TypeToken<List<HomeJoinedCourseBeanCopy>>() {
        }.getType());
    }

    public Observable<CourseDetailModel> fetchCourseDetail(int courseId) {
        final String path = "/app/it/zalrivia/course/getCourseDetail";
        return BaseApi.getInstance().post(path, params(path)
                .add("courseId", String.valueOf(courseId))
                .getParams(), CourseDetailModel.class);
    }

    public Observable<UserCourseProgress> fetchUserProgress(int courseId) {
        final String path = "/app/it/zalrivia/course/getUserCourseProgress";
        return BaseApi.getInstance().post(path, params(path)
                .add("courseId", String.valueOf(courseId))
                .getParams(), UserCourseProgress.class);
    }

    public Observable<UserCourseProgress> getUserCourseProgress(int courseId) {
        return fetchUserProgress(courseId);
    }

    /**
     * Marks the given day of the course as finished and returns the new progress.
     */
    public Observable<UserCourseProgress> completeCourse(int courseId, int dailyCourseNo) {
        final String path = "/app/it/zalrivia/course/completeCourse";
        return BaseApi.getInstance().post(path, params(path)
                .add("courseId", String.valueOf(courseId))
                .add("dailyCourseNo", String.valueOf(dailyCourseNo))
                .getParams(), UserCourseProgress.class);
    }

    public Observable<String> joinCourse(int courseId) {
        final String path = "/app/it/zalrivia/course/joinCourse";
        return BaseApi.getInstance().post(path, params(path)
                .add("courseId", String.valueOf(courseId))
                .getParams(), String.class);
    }

    public Observable<String> joinUserCourse(int courseId) {
        return joinCourse(courseId);
    }

    /**
     * Starts the course again from its first day.
     */
    public Observable<String> resetCourse(String courseId) {
        final String path = "/app/it/zalrivia/course/restartCourse";
        return BaseApi.getInstance().post(path, params(path)
                .add("courseId", courseId)
                .getParams(), String.class);
    }

    public Observable<String> restartUserCourse(String courseId) {
        return resetCourse(courseId);
    }
}
