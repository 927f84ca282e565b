package com.calsalio.basic.data.api.login;

import android.app.Application;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.HttpErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ConnectException;
import java.nio.file.Files;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A sign-in keeps the account in the login cache, and not the password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoginPresenterTest {

    @Test
    public void signInCachesTheAccountWithoutThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AppDelegate.class, "app", app);
        ReflectionHelpers.setStaticField(AppNetDelegate.class, "app", app);
        ReflectionHelpers.setStaticField(LoginCache.class, "instance", null);
        LoginPresenter presenter = new LoginPresenter();
        final boolean[] signedIn = new boolean[1];
        presenter.setVM(new LoginContract.View() {
            @Override
            public void loginSuccess() {
                signedIn[0] = true;
            }

            @Override
            public void loginFailed(String msg) {
            }
        }, (account, password) -> Observable.just(new AuthModel()));

        presenter.login("13800000000", "sleep123");

        assertTrue(signedIn[0]);
        assertEquals("13800000000", LoginCache.getInstance().get().getUserName());
        File cached = new File(new File(app.getCacheDir(), "logincache"), "LoginCache");
        assertFalse(new String(Files.readAllBytes(cached.toPath()), "ISO-8859-1").contains("sleep123"));
    }

    @Test
    public void signInWithNoNetworkTellsTheView() {
        LoginPresenter presenter = new LoginPresenter();
        final String[] failed = new String[1];
        presenter.setVM(new LoginContract.View() {
            @Override
            public void loginSuccess() {
            }

            @Override
            public void loginFailed(String msg) {
                failed[0] = msg;
            }
        }, (account, password) -> Observable.<AuthModel>error(new ConnectException("Failed to connect")));

        presenter.login("13800000000", "sleep123");

        assertEquals(HttpErrorCode.NETWORD_ERROR_STRING, failed[0]);
    }
}
