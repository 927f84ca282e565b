/*
 * Lazily creates one shared Push on the first helper() call and returns that same object
 * afterwards; init accepts a Context but does nothing with it.
 */
package com.zalrivia.library.basecore.push;

import android.content.Context;

public class Push {
    private static Push gHelper;

    public static Push helper() {
        return gHelper == null ? gHelper = new Push() : gHelper;
    }

    public void init(Context ctx) {
    }
}
