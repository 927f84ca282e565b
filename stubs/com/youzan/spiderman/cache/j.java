// Stand-in for the Youzan spiderman web cache's obfuscated cache-folder class 'j' that the code names: f/g/h give the image, video and file cache folders.
package com.youzan.spiderman.cache;

import android.content.Context;

import java.io.File;

public final class j {

    private j() {
    }

    public static String f() {
        return dir("image");
    }

    public static String g() {
        return dir("video");
    }

    public static String h() {
        return dir("file");
    }

    private static String dir(String name) {
        File root;
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            root = app.getCacheDir();
        } catch (Exception e) {
            root = new File(System.getProperty("java.io.tmpdir"));
        }
        return new File(new File(root, "spiderman"), name).getPath();
    }
}
