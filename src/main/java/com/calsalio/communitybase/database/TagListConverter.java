/*
 * Room type converter that turns a list of TagBean into JSON text with Gson and back. Null maps to
 * null in both directions.
 */
package com.calsalio.communitybase.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.communitybase.bean.TagBean;

import java.lang.reflect.Type;
import java.util.List;

public class TagListConverter {

    @TypeConverter
    public List<TagBean> deserialize(String value) {
        if (value == null) {
            return null;
        }
        Gson gson = new Gson();
        // The TypeToken keeps the element type TagBean, so Gson builds TagBean objects instead of
        // plain maps.
        Type type = new TypeToken<List<TagBean>>() {}.getType();
        return gson.fromJson(value, type);
    }

    @TypeConverter
    public String serialize(List<TagBean> value) {
        if (value == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.toJson(value);
    }
}
