/*
 * Groups the sleep, course, tips and activity requests, which are all built the same way. A
 * HetParamsMerge is given the endpoint path and flags, and its getParams() map is posted through
 * the shared BaseApi instance to that same path. The response is parsed into the declared type:
 * list results pass a Gson TypeToken type and single beans pass a Class. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basemodule.model.SleepScheduleModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.component.course.model.HomeJoinedCourseBeanCopy;
import com.calsalio.sleep.dolphin.model.HomeRecommendBean;
import com.calsalio.sleep.dolphin.model.HomeRecommendReader;
import com.calsalio.sleep.dolphin.model.HomeSleepTipsBean;
import com.calsalio.sleep.dolphin.model.SleepCard;
import com.calsalio.sleep.dolphin.model.SleepInfoBean;
import com.calsalio.sleep.dolphin.model.SleepPlanCompState;

import java.util.List;

import rx.Observable;

/**
 * Has no fields of its own, and every method builds a fresh parameter set on each call.
 */
public class DolphinSleepApi extends BaseModel {

    //获取睡眠数据
    public Observable<SleepInfoBean> getSleepInfo(String dataTime) {

        // dataTime is passed through unchanged as text, and no format check is done here.
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/course/getSleepInfo")
                .accessToken(true)
                .sign(true)
                .add("dataTime", dataTime)
                .timeStamp(true)
                .isHttps(true);

        // The path string here repeats the one given to setPath, so changing one without the other
        // makes the two disagree.
        return BaseApi.getInstance().post("/app/it/zalrivia/course/getSleepInfo", mMergeParams.getParams(), new TypeToken<SleepInfoBean>() {
        }.getType());
    }


    //获取用户已添加的课程
    public Observable<List<HomeJoinedCourseBeanCopy>> getUserCourses() {

        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/course/getUserCourse")
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .isHttps(true);

        // A TypeToken is needed for List<HomeJoinedCourseBeanCopy> because a Class literal cannot
        // carry the element type past Java's type erasure.
        return BaseApi.getInstance().post("/app/it/zalrivia/course/getUserCourse", mMergeParams.getParams(), new TypeToken<List<HomeJoinedCourseBeanCopy>>() {
        }.getType());
    }


    /**获取当天计划完成状态
     * @return*/
    public Observable<SleepPlanCompState> getDaySleepPlan() {

        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/dolphin/sleep/getDaySleepPlan")
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true);

        // The result is not generic, so the Class literal is enough for parsing.
        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/getDaySleepPlan", mMergeParams.getParams(), SleepPlanCompState.class);
    }

    /**
     * 获取云课程列表
     */
    public Observable<List<HomeRecommendBean>> getNewCourses() {

        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/course/getNewCourse")
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .isHttps(true);

        return BaseApi.getInstance().post("/app/it/zalrivia/course/getNewCourse", mMergeParams.getParams(), new TypeToken<List<HomeRecommendBean>>() {
        }.getType());
    }

    //获取睡眠卡片
    public Observable<List<SleepCard>> getSleepCards() {
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/dolphin/sleep/getSleepCard")
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        // Like the other list calls, the TypeToken keeps the SleepCard element type for parsing.
        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/getSleepCard", mMergeParams.getParams(), new TypeToken<List<SleepCard>>() {
        }.getType());
    }

    //获取推荐文章
    public Observable<HomeSleepTipsBean> getSleepTips() {

        // This is the only request in this class without accessToken(true) or sign(true). It
        // always asks for type 1, page 1 and 50 rows, so items beyond the first 50 are never
        // fetched.
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/tips/getList")
                .add("type", "1")
                .add("pageIndex", "1")
                .add("pageRows", "50")
                .timeStamp(true)
                .isHttps(true);

        return BaseApi.getInstance().post("/app/it/zalrivia/tips/getList",
                mMergeParams.getParams(),
                HomeSleepTipsBean.class);
    }

    //判断是否有睡眠方案
    public Observable<String> isSleepPlan() {

        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/dolphin/sleep/isSleepPlan")
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true);

        // The raw response is returned as a String, and the caller has to interpret it.
        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/isSleepPlan", mMergeParams.getParams(), String.class);
    }


    /**
     * 获取计划时间
     *
     * @return
     */
    public Observable<SleepScheduleModel> getSleepPlan() {

        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/dolphin/sleep/getSleepPlan")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);

        // The result type SleepScheduleModel comes from the basemodule package, not from this
        // module's model package.
        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/getSleepPlan", mMergeParams.getParams(), SleepScheduleModel.class);
    }

    /**
     * 删除课程
     *
     * @return
     */
    public Observable<String> deleteCourse(int courseId) {

        // courseId + "" turns the int into its decimal text, so 42 becomes "42".
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/course/deleteCourse")
                .add("courseId", courseId + "")
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);

        return BaseApi.getInstance().post("/app/it/zalrivia/course/deleteCourse", mMergeParams.getParams(), String.class);
    }

    //睡眠书单夜读
    public Observable<List<HomeRecommendReader>> getRecommendReaders(int pageIndex, int pageRows) {

        // pageIndex and pageRows are sent as given with no range check, and are converted to text
        // the same way as courseId.
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/sleepLabel/recommendRead")
                .accessToken(true)
                .sign(true)
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .timeStamp(true)
                .isHttps(true);

        return BaseApi.getInstance().post("/app/it/zalrivia/sleepLabel/recommendRead", mMergeParams.getParams(), new TypeToken<List<HomeRecommendReader>>() {
        }.getType());
    }

    /**
     * 获取活动
     *
     * @return
     */
    public Observable<String> getActivities() {
        // displayArea is always sent as the text "2", and the result comes back as a raw String.
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/dolphin/sleep/getActivitysByDisplayArea")
                .add("displayArea", 2 + "")
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true);

        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/getActivitysByDisplayArea", mMergeParams.getParams(), String.class);
    }
}
