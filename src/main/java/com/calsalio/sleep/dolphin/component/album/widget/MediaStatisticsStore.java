/*
 * Keeps per-item play statistics as one JSON list in shared preferences under STATISTICS_KEY.
 * addClickCount and addDuration each load the whole list, find or create the record by id, add to
 * one counter and write the whole list back. load returns null when nothing is stored, and clear
 * writes null so the next load also returns null. Records are matched by id only; mediaId is
 * written only when a record is first created.
 */
package com.calsalio.sleep.dolphin.component.album.widget;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.sleep.dolphin.model.MediaStatisticsModel;

import java.util.ArrayList;
import java.util.List;

public class MediaStatisticsStore {
    /**
     * Public and not final, so every method reads whatever value this holds at call time.
     */
    public static String STATISTICS_KEY = "FM_MEDIA_STATISTICS";


    public static void addClickCount(Context context, int id, int mediaId, int count) {
        List<MediaStatisticsModel> statisticsModels = load(context);
        // Treats a missing and an empty stored list the same way and starts a new list, so the
        // first update creates the record.
        if (statisticsModels == null || statisticsModels.size() <= 0) {
            statisticsModels = new ArrayList<>();
        }
        MediaStatisticsModel model = findOrCreate(statisticsModels, id, mediaId);
        // Adds to the existing count rather than replacing it, so count is a delta and may be
        // negative.
        model.setClickCount(model.getClickCount() + count);
        save(context, statisticsModels);
    }

    public static List<MediaStatisticsModel> load(Context context) {
        String json = SharePreferencesUtil.getString(context, STATISTICS_KEY);
        // Both a missing key and an empty string read as no data.
        if (json == null || "".equals(json)) {
            return null;
        } else {
            // The TypeToken keeps the generic element type so Gson builds MediaStatisticsModel
            // entries rather than untyped maps.
            List<MediaStatisticsModel> statisticsModels = GsonUtil.getInstance().toObject(json, new TypeToken<List<MediaStatisticsModel>>() {
            }.getType());
            return statisticsModels;
        }
    }

    public static void addDuration(Context context, int id, int mediaId, long totalDuation) {
        List<MediaStatisticsModel> statisticsModels = load(context);
        if (statisticsModels == null || statisticsModels.size() <= 0) {
            statisticsModels = new ArrayList<>();
        }
        MediaStatisticsModel model = findOrCreate(statisticsModels, id, mediaId);
        model.setTotalDuration(model.getTotalDuration() + totalDuation);
        save(context, statisticsModels);
    }

    /**
     * A new record is appended to the list passed in, so the caller's later save stores it.
     * Example: if id 5 already exists with mediaId 42, a call with id 5 and mediaId 7 returns that
     * record unchanged, still with mediaId 42.
     */
    private static MediaStatisticsModel findOrCreate(List<MediaStatisticsModel> statisticsModels, int id, int mediaId) {
        MediaStatisticsModel model = findById(statisticsModels, id);
        if (model == null) {
            model = new MediaStatisticsModel();
            model.setId(id);
            model.setMediaId(mediaId);
            statisticsModels.add(model);
        }
        return model;
    }


    public static void save(Context context, List<MediaStatisticsModel> statisticsModels) {
        // A null list writes nothing, so the stored data stays as it was.
        if (statisticsModels == null) {
            return;
        }
        String json = GsonUtil.getInstance().toJson(statisticsModels);
        SharePreferencesUtil.putString(context, STATISTICS_KEY, json);
    }

    public static MediaStatisticsModel findById(List<MediaStatisticsModel> statisticsModels, int id) {
        if (statisticsModels == null) {
            return null;
        }
        // Linear scan that returns the first record with a matching id.
        for (MediaStatisticsModel model : statisticsModels) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    public static void clear(Context context) {
        SharePreferencesUtil.putString(context, STATISTICS_KEY, null);
    }
}
