/*
 * Static Bitmap helpers that hold no shared state: a RenderScript blur, JPEG re-encoding with
 * downsampling toward size limits, memory size by API level, Fresco loading into a
 * SimpleDraweeView with resize options, compression on an RxJava IO thread with the result shown
 * on the main thread, and saving a JPEG under external storage. compressBitmap decodes in two
 * passes, first bounds and then pixels at a computed sample size, and then hands the result to
 * compressBitmapToSize. The decodeScaledFile overloads follow the same two-pass pattern against
 * the screen size.
 */
package com.calsalio.communitybase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.sleep.dolphin.utils.compress.Compressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageUtil {

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input and recycles the input, so the
     * caller must not use the passed bitmap afterwards.
     */
    @TargetApi(17)
    public static Bitmap blurBitmap(Context mContext, Bitmap bitmap) {
        //用需要创建高斯模糊bitmap创建一个空的bitmap
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // 初始化Renderscript，该类提供了RenderScript context，
        // 创建其他RS类之前必须先创建这个类，其控制RenderScript的初始化，
        // 资源管理，释放
        RenderScript rs = RenderScript.create(mContext);
        // 创建高斯模糊对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        // 创建Allocations，此类是将数据传递给RenderScript内核的主要方法，并制定一个后备类型存储给定类型
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // This allocation is backed by outBitmap, so the blur's output lands in memory that is
        // copied into outBitmap below.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        //设定模糊度(注：Radius最大只能设置25.f)
        blurScript.setRadius(25.f);
        // Perform the Renderscript
        blurScript.setInput(allIn);
        // forEach runs the blur over every pixel of the input and writes the result into allOut,
        // not into outBitmap directly.
        blurScript.forEach(allOut);
        // 将得到的模糊数据copy到outBitmap
        allOut.copyTo(outBitmap);
        // recycle掉需要处理的bitmap
        bitmap.recycle();
        // 回收类
        rs.destroy();
        return outBitmap;
    }

    /**
     * Quality falls by 10 per pass until the integer KB size is at most 300, so anything under
     * 308,224 bytes passes; the result is freshly decoded from the final JPEG bytes and the source
     * bitmap is left untouched.
     */
    private static Bitmap compressBitmapToSize(Bitmap srcBitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        int options = 100;
        while (outputStream.toByteArray().length / 1024 > 300) {
            outputStream.reset();
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
            options -= 10;
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        return BitmapFactory.decodeStream(inputStream, null, null);
    }

    /**
     * Null gives 0. API 19+ reports the allocation size, which can exceed what the pixels need
     * when the bitmap reuses a larger buffer; API 12 to 18 uses getByteCount; older devices
     * multiply row bytes by height.
     */
    public static int getBitmapByteCount(Bitmap bitmap) {
        int byteCount = 0;
        if (bitmap == null) {
            return byteCount;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API 19
            byteCount = bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { //API 12
            byteCount = bitmap.getByteCount();
        } else {
            byteCount = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return byteCount;
    }

    /**
     * Null returns null. Otherwise the bitmap goes through one JPEG pass, a downsampled decode and
     * a final re-encode capped near 300 KB by compressBitmapToSize.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        // Only one fallback is tried: output over 1024 KB at quality 100 is re-encoded once at
        // quality 50, whatever size that yields.
        if (outputStream.toByteArray().length / 1024 > 1024) {
            outputStream.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; the flag is
        // cleared right after so the second decode returns a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int beWidth = 1;

        // The sample size caps the long side near 480 for wide images or 800 for tall ones, e.g. a
        // width of 1920 gives 4. Square images count as tall.
        if (w > h && w > 480) {
            beWidth = (int) (w / 480f);
        } else if (w <= h && h > 800) {
            beWidth = (int) (options.outHeight / 800f);
        }
        // Float division is truncated, e.g. a width of 700 gives 1. The decoder also rounds the
        // sample size down to a power of two, so a width of 1500 gives 3, and it decodes at 2.
        beWidth = beWidth <= 0 ? 1 : beWidth;

        options.inSampleSize = beWidth;
        // The bounds pass consumed the earlier stream, so a fresh stream over the same bytes is
        // needed for the real decode.
        inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        image = BitmapFactory.decodeStream(inputStream, null, options);
        image = compressBitmapToSize(image);
        return image;
    }

    /**
     * Fresco decodes the image at about width by height. Passing the view's current controller
     * lets the builder reuse it, and the empty BaseControllerListener reacts to no events.
     */
    public static void loadResizedImage(Context context, Uri uri, int width, int height, SimpleDraweeView view) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height)).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(view.getController());
        DraweeController controller = controllerBuilder.setControllerListener(new BaseControllerListener()).build();
        view.setController(controller);
    }

    public static void loadImage(Context context, Uri url, SimpleDraweeView view) {
        // A view that is not yet laid out reports 0, and each such dimension falls back to 50,
        // e.g. an unmeasured view requests 50x50.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(url).setResizeOptions(new ResizeOptions(view.getWidth() == 0 ? 50 : view.getWidth(), view.getHeight() == 0 ? 50 : view.getHeight())).build();//图片压缩;
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(view.getController()).setCallerContext(url).build();
        view.setController(controller);
    }

    /**
     * The sample size is the truncated ratio of the image's long side to the matching screen side,
     * e.g. a landscape image 3000 wide on a 1080-wide screen gives 2. Square images take the
     * height branch, and images that fit the screen decode at full size.
     */
    public static Bitmap decodeScaledFile(@NonNull Context context, @NonNull String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        WindowManager wManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wManager.getDefaultDisplay();

        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        options.inSampleSize = 1;
        if (width > height) {
            // 横屏
            if (width > screenWidth) {
                options.inSampleSize = width / screenWidth;
            }
        } else {
            // 竖屏
            if (height > screenHeight) {
                options.inSampleSize = height / screenHeight;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Same sizing as the Context overload but takes the WindowManager from the Activity; an
     * Activity argument selects this overload because it is the more specific type.
     */
    public static Bitmap decodeScaledFile(@NonNull Activity context, @NonNull String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        WindowManager wManager = context
                .getWindowManager();
        Display display = wManager.getDefaultDisplay();

        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        options.inSampleSize = 1;
        if (width > height) {
            // 横屏
            if (width > screenWidth) {
                options.inSampleSize = width / screenWidth;
            }
        } else {
            // 竖屏
            if (height > screenHeight) {
                options.inSampleSize = height / screenHeight;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * A null or empty path does nothing. Compression runs on an IO thread, and setting the URI
     * happens back on the main thread, where views must be touched.
     */
    public static void loadCompressedImage(final Context context, final String filePath, final SimpleDraweeView ddvImage) {
        if (!TextUtils.isEmpty(filePath)) {
            Observable.just(new File(filePath))
                    .observeOn(Schedulers.io())
                    .map(new Func1<File, File>() {
                        @Override
                        public File call(File file) {
                            try {
                                return Compressor.with(context)
                                        .load(file)
                                        .get();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // An IOException from compression yields null, which the filter below
                            // drops, so the view is left unchanged.
                            return null;
                        }
                    })
                    .filter(new Func1<File, Boolean>() {
                        @Override
                        public Boolean call(File file) {
                            boolean notEmpty = true;
                            if (file == null) {
                                notEmpty = false;
                            }
                            return notEmpty;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<File>() {
                                   @Override
                                   public void call(File file) {
                                       ddvImage.setImageURI(Uri.fromFile(file));
                                   }
                               }, new Action1<Throwable>() {
                                   // Errors end the stream without changing the view or reporting
                                   // anything.
                                   @Override
                                   public void call(Throwable throwable) {

                                   }
                               }
                    );
        }
    }


    /**
     * Returns null for a null bitmap or when the folder cannot be created. A null or empty name
     * becomes the current time in milliseconds, and ".jpg" is appended in both cases.
     */
    public static String saveBitmap(Bitmap bmp, final String fileName, int savedSize) {
        if (bmp == null) {
            return null;
        }
        String filePath = Environment.getExternalStorageDirectory() + "/ZalriVia/Download/";
        if (TextUtils.isEmpty(fileName)) {
            filePath += System.currentTimeMillis() + ".jpg";
        } else {
            filePath += fileName + ".jpg";
        }
        // The parent folder is everything before the last slash in the path built above, created
        // with any missing parents.
        File rootFile = new File(filePath.substring(0, filePath.lastIndexOf("/")));
        if (rootFile.exists()) {

        } else if (!rootFile.mkdirs()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，把压缩后的数据存放到baos中
        // Quality steps 100, 94, 88 and so on down to 10, then 4, and stops there even if the
        // output is still above savedSize KB.
        while (baos.toByteArray().length / 1024 > savedSize) {
            if (options <= 6) {
                break;
            }
            baos.reset();// 重置baos即清空baos
            options = options - 6;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        FileOutputStream fos = null;

        // A write failure is only logged and the path is still returned, so a returned path does
        // not prove the file was written.
        try {
            fos = new FileOutputStream(filePath);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }
}
