package com.calsalio.communitybase;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calsalio.basic.AppDelegate;
import com.calsalio.log.HetLogSdk;
import com.calsalio.log.save.LogType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The log SDK, as the app's start sets it up, keeps its log files under the app's own files folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LogWriterTest {

    @After
    public void tearDown() {
        // the basic library keeps the application and its cache; later tests bring their own
        ReflectionHelpers.setStaticField(AppDelegate.class, "app", null);
        ReflectionHelpers.setStaticField(AppDelegate.class, "appAcache", null);
    }

    @Test
    public void crashLogGoesUnderTheAppsFiles() throws Exception {
        // the folder is kept for the process; each test has a new application
        ReflectionHelpers.setStaticField(HetLogSdk.class, "processName", null);

        LogWriter.getInstance().writeTypedLog("java.lang.IllegalStateException: boom", LogType.crashLogType);

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                Application.getProcessName() + "/HetLog/" + LogType.crashLogType);
        for (int i = 0; i < 100 && (dir.list() == null || dir.list().length == 0); i++) {
            Thread.sleep(20);
        }
        assertTrue(dir.getPath(), dir.list() != null && dir.list().length == 1);
    }
}
