/*
 * Saves Java-serialized objects as Base64 strings in SharedPreferences and reads them back.
 * getPreferences picks the store on every call: a file named after the current user's id while
 * someone is logged in, otherwise the app's default preferences. As a result, a value saved under
 * one user is not seen after logout or a user switch. saveObject serializes the object,
 * Base64-encodes it and commits synchronously, and getObject reverses those steps.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.activeandroid.Model;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

public class PreferenceUtil {
    public static SharedPreferences getPreferences(Context context) {
        if (LoginModelImpl.isLogin()) {// 登陆了
            Model user = UserInfoManager.getInstance().getCurrentUser();
            if (user != null) {
                // The file name is "u" followed by the user's id, so a user with id 42 gets the
                // file "u42".
                return context.getSharedPreferences("u" + user.getId(), Context.MODE_PRIVATE);
            }
        }
        // This is reached when nobody is logged in, or when the login check passes but no current
        // user is loaded.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 存对象
     */
    public static boolean saveObject(Context context, String prefName, Object obj) {
        if (null == context) {
            return false;
        }
        SharedPreferences preferences = getPreferences(context);

        if (null == obj) {
            // Passing a null object deletes the key instead of storing anything, and the commit
            // result is returned.
            return preferences.edit().remove(prefName).commit();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);

            // Base64.DEFAULT inserts line breaks into long output, and getObject decodes with the
            // same flag so the breaks are accepted.
            byte[] buffer = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
            String saveVal;
            saveVal = new String(buffer, "UTF-8");
            return preferences.edit().putString(prefName, saveVal).commit();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A return in finally replaces any earlier return, so a failure while closing
                // gives false even after a successful commit.
                return false;
            }
        }
        return false;

    }

    /**
     * 取对象
     */
    public static Object getObject(Context context, String prefName) {
        if (null == context) {
            return null;
        }

        String bProcessData = getPreferences(context).getString(prefName, null);
        if (TextUtils.isEmpty(bProcessData)) {
            return null;
        }

        // If UTF-8 conversion fails, this empty array is kept, ObjectInputStream fails on it, and
        // null is returned.
        byte[] decodeBuffer = new byte[0];
        try {
            decodeBuffer = Base64.decode(bProcessData.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(decodeBuffer);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bais.close();
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

}
