/*
 * Extends a text section with one image source and an image type code plus a list position. The
 * source is a name string, a drawable resource id or a Drawable. Each constructor pair fills
 * exactly one of the three source fields, so the other two keep their defaults of null or 0.
 */
package com.calsalio.hetloginuisdk.ui.sections;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EasyImageSection extends TextSection {

    public String name;
    public int    resId;
    public Drawable drawable;

    /**
     * Meant to hold one of the TYPE_ constants below; the constructors store whatever int is
     * passed without checking it.
     */
    public int imageType;
    public int position;

    /**
     * With SOURCE retention the annotation exists only at compile time, and none of the int
     * parameters here carry it.
     */
    @Retention (RetentionPolicy.SOURCE)
    public @interface ImageType {}

    public static final int TYPE_NONE     = -2601;
    public static final int TYPE_RESOURCE = 2601;
    public static final int TYPE_URI      = 2602;

    /**
     * Delegates with the text set to null.
     */
    public EasyImageSection(String name, int imageType, int position) {
        this(name, imageType, null, position);
    }

    public EasyImageSection(String name, int imageType, String text, int position) {
        super(text);
        this.name = name;
        this.imageType = imageType;
        this.position = position;
    }

    public EasyImageSection(@DrawableRes int id, int imageType, int position) {
        this(id, imageType, null, position);
    }

    public EasyImageSection(@DrawableRes int id, int imageType, String text, int position) {
        super(text);
        this.resId = id;
        this.imageType = imageType;
        this.position = position;
    }

    public EasyImageSection(@NonNull Drawable drawable, int imageType, int position) {
        this(drawable, imageType, null, position);
    }

    public EasyImageSection(@NonNull Drawable drawable, int imageType, String text, int position) {
        super(text);
        this.drawable = drawable;
        this.imageType = imageType;
        this.position = position;
    }
}
