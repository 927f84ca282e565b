/*
 * Room type converter that stores a FeedBean as JSON text through Gson and parses it back when
 * read. Null maps to null in both directions, and malformed JSON makes Gson throw while reading.
 */
package com.calsalio.communitybase.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.communitybase.bean.FeedBean;

import java.lang.reflect.Type;

public class FeedBeanConverter {

    @TypeConverter
    public FeedBean deserialize(String value) {
        if (value == null) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<FeedBean>() {}.getType();
        return gson.fromJson(value, type);
    }

    @TypeConverter
    public String serialize(FeedBean value) {
        if (value == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.toJson(value);
    }
}
