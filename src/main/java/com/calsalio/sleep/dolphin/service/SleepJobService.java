/*
 * Runs a scheduled job that starts a SleepHelper built with this service as its context, then at
 * once calls jobFinished and asks for a reschedule.
 */
package com.calsalio.sleep.dolphin.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.calsalio.communitybase.SleepHelper;
import com.calsalio.log.Logc;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SleepJobService extends JobService {

     SleepHelper sleepHelper = new SleepHelper(this);

    @Override
    public boolean onStartJob(JobParameters params) {

        sleepHelper.start();
        jobFinished(params, true);
        Logc.d("SleepJobService", "-------- "+" onStartJob " + " --- " + System.currentTimeMillis() );
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        Logc.d("SleepJobService", "-------- "+" onStopJob " + " --- " + System.currentTimeMillis() );
        // Returning false tells the scheduler not to retry when the job is stopped early.
        return false;
    }
}
