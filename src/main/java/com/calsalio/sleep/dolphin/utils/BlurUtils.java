package com.calsalio.sleep.dolphin.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs pictures for backgrounds: the picture is shrunk by the radius and drawn back to its size
 * with filtering, then softened with a box blur.
 */
public class BlurUtils {

    /**
     * @param radius blur strength in pixels of the original picture, 1 to 25
     * @return a new blurred bitmap, or null when the source is null
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        radius = Math.max(1, Math.min(25, radius));
        int width = Math.max(1, source.getWidth() / radius);
        int height = Math.max(1, source.getHeight() / radius);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        boxBlur(small);
        Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (small != result) {
            small.recycle();
        }
        return result;
    }

    private static void boxBlur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx;
                        int yy = y + dy;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                            continue;
                        }
                        int c = pixels[yy * w + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        if (bitmap.isMutable()) {
            bitmap.setPixels(out, 0, w, 0, 0, w, h);
        }
    }
}
