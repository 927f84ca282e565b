package com.calsalio.communitybase;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Saves a picture chosen in a H5 page into the gallery; see ImageSaveUtil.
 */
public class BitmapUtils {

    public static boolean saveBitmap(Bitmap bitmap, Activity activity) {
        return ImageSaveUtil.saveBitmap(bitmap, activity);
    }
}
