package com.calsalio.basic.base;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.calsalio.basic.model.HetPromptDialogEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A prompt posted under "version_dialog" (the version update) shows on the started screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HetBaseActivityTest {

    public static class PlainScreen extends HetBaseActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void versionPromptShowsOnTheStartedScreen() {
        ActivityController<PlainScreen> controller = Robolectric.buildActivity(PlainScreen.class).setup();
        HetPromptDialogEvent event = new HetPromptDialogEvent();
        event.setTitle("New version");
        event.setMsg("Version 2.0 is out");
        event.setPositiveInfo("Update");
        event.setCancelable(false);

        RxBus.getInstance().post("version_dialog", event);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 2.0 is out", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        controller.pause().stop().destroy();
    }
}
