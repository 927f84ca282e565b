/*
 * Fetches a network image through the Fresco pipeline, shrinks it until its JPEG encoding fits in
 * 32 KiB, puts it on a white background and hands it to an ILoadNetImage listener. It also holds
 * static helpers for files, external storage, PNG encoding and ActiveAndroid lookups. loadNetImage
 * is the public entry and delegates to loadCompressedImage, whose postprocessor does the shrinking
 * and calls addWhiteBackground with the Context held by the single instance from getInstance.
 * saveBitmapToFile combines isSdCardMounted, ensureDirectory and createFile to write a bitmap to a
 * fixed file name under a given folder.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.share.listener.ILoadNetImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageUtils {

    /**
     * Used for the Fresco fetch and for the white color in addWhiteBackground; it is the Context
     * from the first getInstance call.
     */
    private Context context;

    public ShareImageUtils(Context context){
        this.context = context;
    }

    /**
     * create file
     * @param path complete path to location
     * @return if success,return file instance;else return null
     */
    public static File createFile(String path){
        File file = new File(path);
        // An existing file is returned untouched and only a missing one is created; an IOException
        // there, for example when the parent folder does not exist, yields null.
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }

    private static ShareImageUtils instance;

    /**
     * get ShareImageUtils instance
     */
    public static ShareImageUtils getInstance(Context context){
        // The Context given on the first call is kept for the life of the instance; later calls
        // return that instance and ignore their argument.
        if(instance == null)
            instance=new ShareImageUtils(context);
        return instance;
    }

    /**
     * load and compress img
     */
    private void loadCompressedImage(String url,final ILoadNetImage listener){
        // The postprocessor reports success to the listener and the data source subscriber reports
        // a failed fetch, both from inside Fresco's pipeline, so the callback runs on whatever
        // thread Fresco processes on.
        BasePostprocessor basePostprocessor = new BasePostprocessor() {
            @Override
            public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
                super.process(destBitmap, sourceBitmap);
            }

            @Override
            public CloseableReference<Bitmap> process(Bitmap bitmap, PlatformBitmapFactory platformBitmapFactory) {
                // A null bitmap is reported as a failure instead of being scaled.
                if (bitmap != null) {
                //function:scale img
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                byte[] targetImage = baos.toByteArray();
                // The target size is 32 KiB, that is 32768 bytes.
                float scale = (float) 32 * 1024;
                //count scale rate
                float scaleRate = (float) Math.sqrt((scale / targetImage.length));//计算缩放比例
                // Encoded size grows roughly with pixel area, so the side factor is the square
                // root of the size ratio: a 131072-byte first encoding gives sqrt(32768 / 131072)
                // = 0.5, halving width and height, while a first encoding under 32768 bytes gives
                // a factor above 1 and enlarges the image.
                Matrix mat = new Matrix();
                mat.setScale(scaleRate, scaleRate);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);//创建缩放后的bitmap
                baos.reset();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                targetImage = baos.toByteArray();
                // The first estimate can still overshoot, so each pass shrinks both sides to 90%
                // of the current bitmap and re-encodes at quality 85 until the encoding is at most
                // 32768 bytes; setScale replaces the matrix each time, so the factor does not
                // compound on the matrix itself.
                while(targetImage.length > 32 * 1024){
                    System.out.println(targetImage.length);
                    mat.setScale(0.9f, 0.9f);
                    newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), mat, true);
                    baos.reset();
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    targetImage = baos.toByteArray();
                }
                newBitmap = addWhiteBackground(context, newBitmap);
                // The listener receives the scaled bitmap redrawn over white, with null as the
                // second argument.
                listener.loadImageSuccess(newBitmap, null);
                } else {
                    listener.loadImageFailure();
                }
                // The pipeline gets the default processing of the unscaled input; the scaled
                // result travels only through the listener.
                return super.process(bitmap, platformBitmapFactory);
            }

            @Override
            public void process(Bitmap bitmap) {
                super.process(bitmap);
            }
        };
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .setPostprocessor(basePostprocessor).build();
        // A successful fetch result is not used here; the subscriber only turns a pipeline failure
        // into loadImageFailure, and CallerThreadExecutor runs that callback on the thread that
        // delivers it.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.loadImageFailure();
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * convert bitmap to png bytes
     */
    public static byte[] bitmapToPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output; recycling
        // afterwards is fine because the bytes are already in the stream.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * save bitmap to file
     */
    public static String saveBitmapToFile(String fileRoot, Bitmap bitmap) {
        // Returns null without writing when external storage is not mounted or the bitmap is null
        // or recycled.
        if (!isSdCardMounted()) {
            return null;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        String localPath = null;
        FileOutputStream fos = null;
        try {
            ensureDirectory(fileRoot);
            // The name is fixed, so each save replaces the previous share_local.jpg in that
            // folder.
            String filePaths = fileRoot + File.separator + "share_local.jpg";
            File file = createFile(filePaths);
            if (file == null) return null;
            fos = new FileOutputStream(filePaths);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            localPath = filePaths;
        } catch (FileNotFoundException e) {
            // A file that cannot be opened for writing ends with a null result.
            localPath = null;
        } finally {
            // Flushing and closing happen whenever the stream was opened, and close errors are
            // swallowed so they cannot change the returned path.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return localPath;
    }

    /**
     * if path is not exist，then create
     */
    public static void ensureDirectory(String path) {
        // mkdirs also creates any missing parent folders; if it fails, saveBitmapToFile sees that
        // as createFile returning null.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * judge whether sd card is mounted
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; a read-only mount or a removed card returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * load image from net
     */
    public void loadNetImage(String url,final ILoadNetImage callback) {
        loadCompressedImage(url,callback);
    }

    /**
     * find Model in active record
     */
    public static <T extends Model> T findModel(Class<T> type){
        // executeSingle returns a single row of the model's table, so any other rows are skipped,
        // and an empty table raises NullPointerException here instead of returning null.
        T model=new Select().from(type).executeSingle();
        if(model==null)
            throw new NullPointerException("cannot find the model in DB!");
        return model;
    }

    /**
     * add white background
     */
    public static Bitmap addWhiteBackground(Context context,Bitmap src){
        // A new ARGB_8888 bitmap of the same size is filled white and the source is drawn on top,
        // so transparent pixels become white and half-transparent ones blend with white; the
        // source bitmap is left as it is.
        Bitmap desBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        canvas.drawColor(context.getResources().getColor(android.R.color.white));
        canvas.drawBitmap(src, 0, 0, new Paint());
        return desBitmap;
    }
}
