/*
 * Glide ResourceDecoder that passes a File through unchanged by wrapping it in a FileItem
 * resource. Width, height and options are ignored.
 */
package com.calsalio.communitybase;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileResourceDecoder implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(@NonNull File source, int width, int height, @NonNull Options options) {
        return new FileItem(source);
    }

    /**
     * @description 校验类型是否匹配
     * @return boolean
     **/
    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) {
        // Returns true for every source, so this decoder never declines a File.
        return true;
    }

}
