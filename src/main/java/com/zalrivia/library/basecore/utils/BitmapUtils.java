package com.zalrivia.library.basecore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.calsalio.basic.AppDelegate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享用的图片：把View画成图片，压缩并保存到应用目录
 */
public class BitmapUtils {

    private static final String DIR_NAME = "share";

    /**
     * 把View画成图片
     */
    public static Bitmap createViewBitmap(View v) {
        int width = v.getWidth() > 0 ? v.getWidth() : v.getMeasuredWidth();
        int height = v.getHeight() > 0 ? v.getHeight() : v.getMeasuredHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 压缩到不超过maxKb（质量压缩）
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        byte[] data = compress(bitmap, maxKb);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
    }

    /**
     * 保存View的图片，返回文件路径
     */
    public static String saveBitmap(View v) {
        return saveBitmap(createViewBitmap(v));
    }

    /**
     * 保存图片，返回文件路径，失败为null
     */
    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, 0);
    }

    /**
     * 压缩到不超过maxKb后保存，maxKb&lt;=0时不压缩
     */
    public static String saveBitmap(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        File dir = getDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        byte[] data = maxKb > 0 ? compress(bitmap, maxKb) : compress(bitmap, Integer.MAX_VALUE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static byte[] compress(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    private static File getDir() {
        Context context = AppDelegate.getAppContext();
        if (context == null) {
            return null;
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
