/*
 * Decodes an image at a reduced sample size, turns it upright from its EXIF orientation,
 * re-encodes it as JPEG at quality 50 and writes the bytes to the given output file. The
 * constructor reads only the image bounds and, for paths that look like JPEGs, the EXIF data.
 * compress() then uses those sizes to pick a sample size before the full decode, rotation and
 * write.
 */
package com.calsalio.sleep.dolphin.utils.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class JpegCompressor {

    private File sourceFile;
    private File outputFile;
    private int width;
    private int height;

    private ExifInterface exifInterface;

    JpegCompressor(File imageFile, File outputFile) throws IOException {
        // Only paths containing "jpeg" or "jpg" get EXIF data. For any other path exifInterface
        // stays null, and rotateBitmap leaves the bitmap as decoded.
        if (isJpeg(imageFile)) {
            exifInterface = new ExifInterface(imageFile.getAbsolutePath());
        }
        this.outputFile = outputFile;
        this.sourceFile = imageFile;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
        width = options.outWidth;
        height = options.outHeight;
    }

    /**
     * Returns a boolean flag telling if the image file is a JPEG or not.
     */
    private boolean isJpeg(File imageFile) {
        return imageFile.getAbsolutePath().contains("jpeg") || imageFile.getAbsolutePath().contains("jpg");
    }

    private int calculateSampleSize() {
        // If image format is incorrect or image is invalid, let's skip sampling
        int inSampleSize = 1;
        if (width > 0) {
            // Odd sides are rounded up to even, so 1001 becomes 1002. The > 0 guards leave
            // non-positive sizes as they are.
            width = width % 2 == 1 ? width + 1 : width;
        }
        if (height > 0) {
            height = height % 2 == 1 ? height + 1 : height;
        }

        // After this swap width holds the short side and height the long side, so scale is at most
        // 1. The swap writes back into the fields themselves.
        int shortSide = width > height ? height : width;
        height = width > height ? width : height;
        width = shortSide;

        double scale = ((double) width / height);
        // This branch covers ratios from 9:16 up to square. For example, 3000x4000 gives scale
        // 0.75 and a long side of 4000, which lies in 1664 to 4989 and so samples by 2. Long sides
        // under 1664 stay at 1.
        if (scale <= 1 && scale > 0.5625) {
            if (height >= 1664) {
                if (height >= 1664 && height < 4990) {
                    inSampleSize = 2;
                } else if (height >= 4990 && height < 10240) {
                    inSampleSize = 4;
                } else {
                    inSampleSize = height / 1280 == 0 ? 1 : height / 1280;
                }
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // Near 9:16, for example 1080x1920 gives scale exactly 0.5625, and 1920 / 1280 = 1.
            inSampleSize = height / 1280 == 0 ? 1 : height / 1280;
        } else {
            // Long narrow images: for example 1000x3000 has scale 1/3, so 3000 / 3840 is 0.78,
            // which rounds up to 1.
            inSampleSize = (int) Math.ceil(height / (1280.0 / scale));
        }

        return inSampleSize;
    }

    private Bitmap rotateBitmap(Bitmap bitmap) {
        if (bitmap==null||exifInterface==null)return bitmap;
        Matrix matrix = new Matrix();
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

        matrix.postRotate(rotationAngle);
        // Orientations other than 90, 180 and 270 rotate by 0 but still go through createBitmap.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    File compress() {
        FileOutputStream fos = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateSampleSize();

        Bitmap tagBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (tagBitmap != null) {
            tagBitmap = rotateBitmap(tagBitmap);
            // If decoding fails the stream stays empty, and the output file is still created with
            // no bytes.
            tagBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            tagBitmap.recycle();
        }
        try {
            // Write errors are printed, not rethrown. outputFile is returned in every case, and it
            // is null when no cache directory was available.
            if (outputFile != null) {
                fos = new FileOutputStream(outputFile);

                fos.write(stream.toByteArray());
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputFile;
    }
}
