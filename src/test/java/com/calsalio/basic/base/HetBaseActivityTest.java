package com.calsalio.basic.base;

import android.app.AlertDialog;
import android.app.Application;
import android.content.res.TypedArray;
import android.os.Looper;
import android.widget.TextView;

import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.HetThemeManager;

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

    public static class ListItemScreen extends PlainScreen {
        @Override
        protected int getActivityLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void theThemeManagersThemeStylesTheLayout() {
        HetThemeManager.getInstance().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        try {
            ListItemScreen screen = Robolectric.buildActivity(ListItemScreen.class).setup().get();
            TypedArray primary = screen.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
            int expected = primary.getColorStateList(0).getDefaultColor();
            primary.recycle();
            assertEquals(expected, ((TextView) screen.findViewById(android.R.id.text1)).getCurrentTextColor());
        } finally {
            HetThemeManager.getInstance().setTheme(0);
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
