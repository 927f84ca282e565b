/*
 * Loads images into Fresco SimpleDraweeViews from either a local file path or any URI string,
 * resized toward the given width and height. Both loaders first call initFresco, which uses a
 * static flag so Fresco is initialized once per process. Each then builds a controller that reuses
 * the view's current one. A null or empty path, or a null view, leaves the view untouched.
 */
package com.calsalio.hetsettingsdk.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {
    /**
     * Set true after the first Fresco.initialize call; initFresco checks it to skip later calls.
     */
    private static boolean frescoInitialized;

    static {
        ImageLoader.frescoInitialized = false;
    }

    public ImageLoader() {
        super();
    }

    public static void loadFileImage(SimpleDraweeView view, String imgUrl, int width, int height) {
        // A null path, an empty path or a null view returns early without touching the view.
        if(imgUrl != null) {
            if(!"".equals(imgUrl)) {
                if(view == null) {
                    return;
                }

                // Fresco must be initialized before newDraweeControllerBuilder is used, so this
                // runs before the request is built, with the view's context as the initialization
                // context.
                initFresco(view.getContext());
                // The path is wrapped in a file-scheme URI. Local thumbnail previews let a cached
                // thumbnail show while the full image decodes, and ResizeOptions asks the pipeline
                // to decode at about width by height.
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(new Uri.Builder().scheme("file").path(imgUrl).build())
                                .setLocalThumbnailPreviewsEnabled(true).setResizeOptions(new ResizeOptions(width, height)).build();
                // setOldController lets Fresco reuse the view's existing controller, and
                // BaseControllerListener adds no behaviour of its own.
                view.setController(((PipelineDraweeControllerBuilder)(((PipelineDraweeControllerBuilder)Fresco
                        .newDraweeControllerBuilder().setImageRequest(request)).setOldController(view.getController()))).setControllerListener(new
                        BaseControllerListener()).build());
                return;
            }
        }
    }

    public static void loadUriImage(SimpleDraweeView simpleDraweeView, String path, int width, int
            height) {
        if(path != null) {
            if(!"".equals(path)) {
                if(simpleDraweeView == null) {
                    return;
                }

                initFresco(simpleDraweeView.getContext());
                // Uri.parse accepts any scheme, so the same method serves network, content or file
                // URIs. Unlike loadFileImage, local thumbnail previews are not enabled.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path)).setResizeOptions(new ResizeOptions
                        (width, height)).build();
                simpleDraweeView.setController(((PipelineDraweeControllerBuilder)(((PipelineDraweeControllerBuilder)Fresco
                        .newDraweeControllerBuilder().setImageRequest(request)).setOldController(simpleDraweeView.getController()))).setControllerListener(new
                        BaseControllerListener()).build());
                return;
            }
        }
    }

    // Initializes Fresco only once
    public static void initFresco(Context context) {
        // Later calls return here, so the configuration chosen on the first call stays in effect.
        if(ImageLoader.frescoInitialized) {
            return;
        }

        // Downsampling is enabled so the pipeline can shrink images toward the requested
        // ResizeOptions while decoding.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setDownsampleEnabled(true).build());
        ImageLoader.frescoInitialized = true;
    }
}
