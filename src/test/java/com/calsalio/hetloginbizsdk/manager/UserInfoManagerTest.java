package com.calsalio.hetloginbizsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.ACache;
import com.calsalio.hetloginbizsdk.HetLoginSdkDelegate;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The logged-in user that the whole app reads: kept in the cache and the database while a token
 * is stored, gone after logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppNetDelegate.initOkHttp(app);
        ActiveAndroid.initialize(app);
        HetLoginSdkDelegate.getInstance().init(app);
        // singletons of the process; each test has a new application
        ReflectionHelpers.setStaticField(UserInfoManager.class, "instance", null);
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        ActiveAndroid.dispose();
    }

    private static void login() {
        AuthModel authModel = new AuthModel();
        authModel.setAccessToken("token-1");
        authModel.setRefreshToken("refresh-1");
        TokenManager.getInstance().setAuthModel(authModel);
    }

    private static HetUserInfoBean user() {
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("10086");
        user.setUserName("Ann");
        user.setPhone("13800000000");
        user.setSex("2");
        user.setWeight("52000");
        return user;
    }

    @Test
    public void userIsReadBackOnlyWhileLoggedIn() {
        UserInfoManager.getInstance().setCurrentUser(user());
        assertNull(UserInfoManager.getInstance().getCurrentUser());

        login();
        HetUserInfoBean current = UserInfoManager.getInstance().getCurrentUser();
        assertNotNull(current);
        assertEquals("10086", current.getUserId());
        assertEquals("Ann", current.getUserName());
        assertNotNull(current.getLoginTime());
    }

    @Test
    public void userComesFromTheDatabaseWhenTheCacheIsGone() {
        login();
        UserInfoManager.getInstance().setCurrentUser(user());

        ACache.get(app).remove("userModel");

        HetUserInfoBean current = UserInfoManager.getInstance().getCurrentUser();
        assertNotNull(current);
        assertEquals("10086", current.getUserId());
        assertEquals("13800000000", current.getPhone());
        assertEquals("2", current.getSex());
        assertEquals("52000", current.getWeight());
    }

    @Test
    public void logoutDropsTokenAndUser() {
        login();
        UserInfoManager.getInstance().setCurrentUser(user());
        assertTrue(LoginManager.isLogin());

        LoginManager.logout();

        assertFalse(LoginManager.isLogin());
        assertNull(UserInfoManager.getInstance().getCurrentUser());
        login();
        assertNull(UserInfoManager.getInstance().getCurrentUser());
    }
}
