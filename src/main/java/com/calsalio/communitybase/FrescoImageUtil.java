/*
 * Saves a remote image as <fileName>.jpg in the app's image directory and registers it with the
 * system gallery. The outcome is reported through ILoginCallback.onSuccess with code 0 for success
 * and -1 for failure. saveImage first asks getCachedFile for a file already in Fresco's main or
 * small-image disk cache and copies it with copyFile. When nothing is cached, it hands off to
 * downloadAndSave, which fetches a decoded bitmap and writes it as JPEG. Both paths end in
 * addImageToGallery, which inserts the file into MediaStore and broadcasts a media scan of the
 * directory.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;

public class FrescoImageUtil {
	/**
	 * Log tag used by the download path's error message.
	 */
	private static final String TAG = "HetFrescoUtil";
	/**
	 * Joined to the base path by string concatenation, so its leading slash separates the two
	 * parts.
	 */
	public static final String IMAGE_DIR = "/images/";
	
	public static String getImageDir(Context context) {
		// With external media mounted, the base is the app-specific external files directory;
		// otherwise it is the device data directory. Either way the result ends with "/images/".
		return isExternalStorageMounted() ? context.getExternalFilesDir(null) + IMAGE_DIR : Environment.getDataDirectory().getAbsolutePath() + IMAGE_DIR;
	}
    
    /**
     * 保存图片
     *
     * @param url      图片地址
     * @param fileName 文件名字
     * @param context  上下文
     */
	public static void saveImage(String url, final String fileName, final Context context, final ILoginCallback callback) {
		// mkdir creates only the last path segment, so the base directory must already exist for
		// it to succeed.
		String pathSdcard = getImageDir(context);
		File imagePathDir = new File(pathSdcard);
		if (!imagePathDir.exists()) {
			imagePathDir.mkdir();
		}
        
        try {
            //先尝试在本地找到图片文件
            File cachedImageFile = getCachedFile(url, context);
            
            // A null result means neither disk cache holds the URL, so the image is fetched
            // instead. That path is asynchronous and reports through the callback after saveImage
            // has returned.
            if (cachedImageFile == null) {
                downloadAndSave(Uri.parse(url), fileName, context, callback);
            } else if (copyFile(cachedImageFile, imagePathDir, fileName)) {
                FrescoImageUtil.addImageToGallery(context, imagePathDir, fileName + ".jpg");
                if (callback != null) {
                    callback.onSuccess(context.getString(com.calsalio.hetloginbizsdk.R.string.login_local_photo_save_success), 0);
                }
            } else {
                if (callback != null) {
                    callback.onSuccess(context.getString(com.calsalio.hetloginbizsdk.R.string.login_save_fail), -1);
                }
            }
        } catch (IllegalArgumentException e) {
            Logc.info("ERROR: Can't get CacheKey:"+e.toString());
            if(callback != null){
                callback.onSuccess(context.getString(com.calsalio.hetloginbizsdk.R.string.login_save_fail),-1);
            }
            return;
        }
	}
    
    /**
     * Derives Fresco's encoded cache key for the URL and looks it up through findCacheFile. If the
     * library linked at runtime lacks the directly called signatures, the NoSuchMethodError
     * switches to a reflective path. That path builds the key with the application context as
     * caller context and checks the same two caches in the same order. Returns the cached file, or
     * null when the key is in neither cache.
     */
    protected static File getCachedFile(final String url, final Context context) {
        ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
        DefaultCacheKeyFactory instance = DefaultCacheKeyFactory.getInstance();
        CacheKey cacheKey;
        File cachedFile;
        
        try {
            cacheKey = instance.getEncodedCacheKey(request, null);
            cachedFile = findCacheFile(cacheKey);
        } catch (NoSuchMethodError e) {
            Logc.info("Failed with 0.9.0 fresco API:" + e.getMessage());
            
            try {
                // fall back to getEncodedCacheKey(ImageRequest, Object) and the cache getters via reflection
                Method getEncodedCacheKey = DefaultCacheKeyFactory.class.getDeclaredMethod("getEncodedCacheKey",
                        ImageRequest.class, Object.class);
                cacheKey = (CacheKey) getEncodedCacheKey.invoke(instance,
                        request, // ImageRequest imageRequest,
                        context.getApplicationContext()); // Object callerContext
                
                FileCache mainDiskCache;
                FileCache smallImageDiskCache;
                Logc.info("Trying getMainFileCache");
                // Methods are looked up by these exact names on ImagePipelineFactory, and their
                // results are used as FileCache instances; "h" is searched before "l".
                Method getMainCache = ImagePipelineFactory.class.getMethod("h");
                mainDiskCache = (FileCache) getMainCache.invoke(ImagePipelineFactory.getInstance());
                
                if (mainDiskCache.hasKey(cacheKey)) {
                    BinaryResource resource = mainDiskCache.getResource(cacheKey);
                    Logc.info("Success with new Fresco API DefaultCacheKeyFactory.getEncodedCacheKey & getMainFileCache");
                    // The resource is read as a FileBinaryResource to reach the file that backs
                    // the cache entry.
                    return ((FileBinaryResource) resource).getFile();
                }
                
                Logc.info("Trying getSmallImageFileCache");
                Method getFileCache = ImagePipelineFactory.class.getMethod("l");
                smallImageDiskCache = (FileCache) getFileCache.invoke(ImagePipelineFactory.getInstance());
                
                if (smallImageDiskCache.hasKey(cacheKey)) {
                    BinaryResource resource = smallImageDiskCache.getResource(cacheKey);
                    Logc.info("Success with new Fresco API DefaultCacheKeyFactory.getEncodedCacheKey & getSmallImageFileCache");
                    return ((FileBinaryResource) resource).getFile();
                }
                
                // No entry was found, so null is returned and the caller downloads the image.
                Logc.info("Success with new Fresco API, but no cache found.");
                return null;
            } catch (IllegalAccessException e1) {
                Logc.debug("HetFrescoUtil", e1.toString());
            } catch (NoSuchMethodException e1) {
                Logc.debug("HetFrescoUtil", e1.toString());
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
            // Every path through the reflective fallback that fails with an exception ends here.
            throw new IllegalArgumentException("Failed in calling Fresco.");
        }
        
        // Null here means findCacheFile found no entry for the key.
        return cachedFile;
    }
    
	/**
	 * 把图片添加到系统图库
	 *
	 * @param path     本地图片路径
	 * @param fileName 图片名字
	 */
	public static void addImageToGallery(Context context, File path, String fileName) {
		// The image is resolved as path/fileName, so fileName must already include its extension;
		// both callers pass it with ".jpg".
		File file = new File(path, fileName);
		try {
			// insertImage adds the image to the media store with fileName as its title. A
			// FileNotFoundException is only printed, and the scan broadcast that follows is still
			// sent.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        // 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + getImageDir(context))));
	}
	
	public static boolean isExternalStorageMounted() {
		// True only when the state string equals MEDIA_MOUNTED exactly, so a read-only mount
		// counts as not mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
    
    /**
     * 根据cacheKey找到对应的本地缓存文件
     *
     * @param cacheKey 缓存键
     * @return 返回cacheKey对应的本地文件
     */
    public static File findCacheFile(CacheKey cacheKey) {
        // A null key yields null. The main cache is consulted before the small-image cache, so a
        // key present in both resolves to the main cache's file.
        if (cacheKey != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                // return FileCache file.
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                return ((FileBinaryResource) resource).getFile();
            }
            
            if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                // return FileCache file.
                BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                return ((FileBinaryResource) resource).getFile();
            }
        }
        return null;
    }
    
    /**
     * 拷贝本地文件
     *
     * @param src 源文件
     * @param dst 目标文件
     * @return 成功或者失败
     */
    public static boolean copyFile(File src, File dst, String fileName) {
        // Copies src to dst/<fileName>.jpg in one FileChannel.transferTo call covering the whole
        // source size, replacing any file of that name. Returns false on an IOException while
        // opening or transferring. Because the finally block returns false when a close fails,
        // that value overrides an earlier true.
        FileInputStream is = null;
        FileOutputStream os = null;
        FileChannel in = null;
        FileChannel out = null;
        
        try {
            is = new FileInputStream(src);
            in = is.getChannel();// 得到对应的文件通道
            
            File file = new File(dst, fileName + ".jpg");
            os = new FileOutputStream(file);
            out = os.getChannel();// 得到对应的文件通道
            in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                // Streams are closed before their channels; closing a file stream also closes its
                // channel, so the later channel closes have nothing left to release.
                if (is != null) is.close();
                if (in != null) in.close();
                if (os != null) os.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }
    
    /**
     * 从网络下载文件并保存到本地
     *
     * @param uri      图片地址
     * @param fileName 文件名字
     * @param context  上下文
     */
    public static void downloadAndSave(final Uri uri, final String fileName, final Context context, final ILoginCallback callback) {
        // Progressive rendering is enabled on the request, and the context is passed as the caller
        // context of the decoded-image fetch.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
        DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
        
        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
            
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // A null bitmap is treated as a download failure and reported with code -1.
                if (bitmap == null) {
                    Logc.error(TAG, "保存图片失败啦,无法下载图片");
                    if (callback != null) {
                        callback.onSuccess(context.getString(com.calsalio.hetloginbizsdk.R.string.login_save_fail), -1);
                    }
                    return;
                }
                // The directory is resolved and created here as well, since this callback runs
                // independently of saveImage's own check.
                File appDir = new File(getImageDir(context));
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                String fileNamed = fileName + ".jpg";
                File file = new File(appDir, fileNamed);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    //通过压缩来写入数据
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    // The gallery entry and the code-0 callback follow compress directly, and the
                    // stream is flushed and closed afterwards in the finally block.
                    addImageToGallery(context, appDir, fileNamed);
                    if (callback != null) {
                        callback.onSuccess(context.getString(com.calsalio.hetloginbizsdk.R.string.login_local_photo_save_success), 0);
                    }
                } catch (IOException e) {
                    // An IOException from opening the output file is reported as a failure with
                    // code -1.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onSuccess(context.getString(com.calsalio.hetloginbizsdk.R.string.login_save_fail), -1);
                    }
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            
            @Override
            public void onFailureImpl(DataSource dataSource) {
                // Any failure of the pipeline fetch is reported with code -1.
                if (callback != null) {
                    callback.onSuccess(context.getString(com.calsalio.hetloginbizsdk.R.string.login_save_fail), -1);
                }
            }
        };
        // CallerThreadExecutor runs the subscriber callbacks on whichever thread delivers the
        // result, so the file write and the callback happen on that thread.
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
    }

}
