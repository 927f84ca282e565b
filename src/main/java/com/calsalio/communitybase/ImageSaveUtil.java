package com.calsalio.communitybase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

import com.calsalio.sleep.dolphin.R;

/**
 * Saves a picture from a web page into the system gallery and tells the user how it went.
 */
public class ImageSaveUtil {

    /**
     * @return whether the gallery took the picture
     */
    public static boolean saveBitmap(Bitmap bitmap, Activity activity) {
        boolean saved = false;
        if (bitmap != null) {
            String title = "IMG_" + System.currentTimeMillis();
            try {
                saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title) != null;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(activity, saved ? R.string.save_success : R.string.login_save_fail, Toast.LENGTH_SHORT).show();
        return saved;
    }
}
