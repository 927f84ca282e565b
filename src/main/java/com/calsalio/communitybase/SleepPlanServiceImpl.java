package com.calsalio.communitybase;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.commonservices.callback.SleepPlanService;

/**
 * The sleep plan module's service for the app: when the user signs out, or is signed out because
 * the account signed in elsewhere, the plan of that user is switched off on this phone, so no
 * bedtime reminders run for the next user.
 */
public class SleepPlanServiceImpl implements SleepPlanService {
    private final Context context;

    public SleepPlanServiceImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void loginOut(Context context, String errorcode) {
        clearPlan(context);
    }

    @Override
    public void otherLogin(Activity activity, Object msg) {
        clearPlan(activity);
    }

    private void clearPlan(Context context) {
        Context ctx = context != null ? context : this.context;
        SharePreferencesUtil.putBoolean(ctx, "toggle_sleep_plan", false);
        SharePreferencesUtil.putBoolean(ctx, "open_sleep_plan_set", false);
    }

    @Override
    public Context getContext() {
        return context;
    }
}
