/*
 * Keeps one stored task-status record in step with the user's profile through ActiveAndroid. Both
 * methods read the first JifenTaskBean row, or a fresh bean if the table is empty. updateTaskInfo
 * then sets the bind-phone and complete-info flags from the user and saves.
 */
package com.calsalio.sleep.dolphin.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.activeandroid.query.Select;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.sleep.dolphin.model.JifenTaskBean;

/**
 * 积分任务管理器
 */
public class JifenTaskManager {
    private JifenTaskManager() {
    }

    private static final JifenTaskManager INSTANCE = new JifenTaskManager();

    public static JifenTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * A fresh bean returned for an empty table is not saved, so changes to it are lost unless the
     * caller saves it.
     */
    public JifenTaskBean getJifenTask() {
        JifenTaskBean jifenTaskBean = new Select().from(JifenTaskBean.class).executeSingle();
        if (jifenTaskBean == null) {
            jifenTaskBean = new JifenTaskBean();
        }
        return jifenTaskBean;
    }

    public void updateTaskInfo(@NonNull HetUserInfoBean user) {
        JifenTaskBean jifenTaskBean = new Select().from(JifenTaskBean.class).executeSingle();
        if (jifenTaskBean == null) {
            jifenTaskBean = new JifenTaskBean();
        }
        if (TextUtils.isEmpty(user.getPhone())) {
            jifenTaskBean.setBindPhone(false);
        } else {
            jifenTaskBean.setBindPhone(true);
        }
        // Info counts as complete only when sex, height and weight are non-empty and not "0" and
        // birthday and city are non-empty; e.g. height "0" sets false.
        if (TextUtils.isEmpty(user.getSex()) || "0".equals(user.getSex()) ||
                TextUtils.isEmpty(user.getHeight()) || "0".equals(user.getHeight()) ||
                TextUtils.isEmpty(user.getWeight()) || "0".equals(user.getWeight()) ||
                TextUtils.isEmpty(user.getBirthday()) || TextUtils.isEmpty(user.getCity())) {
            jifenTaskBean.setInfoAll(false);
        } else {
            jifenTaskBean.setInfoAll(true);
        }
        // Saving a fresh bean adds the row that later executeSingle calls read back.
        jifenTaskBean.save();
    }
}
