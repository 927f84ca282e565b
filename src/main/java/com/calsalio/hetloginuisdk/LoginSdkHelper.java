/*
 * Sets up the login SDK and stores user-agreement strings in shared preferences. init passes a
 * context to the SDK delegate and then registers the user-info model class, while each save method
 * writes its two keys independently of each other.
 */
package com.calsalio.hetloginuisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.HetLoginSdkDelegate;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

public class LoginSdkHelper {
    public static void init(Context ctx) {
        // Only an Activity is swapped for its application context; any other Context is passed
        // through unchanged.
        if (ctx instanceof Activity) {
            ctx = ctx.getApplicationContext();
        }
        HetLoginSdkDelegate.getInstance().init(ctx);
        registerModels();
    }

    public static void registerModels() {
        AppDelegate.addModelClass(HetUserInfoBean.class);
    }

    public static void saveAgreementNameCompany(Context context, String name, String company) {
        // A null or empty value is skipped, so any earlier value under that key stays stored; the
        // other key is still written.
        if (!TextUtils.isEmpty(name))
            SharePreferencesUtil.putString(context, "USER_AGREEMENT_NAME", name);
        if (!TextUtils.isEmpty(company))
            SharePreferencesUtil.putString(context, "USER_AGREEMENT_COMPANY", company);
    }

    public static void saveAgreementTitleUrl(Context context, String title, String url) {
        if (!TextUtils.isEmpty(title))
            SharePreferencesUtil.putString(context, "USER_AGREEMENT_TITLE", title);
        if (!TextUtils.isEmpty(url))
            SharePreferencesUtil.putString(context, "USER_AGREEMENT_URL", url);
    }
}
