/*
 * Loads the bold font file from the app's assets folder, building a new Typeface on each call.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    public static Typeface loadTypeface(Context context){
        // Fails early with a clear message instead of failing later at getAssets.
        if(context == null)
            throw new NullPointerException("this context can not be null!");
        return Typeface.createFromAsset(context.getAssets(),"fonts/DINCond-Bold.otf");
    }
}
