package com.calsalio.hetsettingsdk.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 反馈拍照：生成拍照 Intent，记录照片文件，页面重建时保存与恢复
 */
public class ImageManager {

    private static final String KEY_CAMERA_PATH = "feedback_camera_path";

    private final Context context;
    /**
     * 正在等待相机写入的文件
     */
    private String cameraPath;
    /**
     * 最近一次拍照得到的照片
     */
    private String resultPath;

    public ImageManager(Context context) {
        this.context = context;
    }

    public Intent createCameraIntent() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new IOException("no camera");
        }
        File dir = context.getExternalFilesDir("feedback");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "feedback");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File photo = new File(dir, name);
        if (!photo.exists() && !photo.createNewFile()) {
            throw new IOException("can not create " + photo);
        }
        cameraPath = photo.getAbsolutePath();
        resultPath = null;
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 相机写入了照片时返回其路径，否则 null
     */
    public String getResultPath() {
        if (resultPath == null && cameraPath != null) {
            File file = new File(cameraPath);
            if (file.exists() && file.length() > 0) {
                resultPath = cameraPath;
            }
        }
        return resultPath;
    }

    /**
     * 结束本次拍照，照片路径仍可由 getResultPath 读取，直到下一次拍照
     */
    public void clearResult() {
        getResultPath();
        cameraPath = null;
    }

    public void saveState(Bundle outState) {
        if (outState != null && cameraPath != null) {
            outState.putString(KEY_CAMERA_PATH, cameraPath);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA_PATH)) {
            cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }
    }
}
