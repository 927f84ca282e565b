/*
 * Wraps the sleep, label, article and activity endpoints behind one shared client that posts
 * through whichever Api object was last handed to getInstance. Each method builds its parameters
 * with a fresh HetParamsMerge, sets the path and turns on the https, access-token, timestamp and
 * sign options. It then hands the path, parameters, result type and the caller's subscriber to
 * api.post. Nothing is returned, so results and errors reach the caller only through that
 * subscriber. Methods whose result is a list pass a Gson Type built from a TypeToken, and the rest
 * pass a plain class.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.BayActivityModel;
import com.calsalio.sleep.dolphin.model.DayReportDataModel;
import com.calsalio.sleep.dolphin.model.DayReportTotalModel;
import com.calsalio.sleep.dolphin.model.LabelAnalysisModel;
import com.calsalio.sleep.dolphin.model.LabelArticleModel;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;
import com.calsalio.sleep.dolphin.model.ReportCalendarModel;
import com.calsalio.sleep.dolphin.model.ReportSummaryModel;
import com.calsalio.sleep.dolphin.model.SleepPlanCompState;
import com.calsalio.sleep.dolphin.model.SleepTimeModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Holds no state besides the current Api, so every caller of getInstance shares the same
 * transport.
 */
public class DolphinApiClient {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile DolphinApiClient instance;

    /**
     * Creates the single instance at most once, checking for null both before and inside the class
     * lock. On every call it then replaces api with the argument, so the Api passed most recently
     * is the one all later requests use, including requests made through references obtained
     * earlier.
     */
    public static DolphinApiClient getInstance(Api api) {
        if (instance == null) {
            synchronized (DolphinApiClient.class) {
                if (instance == null) {
                    instance = new DolphinApiClient();
                }
            }
        }
        instance.api = api;
        return instance;
    }

    /**
     * Set only by getInstance, and every request method calls post on it.
     */
    private Api api;

