package com.calsalio.hetlogmanagersdk.upload;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.log.HetLogSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Log upload: the log SDK's start intent reaches the upload service, which zips the kept crash
 * logs, sends them to the cloud and drops them once the cloud has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LogUploadServiceTest {

    private static final String UPLOAD = "POST /v1/app/cms/app/upgrade/upload";

    /** the service takes its folders from the log SDK's root once, when its class loads */
    private static File root;

    private LoopbackServer server;
    private File crash;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":\"ok\"}");
        // the app's start hands the application to the basic library (which starts Fresco)
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        AppDelegate.initHttp(app);
        OkHttpManager.release();
        RetrofitManager.release();
        AppNetDelegate.initOkHttps(app);
        AppGlobalHost.setHostHttp(server.url());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        handler = Thread.getDefaultUncaughtExceptionHandler();
        if (root == null) {
            root = Files.createTempDirectory("logroot").toFile();
        }
        HetLogSdk.getInstance().init(app);
        // the configured name is a folder under the files folder, which each test has anew
        HetLogSdk.getInstance().configure(app, app.getFilesDir().toPath().relativize(root.toPath()).toString());
        File crashDir = new File(root, "HetLog/crash_log");
        assertTrue(crashDir.mkdirs());
        crash = new File(crashDir, "crash-2026-12-13.log");
        try (FileOutputStream out = new FileOutputStream(crash)) {
            out.write("java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    @After
    public void tearDown() {
        deleteAll(new File(root, "HetLog"));
        // the basic library keeps the application and its cache; later tests bring their own
        ReflectionHelpers.setStaticField(AppDelegate.class, "app", null);
        ReflectionHelpers.setStaticField(AppDelegate.class, "appAcache", null);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void keptCrashLogsAreZippedSentAndDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HetLogSdk.getInstance().startUpload();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        ResolveInfo target = app.getPackageManager().resolveService(start, 0);
        assertNotNull("the start intent reaches a service", target);
        assertEquals(LogUploadService.class.getName(), target.serviceInfo.name);

        LogUploadService service = Robolectric.buildService(LogUploadService.class, start).create().get();
        service.onHandleIntent(start);
        File staged = new File(root, "HetLog/log/Upload");
        idleUntil(() -> !staged.exists());

        assertEquals(server.requests.toString(), 1, server.bodiesOf(UPLOAD).size());
        String body = server.bodiesOf(UPLOAD).get(0);
        assertTrue(body.contains("name=\"fileType\""));
        assertTrue(body.contains("crash-2026-12-13.log"));
        assertFalse(crash.exists());
        assertFalse(staged.exists());
    }

    @Test
    public void aRefusedUploadKeepsTheLogsForTheNextRun() throws Exception {
        server.body = "{\"code\":100022800,\"msg\":\"refused\"}";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LogUploadService.class);
        LogUploadService service = Robolectric.buildService(LogUploadService.class, start).create().get();
        service.onHandleIntent(start);
        File zips = new File(root, "HetLog/log/UploadZip");
        idleUntil(() -> !zips.exists());

        assertEquals(1, server.bodiesOf(UPLOAD).size());
        assertFalse(zips.exists());
        assertTrue(new File(root, "HetLog/log/Upload/crash-2026-12-13.log").exists());
    }

    @Test
    public void nothingIsSentOffWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Intent start = new Intent(app, LogUploadService.class);
        LogUploadService service = Robolectric.buildService(LogUploadService.class, start).create().get();
        service.onHandleIntent(start);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.bodiesOf(UPLOAD).isEmpty());
        assertTrue(crash.exists());
    }
}
