package com.calsalio.share.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the share thumbnails.
 */
public class BitmapUtils {

    /**
     * Bytes the bitmap's pixels take.
     */
    public static int sizeOf(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getByteCount();
    }
}
