package com.calsalio.hetsettingsdk.ui.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/**
 * The feedback picture picker opens on all pictures and hands back the pictures chosen before,
 * without the "add" placeholder of the feedback form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPickerActivityTest {

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void confirmReturnsThePreviouslyChosenPictures() throws Exception {
        // the app initialises Fresco at start; the picker's rows are Fresco views (SoLoader wants a
        // native library folder, which the test host has none of)
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();
        ImageLoader.initFresco(RuntimeEnvironment.getApplication());
        File picture = File.createTempFile("feedback", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class);
        intent.putExtra("select_count_mode", 1);
        intent.putExtra("max_select_count", 3);
        intent.putStringArrayListExtra("default_result",
                new ArrayList<>(Arrays.asList(picture.getAbsolutePath(), "add_picture")));

        Activity activity = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();

        String all = activity.getString(R.string.all_image);
        assertEquals(all, ((TextView) activity.findViewById(R.id.tv_photo_folder)).getText().toString());
        assertNotNull(activity.findViewById(R.id.gv_photo_picker));
        GridView grid = (GridView) activity.findViewById(R.id.gv_photo_picker);
        assertNotNull(grid.getAdapter());

        TextView confirm = findText(activity.getWindow().getDecorView(), activity.getString(R.string.common_setting_sure));
        assertNotNull(confirm);
        confirm.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(picture.getAbsolutePath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
