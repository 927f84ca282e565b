package com.calsalio.sleep.dolphin.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.sleep.dolphin.model.JifenTaskBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The points tasks "bind a phone" and "complete the profile" follow the signed-in user, kept in
 * the database: a sex, height or weight of "0" counts as not filled in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class JifenTaskManagerTest {

    @After
    public void tearDown() {
        ActiveAndroid.dispose();
    }

    private static HetUserInfoBean user(String sex) {
        HetUserInfoBean user = new HetUserInfoBean();
        user.setPhone("13800000000");
        user.setSex(sex);
        user.setHeight("170");
        user.setWeight("60000");
        user.setBirthday("1990-01-01");
        user.setCity("Shenzhen");
        return user;
    }

    @Test
    public void theTasksFollowTheUsersProfile() {
        JifenTaskManager.getInstance().updateTaskInfo(user("1"));
        JifenTaskBean task = JifenTaskManager.getInstance().getJifenTask();
        assertTrue(task.isBindPhone());
        assertTrue(task.isInfoAll());

        HetUserInfoBean unknownSex = user("0");
        unknownSex.setPhone("");
        JifenTaskManager.getInstance().updateTaskInfo(unknownSex);
        task = JifenTaskManager.getInstance().getJifenTask();
        assertFalse(task.isBindPhone());
        assertFalse(task.isInfoAll());
    }
}