    /**
     * 获取睡眠报告
     *
     * @param relateDeviceIds 设备ID
     * @param dataTime        客户端时间
     * @param querytype       查询类型
     */
    public void getNewSleepReport(BaseSubscriber<ReportSummaryModel> subscriber, String relateDeviceIds, String dataTime, String querytype) {
        // Sends relateDeviceIds, dataTime and querytype (under the key type) and parses the reply
        // as one ReportSummaryModel.
        api.post("/app/it/zalrivia/dolphin/sleep/getNewSleepReport",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/dolphin/sleep/getNewSleepReport")
                        .add("relateDeviceIds", relateDeviceIds)
                        .add("dataTime", dataTime)
                        .add("type", querytype)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), ReportSummaryModel.class, subscriber);
    }

    /**
     * 设置用户标签
     */
    public void setUserLabel(BaseSubscriber<String> subscriber, String list) {
        // The list argument is forwarded unchanged as a single string parameter, and the reply
        // body is delivered as a String.
        api.post("/app/it/zalrivia/operate/setUserLabel",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/operate/setUserLabel")
                        .add("list", list)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), String.class, subscriber);
    }

    /**
     * 用户待定下一个睡眠计划
     */
    public void getNextSleepPlan(BaseSubscriber<String> subscriber) {
        // Takes no parameters of its own, so only the option flags go into the parameter map, and
        // the reply arrives as a raw String.
        api.post("/app/it/zalrivia/dolphin/sleep/nextSleepPlan",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/dolphin/sleep/nextSleepPlan")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), String.class, subscriber);
    }

    /**
     * 使用海豚记录睡眠的记录时间
     */
    public void getDaySleepTime(BaseSubscriber<SleepTimeModel> subscriber, String dataTime) {
        // Asks for the recorded sleep time of the day named by dataTime and parses the reply into
        // SleepTimeModel.
        api.post("/app/it/zalrivia/dolphin/sleep/getDaySleepTime",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/dolphin/sleep/getDaySleepTime")
                        .add("dataTime", dataTime)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), SleepTimeModel.class, subscriber);
    }

    /**
     * 当天计划完成状态
     */
    public void getDaySleepPlan(BaseSubscriber<SleepPlanCompState> subscriber) {
        // Like getNextSleepPlan it sends no business parameters, but the reply is parsed into
        // SleepPlanCompState instead of a String.
        api.post("/app/it/zalrivia/dolphin/sleep/getDaySleepPlan",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/dolphin/sleep/getDaySleepPlan")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), SleepPlanCompState.class, subscriber);
    }

    /**
     * 主页获取当月的睡眠数据是否存在标识
     */
    public void getMonthDateList(BaseSubscriber<List<ReportCalendarModel>> subscriber, String relateDeviceIds, String dataTime) {
        // The anonymous TypeToken subclass keeps the element type List of ReportCalendarModel,
        // which a plain class literal would lose to erasure, so Gson can build a typed list.
        Type type = new TypeToken<List<ReportCalendarModel>>() {
        }.getType();
        // Sends the device ids and dataTime and expects a list of calendar entries for the month
        // that contains that time.
        api.post("/app/it/zalrivia/dolphin/sleep/getMonthDateList",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/dolphin/sleep/getMonthDateList")
                        .add("relateDeviceIds", relateDeviceIds)
                        .add("dataTime", dataTime)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), type, subscriber);
    }

    /**
     * 获取报告日模式
     */
    public void getDayGradeReport(BaseSubscriber<DayReportDataModel> subscriber, String relateDeviceIds, String dataTime, String queryFlag) {
        // Uses the v4 summary path, while most methods here use /app/it/zalrivia.
        api.post("/v4/app/csleep/summary/getDayGradeReport",
                new HetParamsMerge()
                        .setPath("/v4/app/csleep/summary/getDayGradeReport")
                        .add("relateDeviceIds", relateDeviceIds)
                        .add("dataTime", dataTime)
                        .add("queryFlag", queryFlag)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), DayReportDataModel.class, subscriber);
    }

    /**
     * 获取标签列表
     */
    public void getLabelList(BaseSubscriber<List<LabelBean>> subscriber) {
        // Uses the same TypeToken approach as getMonthDateList, here for a list of LabelBean.
        Type type = new TypeToken<List<LabelBean>>() {
        }.getType();
        api.post("/app/it/zalrivia/operate/label/getLabelList",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/operate/label/getLabelList")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), type, subscriber);
    }

    /**
     * 获取日报告汇总
     *
     * @param relateDeviceIds deviceId
     * @param dataTime        客户端时间
     */
    public void getDayReportTotal(BaseSubscriber<DayReportTotalModel> subscriber, String relateDeviceIds, String dataTime) {

        // Unlike getDayGradeReport, which takes queryFlag from the caller, this method always
        // sends queryFlag as the fixed string 0 on the same v4 summary path prefix.
        api.post("/v4/app/csleep/summary/getDayReportTotal",
                new HetParamsMerge()
                        .setPath("/v4/app/csleep/summary/getDayReportTotal")
                        .add("relateDeviceIds", relateDeviceIds)
                        .add("dataTime", dataTime)
                        .add("queryFlag", "0")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), DayReportTotalModel.class, subscriber);
    }

    /**
     * 获取标签选择
     *
     * @param dataTime 客户端时间
     */
    public void getUserLabel(BaseSubscriber<List<LocalLabelBean>> subscriber, String dataTime) {
        // A TypeToken again supplies the generic list type, so the reply is read as a List of
        // LocalLabelBean.
        Type type = new TypeToken<List<LocalLabelBean>>() {
        }.getType();
        // Sends only dataTime besides the option flags.
        api.post("/app/it/zalrivia/operate/getUserLabel",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/operate/getUserLabel")
                        .add("dataTime", dataTime)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), type, subscriber);
    }

    /**
     * Pages through label analysis entries, with pageIndex and pageRows turned into decimal
     * strings; for example, 2 and 10 become "2" and "10".
     */
    public void getLabelAnalysisList(BaseSubscriber<List<LabelAnalysisModel>> subscriber, String dataTime, String labelIds, int pageIndex, int pageRows) {
        Type type = new TypeToken<List<LabelAnalysisModel>>() {
        }.getType();
        // labelIds + "" leaves a string unchanged but turns null into the text null, so an absent
        // id list is still sent as a value.
        api.post("/app/it/zalrivia/sleepLabel/getAnalysisList",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/sleepLabel/getAnalysisList")
                        .add("dataTime", dataTime)
                        .add("labelIds", labelIds + "")
                        .add("pageIndex", pageIndex + "")
                        .add("pageRows", pageRows + "")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), type, subscriber);
    }

    /**
     * 睡眠百科列表接口
     *
     * @param labelIds 标签id
     */
    public void getArticleList(BaseSubscriber<List<LabelArticleModel>> subscriber, String dataTime, String labelIds, int pageIndex, int pageRows) {
        Type type = new TypeToken<List<LabelArticleModel>>() {
        }.getType();
        // Builds the same five parameters as getLabelAnalysisList against the article list path,
        // so the two can be paged with identical arguments.
        api.post("/app/it/zalrivia/sleepLabel/getArticleList",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/sleepLabel/getArticleList")
                        .add("dataTime", dataTime)
                        .add("labelIds", labelIds + "")
                        .add("pageIndex", pageIndex + "")
                        .add("pageRows", pageRows + "")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), type, subscriber);
    }

    /**
     * Fetches the activity list with no parameters beyond the option flags and reads it as a List
     * of BayActivityModel through a TypeToken.
     */
    public void getDolphinCoveList(BaseSubscriber<List<BayActivityModel>> subscriber) {
        Type type = new TypeToken<List<BayActivityModel>>() {
        }.getType();
        api.post("/app/it/zalrivia/invite/getDolphinCoveList",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/invite/getDolphinCoveList")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), type, subscriber);
    }

}
