/*
 * Glide decoder that passes an already-decoded Drawable through, wrapped as a Resource. Because
 * handles accepts every source, it takes every Drawable input whatever the options.
 */
package com.calsalio.communitybase;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class DrawableResourceDecoder implements ResourceDecoder<Drawable, Drawable> {

    public DrawableResourceDecoder() {
    }

    @Override
    @Nullable
    public Resource<Drawable> decode(@NonNull Drawable source, int width, int height, @NonNull Options options){
        // The width, height and options are ignored, so no scaling happens here.
        return DrawableResource.wrap(source);
    }

    @Override
    public boolean handles(@NonNull Drawable source, @NonNull Options options){
        return true;
    }

}
