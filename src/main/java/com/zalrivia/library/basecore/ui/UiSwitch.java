/*
 * Static helpers that open WrapperActivity to host a given Fragment class, passing that class
 * under WrapperActivity.name plus up to three optional extras under ARG1, ARG2 and ARG3. Each
 * overload builds an explicit Intent, adds only the extras it takes, and starts it from the
 * supplied context.
 */
package com.zalrivia.library.basecore.ui;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class UiSwitch {
    /**
     * Extra keys shared by every overload, so a receiver reads the same key whatever overload
     * launched it.
     */
    public static final String ARG1 = "arg1";
    public static final String ARG2 = "arg2";
    public static final String ARG3 = "arg3";


    public static void switchWithWrapperActivity(Context context, Class target) {
        Intent intent = new Intent(context, WrapperActivity.class);
        // A Class is Serializable, so the fragment class travels as a serializable extra for
        // WrapperActivity to read back.
        intent.putExtra(WrapperActivity.name, target);
        context.startActivity(intent);
    }


    public static void switchWithWrapperActivity(Context context, Class target, String arg1) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, target);
        // Stored as a String extra, while the Serializable overload below stores a serializable
        // one under the same key.
        intent.putExtra(ARG1, arg1);
        context.startActivity(intent);
    }

    public static void switchWithWrapperActivity(Context context, Class target, Serializable arg1) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, target);
        intent.putExtra(ARG1, arg1);
        context.startActivity(intent);
    }

    public static void switchWithWrapperActivity(Context context, Class target, Serializable arg1, int arg2) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, target);
        intent.putExtra(ARG1, arg1);
        intent.putExtra(ARG2, arg2);
        context.startActivity(intent);
    }

    public static void switchWithWrapperActivity(Context context, Class target, Serializable arg1, int arg2, int arg3) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, target);
        intent.putExtra(ARG1, arg1);
        intent.putExtra(ARG2, arg2);
        intent.putExtra(ARG3, arg3);
        context.startActivity(intent);
    }

    /**
     * Sets no ARG1, so the launched screen sees no value under that key.
     */
    public static void switchWithWrapperActivity(Context context, Class target, int arg2, int arg3) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, target);
        intent.putExtra(ARG2, arg2);
        intent.putExtra(ARG3, arg3);
        context.startActivity(intent);
    }
}
