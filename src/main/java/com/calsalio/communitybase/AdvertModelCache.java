package com.calsalio.communitybase;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalio.sleep.dolphin.component.activitys.model.AdvertModel;
import com.google.gson.Gson;

/**
 * The advert to show next, kept as JSON in the app's preferences.
 */
public class AdvertModelCache {
    private static final String PREFS_NAME = "advert_cache";
    private static final String KEY_ADVERT = "advert";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveAdvert(Context context, AdvertModel model) {
        prefs(context).edit().putString(KEY_ADVERT, new Gson().toJson(model)).apply();
    }

    public static void clearAdvert(Context context) {
        prefs(context).edit().remove(KEY_ADVERT).apply();
    }

    /**
     * The kept advert, or null when there is none.
     */
    public static AdvertModel getAdvert(Context context) {
        String json = prefs(context).getString(KEY_ADVERT, null);
        return json == null ? null : new Gson().fromJson(json, AdvertModel.class);
    }
}
