package com.calsalio.hetloginbizsdk.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * The avatar's camera: the picture's place handed to the camera app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhotoManagerTest {

    @Test
    public void theCameraGetsAPlaceItMayWriteFromAnotherApp() throws Exception {
        // the file provider keeps the folders of an earlier test's application
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoManager.getInstance().openCamera(activity);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        try {
            // what Android 7 and later do for an app that targets them, as the intent leaves for the camera
            StrictMode.enableDeathOnFileUriExposure();
            camera.prepareToLeaveProcess(activity);
        } finally {
            StrictMode.setVmPolicy(policy);
        }
        // the camera app writes its picture there
        OutputStream out = activity.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        out.write(1);
        out.close();
    }
}
