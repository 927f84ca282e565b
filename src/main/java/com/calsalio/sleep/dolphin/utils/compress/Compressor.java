package com.calsalio.sleep.dolphin.utils.compress;

import android.content.Context;

/**
 * Entry to {@link ImageCompressor}: Compressor.with(context).load(file).get() compresses a picture
 * and returns the smaller copy.
 */
public class Compressor {

    public static ImageCompressor.Builder with(Context context) {
        return ImageCompressor.with(context);
    }
}
