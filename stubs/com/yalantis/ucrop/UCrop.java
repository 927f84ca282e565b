// Stand-in for uCrop's UCrop (the served uCrop is built on the old support library): the crop screen's error result code and its error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;

public final class UCrop {

    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 95;
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private UCrop() {
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
