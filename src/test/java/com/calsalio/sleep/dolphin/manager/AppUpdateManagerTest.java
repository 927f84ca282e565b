package com.calsalio.sleep.dolphin.manager;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.CloudStandIn;
import com.calsalio.sleep.dolphin.DolphinApplication;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.service.ApkUpdateService;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;
import com.zalrivia.library.basecore.BaseCore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The version check that the main screen runs: a newer version on the server is offered in a
 * dialog, and confirming it starts the download service with that version, or the installer when
 * that version was downloaded already; the download service fetches the cloud's apk and offers to
 * install it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AppUpdateManagerTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":{}}");
        OkHttpManager.release();
        RetrofitManager.release();
        ReflectionHelpers.setStaticField(HetVersionUpdateManager.class, "instance", null);
        AppNetDelegate.initOkHttps(app);
        AppGlobalHost.setHostHttp(server.url());
        AppUpdateManager.getInstance().setState(AppUpdateManager.STATE_IDLE);
        // the file provider keeps the folders of an earlier test's application
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void aNewerVersionIsOfferedAndConfirmingStartsItsDownload() throws Exception {
        server.body = "{\"code\":0,\"data\":{\"mainVersion\":\"99999\",\"externalVersion\":\"9.9.9\","
                + "\"releaseNote\":\"faster sleep\",\"url\":\"http://127.0.0.1/app.apk\",\"status\":\"1\"}}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppUpdateManager.getInstance().checkAppVersion(activity);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(server.lastRequest(), server.lastRequest().startsWith("GET /" ));
        assertTrue(server.lastRequest(), server.lastRequest().contains("/app/cms/app/upgrade/getLatestVersion?"));
        assertTrue(server.lastRequest(), server.lastRequest().contains("packageName=" + activity.getPackageName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        ((View) ReflectionHelpers.getField(dialog, "mConfirmBtn")).performClick();

        Intent started = shadowOf(activity).getNextStartedService();
        assertNotNull(started);
        assertEquals(ApkUpdateService.class.getName(), started.getComponent().getClassName());
        assertNotNull("the download service is declared", activity.getPackageManager().resolveService(started, 0));
        AppVersionBean offered = (AppVersionBean) started.getSerializableExtra("appVersion");
        assertEquals("99999", offered.getMainVersion());
        assertEquals("http://127.0.0.1/app.apk", offered.getUrl());
    }

    @Test
    public void noDialogWhenTheServerHasNoNewerVersion() throws Exception {
        server.body = "{\"code\":0,\"data\":{\"mainVersion\":\"0\",\"externalVersion\":\"0.0.1\"}}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppUpdateManager.getInstance().checkAppVersion(activity);
        idleUntil(() -> !server.requests.isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(server.requests.toString(), 1,
                server.requests.stream().filter(r -> r.contains("getLatestVersion")).count());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aVersionAlreadyDownloadedIsOfferedForInstall() throws Exception {
        server.body = "{\"code\":0,\"data\":{\"mainVersion\":\"99999\",\"externalVersion\":\"9.9.9\",\"status\":\"1\"}}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(activity.getCacheDir(), "dolphin.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{0x50, 0x4b, 0x03, 0x04});
        }
        SharePreferencesUtil.putInt(activity, "appVersion", 99999);
        SharePreferencesUtil.putString(activity, "apkUri", apk.getAbsolutePath());

        AppUpdateManager.getInstance().checkAppVersion(activity);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((View) ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mConfirmBtn")).performClick();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    @Config(application = DolphinApplication.class)
    public void theMainScreenDownloadsTheCloudsVersionAndOffersToInstallIt() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            CloudStandIn.trust();
            BaseCore.helper().changeHost(cloud.host());
            Activity main = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            ((View) ReflectionHelpers.getField(offer, "mConfirmBtn")).performClick();
            Intent download;
            do {
                download = shadowOf(main).getNextStartedService();
            } while (download.getComponent() == null
                    || !ApkUpdateService.class.getName().equals(download.getComponent().getClassName()));

            Robolectric.buildIntentService(ApkUpdateService.class, download).create().handleIntent();
            idleUntil(() -> ShadowDialog.getLatestDialog() != offer);
            AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
            install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (started != null && !Intent.ACTION_VIEW.equals(started.getAction())) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(started);
            assertEquals("application/vnd.android.package-archive", started.getType());
            File apk = new File(SharePreferencesUtil.getString(main, "apkUri"));
            assertEquals(new File(CloudStandIn.folder(), "files/dolphin.apk").length(), apk.length());
        }
    }
}
