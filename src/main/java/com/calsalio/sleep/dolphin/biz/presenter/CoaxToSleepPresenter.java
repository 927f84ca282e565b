/*
 * Drives a sleep screen's server calls: sleep-duration upload, user label submission and a label
 * catalogue. Each request is wrapped in a BaseSubscriber built with activity and registered
 * through addSubscription, and results reach the screen through the nested View callbacks after
 * casting mView. loadLabelList combines locally stored labels, a built-in default list and a
 * network fetch, choosing among them by connectivity and the stored update time.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.sleep.dolphin.biz.api.UserSleepApi;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Note:
 * 助眠时长Presenter
 */

public class CoaxToSleepPresenter extends BasePresenter<UserSleepApi,CoaxToSleepPresenter.View> {

    /**
     * Uploads timeRange with the same setSleepList call that saveSleepDuration uses, but hands the
     * server reply string to the view; a failure is ignored, so the view gets no callback at all.
     */
    public void requestSleepDuration(String timeRange) {
        addSubscription(mModel.setSleepList(timeRange).subscribe(new BaseSubscriber<String>(activity) {
            @Override
            public void success(String s) {
                ((View)mView).setSleepDurationSuccess(s);
            }

            @Override
            public void failure(Throwable e) {

            }
        }));
    }

    /**
     * Fire-and-forget save; the view is never told whether it worked. A failed save is kept
     * locally, so requestSleepDuration sends it later.
     */
    public void saveSleepDuration(final String timeRange) {
        addSubscription(mModel.setSleepList(timeRange).subscribe(new BaseSubscriber<String>(activity) {
            @Override
            public void success(String s) {

            }

            @Override
            public void failure(Throwable e) {
                // On failure the JSON array in timeRange is parsed into SleepDurationModel rows
                // and each one is stored through save().
                for (SleepDurationModel model : JSON.parseArray(timeRange, SleepDurationModel.class)) {
                    model.save();
                }
            }
        }));
    }

    /**
     * isRefresh is passed back unchanged on both the success and failure paths, so the view can
     * match the reply to the kind of load it started.
     */
    public void loadData(final boolean isRefresh, String time) {
        addSubscription(mModel.setUserLabel(time).subscribe(new BaseSubscriber<String>(activity) {
            @Override
            public void success(String s) {
                ((View) mView).setDataSuccess(isRefresh, s);
            }

            @Override
            public void failure(Throwable e) {
                ((View) mView).setDataFailure(isRefresh, e);
            }
        }));
    }

    /**
     * 加载标签列表
     */
    public void loadLabelList(Context context, final boolean isDefault) {
        List<LabelBean.SubCategoryListBean> subCategoryListBeans = new ArrayList<>();

        // A successful fetch below writes both keys; the time is what the refresh check compares
        // against now, and the label JSON is the cache shown offline or on fallback.
        Long updateTime = SharePreferencesUtil.getLong(context, "key_update_label_time");
        String labels = SharePreferencesUtil.getString(context, "key_all_label");
        String copyAllLabel = "[{\"sleepLabelList\":[{\"imgUrl\":\"http://files.example:8080/group1/M00/13/AF/Cvtlhlj_FjSATZV0AAAEkishkvg571.png\",\"labelId\":6,\"labelName\":\"\u8d56\u5e8a\"},{\"imgUrl\":\"\",\"labelId\":5,\"labelName\":\"\u5348\u4f11\"}],\"subCategoryId\":4,\"subCategoryName\":\"\u884c\u4e3a\"},{\"sleepLabelList\":[{\"imgUrl\":\"http://files.example:8080/group1/M00/13/AE/Cvtlhlj_EuWAEScmAAAEugwgPMY841.png\",\"labelId\":1,\"labelName\":\"\u5403\u836f\"}],\"subCategoryId\":1,\"subCategoryName\":\"\u7528\u836f\"},{\"sleepLabelList\":[{\"imgUrl\":\"http://files.example:8080/group1/M00/13/AE/Cvtlhlj_E7aAW9Y5AAAFdrtYM3g716.png\",\"labelId\":2,\"labelName\":\"\u8fd0\u52a8\"}],\"subCategoryId\": 2,\"subCategoryName\":\"\u8fd0\u52a8\"},{\"sleepLabelList\":[{\"imgUrl\":\"http://files.example:8080/group1/M00/0B/97/Cvtlp1j_FG-Ac4cuAAADwfJVq4M963.png\",\"labelId\": 3,\"labelName\":\"\u5438\u70df\"},{\"imgUrl\":\"http://files.example:8080/group1/M00/13/AF/Cvtlhlj_FbqAMY0GAAAFWz17-9o228.png\",\"labelId\":4,\"labelName\":\"\u559d\u8336\"}],\"subCategoryId\":3,\"subCategoryName\":\"\u996e\u98df\"}]";

        // With nothing stored yet, the built-in default list stands in, so the parse below always
        // has JSON to read.
        if (TextUtils.isEmpty(labels)) {
            labels = copyAllLabel;
        }

        // Parsed up front and made final so the offline path, the no-refresh path and both
        // fallback callbacks share one list.
        final List<LabelBean.SubCategoryListBean> subCategoryListBeansCache = (List<LabelBean.SubCategoryListBean>)
                GsonUtil.getInstance().toObject(labels, new TypeToken<List<LabelBean.SubCategoryListBean>>() {
                }.getType());

        // Offline, the cached or default list is shown with isDefault forced to true and no
        // request is made.
        if (!NetworkUtil.isNetworkAvailable(activity)) {//无网也显示默认标签
            ((View) mView).getLabelListSuccess(subCategoryListBeansCache, true);
            return;
        }

        // The server is asked only when the helper reports a gap of at least 6 between updateTime
        // and now; otherwise the cached list is shown with isDefault true.
        if (ChineseDateTimeUtils.isWithinDayHourGapAtLeast(updateTime, System.currentTimeMillis(), 6)) {//6小时更新一次

            addSubscription(mModel.getLabelList().subscribe(new BaseSubscriber<List<LabelBean>>(activity) {
                @Override
                public void success(List<LabelBean> s) {
                    // Only a non-empty sub-category list in the first element counts as fresh
                    // data: it is shown with isDefault false, then stored with the current time,
                    // which restarts the interval. Any other reply, or a failure, falls back to
                    // the cached list with the caller's isDefault.
                    if (s != null && s.size() > 0 && s.get(0) != null && s.get(0).getSubCategoryList() != null && s.get(0).getSubCategoryList().size() > 0) {
                        ((View) mView).getLabelListSuccess(s.get(0).getSubCategoryList(), false);
                        SharePreferencesUtil.putString(context, "key_all_label", JSON.toJSONString(s.get(0).getSubCategoryList()));
                        SharePreferencesUtil.putLong(context, "key_update_label_time", System.currentTimeMillis());
                    } else {
                        ((View) mView).getLabelListSuccess(subCategoryListBeansCache, isDefault);
                    }
                }

                @Override
                public void failure(Throwable e) {
                    ((View) mView).getLabelListSuccess(subCategoryListBeansCache, isDefault);
                }
            }));
        } else {
            ((View) mView).getLabelListSuccess(subCategoryListBeansCache, true);
        }
    }

    @Override
    public void onCreate() {

    }

    public interface View extends BaseView {
        void setDataSuccess(boolean isRefresh, String s);

        void setDataFailure(boolean isRefresh, Throwable e);

        void setSleepDurationSuccess(String s);

        void getLabelListSuccess(List<LabelBean.SubCategoryListBean> subCategoryList, boolean isDefault);
    }
}
