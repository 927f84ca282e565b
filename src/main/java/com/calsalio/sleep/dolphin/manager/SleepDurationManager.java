package com.calsalio.sleep.dolphin.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.SleepDateUtil;
import com.calsalio.communitybase.TimeFormatUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.sleep.dolphin.biz.presenter.CoaxToSleepPresenter;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠时长管理器
 */
public class SleepDurationManager {
    private CoaxToSleepPresenter presenter;
    private Context context;

    public SleepDurationManager(Context context, CoaxToSleepPresenter presenter) {
        this.presenter = presenter;
        this.context = context;
    }

    /**
     * upload local sleep duration
     */
    public void uploadSleepDurations() {
        // Uploads all stored durations in one request; nothing is sent when none are stored.
        List<SleepDurationModel> dbDurations = SleepDurationModel.getSleepDurationList();
        if (dbDurations != null && dbDurations.size() > 0) {
            presenter.requestSleepDuration(JSON.toJSONString(dbDurations));
        }
    }

    /**
     * save sleep duration
     *
     * @param isSetSleep    sleep start or sleep stop
     * @param curSetSleepTm the recorded sleep time
     */
    public void recordSleepTime(boolean isSetSleep, String curSetSleepTm) {
        // Uploads when logged in and online; offline or logged out, the time is stored locally for
        // uploadSleepDurations to send later.
        if (LoginModelImpl.isLogin()) { //log in

            List<SleepDurationModel> sleepDurationList = new ArrayList<>();
            // curSetSleepTm must be at least 16 characters; characters 11 to 15 are taken as the
            // time, e.g. "2020-01-05 23:40:00" gives "23:40". The end time is the current hour and
            // minute only when isSetSleep is true, else empty.
            SleepDurationModel duration = new SleepDurationModel(SleepDateUtil.toDataTime(curSetSleepTm), curSetSleepTm.substring(11, 16),
                    isSetSleep ? TimeFormatUtil.formatHourMinute(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "");
            sleepDurationList.add(duration);

            // The list always holds one entry, so the size check below is always true.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                SleepDurationModel.saveSleepTime(isSetSleep, curSetSleepTm);
            } else {
                // upload sleep time to server
                if (sleepDurationList.size() > 0) {
                    presenter.saveSleepDuration(JSON.toJSONString(sleepDurationList));
                }
            }

        } else {//not log in
            //save sleep time to database
            SleepDurationModel.saveSleepTime(isSetSleep, curSetSleepTm);
        }
    }

    /**
     * ends the current sleep record
     */
    public void finishSleepRecord(String curSetSleepTm) {
        //clear the recorded sleep time
        SharePreferencesUtil.putString(context, "sleeptime", null);
        //save sleep stop time
        recordSleepTime(false, curSetSleepTm);
        //reset
        SharePreferencesUtil.putBoolean(context, "isclicksleep", false);
    }
}
