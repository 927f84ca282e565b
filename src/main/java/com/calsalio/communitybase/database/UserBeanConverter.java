/*
 * Room type converter that writes a UserBean as JSON text with Gson and parses it back, and
 * FeedDao_Impl uses it for the userInfo column. Null maps to null in both directions.
 */
package com.calsalio.communitybase.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.communitybase.bean.UserBean;

import java.lang.reflect.Type;

public class UserBeanConverter {

    @TypeConverter
    public UserBean deserialize(String value) {
        if (value == null) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<UserBean>() {}.getType();
        return gson.fromJson(value, type);
    }

    @TypeConverter
    public String serialize(UserBean value) {
        if (value == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.toJson(value);
    }
}
