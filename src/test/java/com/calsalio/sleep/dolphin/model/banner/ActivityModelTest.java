package com.calsalio.sleep.dolphin.model.banner;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

/**
 * Home's activity banner records, read from the server's list as HomePresenter reads them.
 */
public class ActivityModelTest {

    @Test
    public void aRecordWithAHexActivityIdIsRead() {
        List<ActivityModel> activitys = new Gson().fromJson("[{\"activityId\":\"4f3e93d7b7b1484ba95fe15b0f9f0b45\","
                + "\"activityTitle\":\"Sleep week\",\"displayArea\":1}]", new TypeToken<List<ActivityModel>>() {
        }.getType());

        assertEquals("4f3e93d7b7b1484ba95fe15b0f9f0b45", activitys.get(0).getActivityId());
        assertEquals("Sleep week", activitys.get(0).getActivityTitle());
    }
}
