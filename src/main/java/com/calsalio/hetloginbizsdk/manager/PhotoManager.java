package com.calsalio.hetloginbizsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.calsalio.communitybase.FrescoImageUtil;
import com.calsalio.hetloginbizsdk.HetLoginSdkDelegate;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Takes the avatar: camera (request 1) or album (request 2), then a square crop (request 3) into
 * the file getCameraPath names. Also saves an avatar image to the gallery folder.
 */
public class PhotoManager {
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_CROP = 3;
    private static final int AVATAR_SIZE = 480;

    /**
     * Where the camera writes its picture; set by openCamera.
     */
    public static Uri cameraUri;
    private static PhotoManager instance;

    protected PhotoManager() {
    }

    public static PhotoManager getInstance() {
        if (instance == null) {
            synchronized (PhotoManager.class) {
                if (instance == null) {
                    instance = new PhotoManager();
                }
            }
        }
        return instance;
    }

    private static File photoDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public void openCamera(Activity activity) {
        File photo = new File(photoDir(activity), "avatar_camera.jpg");
        // Android 7 and later refuse a file Uri handed to another app, so the camera gets a FileProvider one
        cameraUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo)
                : Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Crops the picture square into getCameraPath; the result comes back as request 3.
     */
    public void cropImage(Uri source, Activity activity) {
        if (source == null) {
            return;
        }
        Uri destination = Uri.fromFile(new File(getCameraPath()));
        UCrop.of(source, destination)
                .withAspectRatio(1, 1)
                .withMaxResultSize(AVATAR_SIZE, AVATAR_SIZE)
                .start(activity, REQUEST_CROP);
    }

    /**
     * The cropped avatar file.
     */
    public String getCameraPath() {
        Context context = HetLoginSdkDelegate.getInstance().getContext();
        return new File(photoDir(context), "avatar_crop.jpg").getAbsolutePath();
    }

    public void savePhoto(String url, String fileName, ILoginCallback callback) {
        FrescoImageUtil.saveImage(url, fileName, HetLoginSdkDelegate.getInstance().getContext(), callback);
    }
}
