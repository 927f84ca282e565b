package com.zalrivia.library.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把可序列化的对象(如DeviceBean)存到本地，供低版本系统跨页面读取
 */
public class DeviceBeanSaveUtil {

    private static final String SP_NAME = "device_bean_save";

    /**
     * 保存对象，非Serializable的对象不保存
     */
    public static void saveObject(Context context, String key, Object object) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (!(object instanceof Serializable)) {
            sp.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.close();
            String value = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            sp.edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象，没有或读取失败为null
     */
    public static Object readObject(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
