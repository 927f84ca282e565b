/*
 * Turns a CommentBean list into a JSON string with Gson and back, returning null for null input in
 * both directions.
 */
package com.calsalio.communitybase.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.communitybase.bean.CommentBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 评论转换器
 */
public class CommentConverter {
    
    @TypeConverter
    public String toJsonString(List<CommentBean> comments) {
        if (comments == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.toJson(comments);
    }
    
    @TypeConverter
    public List<CommentBean> toCommentList(String value) {
        if (value == null) {
            return null;
        }
        Gson gson = new Gson();
        // The TypeToken keeps the List<CommentBean> element type that erasure would lose, so Gson
        // builds CommentBean elements.
        Type type = new TypeToken<List<CommentBean>>() {}.getType();
        return gson.fromJson(value, type);
    }
}
