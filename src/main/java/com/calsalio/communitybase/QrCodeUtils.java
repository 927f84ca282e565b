/*
 * Encodes text into QR and other barcode bitmaps, and decodes codes from image files, using ZXing
 * on Android. Encoding maps a BitMatrix to an int array of opaque black and white pixels and
 * copies it into an ARGB_8888 Bitmap. It can then draw a centred logo or a caption beneath the
 * code on a new canvas. Decoding loads a downsampled bitmap from the file and turns it into an RGB
 * luminance source. It tries a HybridBinarizer first and falls back to a GlobalHistogramBinarizer.
 * Errors the methods catch are printed and reported as null.
 */
package com.calsalio.communitybase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.calsalio.qrcodelib.DecodeFormatManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class QrCodeUtils {

    /**
     * Throws even if the constructor is reached by reflection, so no instance can exist.
     */
    private QrCodeUtils() {
        throw new AssertionError();
    }

    /**
     * 生成二维码图片，无LOGO、白色背景、黑色条纹.
     *
     * @param content 需要生成二维码的文本内容.
     * @param widthAndHeight 二维码图片的边长.
     * @return 二维码图片
     */
    public static Bitmap createQrBitmap(String content, int widthAndHeight) {
        // A null logo makes createQrBitmapWithHints skip the overlay step.
        return createQrBitmapWithLogo(content, widthAndHeight, null);
    }

    public static Bitmap createQrBitmapWithLogo(String content, int widthAndHeight, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 指定字符编码为“utf-8”
        // Level H lets a QR code be read with roughly 30% of it obscured, which leaves room for a
        // logo drawn over the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 指定二维码的纠错等级为H
        // A margin of 1 keeps a one-module quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1); // 设置图片的边距
        return createQrBitmapWithHints(content, widthAndHeight, logo, hints);
    }

    public static Bitmap createQrBitmapWithHints(String content, int widthAndHeight, Bitmap logo,
                                                 Map<EncodeHintType, ?> hints) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    widthAndHeight, widthAndHeight, hints);
            // Pixels are stored row by row, so cell (x, y) lands at index y * widthAndHeight + x;
            // for example, size 200 puts (3, 2) at index 403.
            int[] pixels = new int[widthAndHeight * widthAndHeight];
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set cells become opaque black and clear cells opaque white, so the alpha
                        // channel is always full.
                        pixels[y * widthAndHeight + x] = 0xff000000;
                    } else {
                        pixels[y * widthAndHeight + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0,
                    widthAndHeight, widthAndHeight);
            if (logo != null) {
                bitmap = overlayLogo(bitmap, logo);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reached only when encoding fails.
        return null;
    }

    /**
     * 在二维码的中间添加Logo图案.
     *
     * @param qr   原二维码图片.
     * @param logo Logo图片.
     * @return 添加Logo之后的二维码图片.
     */
    private static Bitmap overlayLogo(Bitmap qr, Bitmap logo) {
        Bitmap bitmap = null;
        if (qr == null) {
            return null;
        } else if (logo == null) {
            return qr;
        }

        int qr_width = qr.getWidth();
        int qr_height = qr.getHeight();
        int logo_width = logo.getWidth();
        int logo_height = logo.getHeight();

        // A zero-sized code cannot be drawn, so it yields null; a zero-sized logo just leaves the
        // code as it is.
        if (qr_width == 0 || qr_height == 0) {
            return null;
        }

        if (logo_width == 0 || logo_height == 0) {
            return qr;
        }

        // Scales the logo to one sixth of the code's width. For example, a 600-pixel code with a
        // 200-pixel logo gives a factor of 0.5, so the logo is drawn 100 pixels wide.
        float scale_factor = qr_width * 1.0f / 6 / logo_width;
        bitmap = Bitmap.createBitmap(qr_width, qr_height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qr, 0, 0, null);
            // Scaling about the centre keeps the logo centred. With code 600 and logo 200, the
            // logo is placed at 200 to 400 in unscaled units and ends up at 250 to 350.
            canvas.scale(scale_factor, scale_factor, qr_width / 2, qr_height / 2);
            canvas.drawBitmap(logo, (qr_width - logo_width) / 2,
                    (qr_height - logo_height) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String decodeQrFileUtf8(String pathName) {
        // Only a character set hint is given, so only the QR format is tried.
        Map<DecodeHintType, Object> HINTS = new HashMap<>();
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 指定字符编码为“utf-8”
        return decodeQrFile(pathName, HINTS);
    }

    public static String decodeQrFile(String pathName, Map<DecodeHintType, ?> hints) {
        try {
            QRCodeReader mQRCodeReader = new QRCodeReader();
            // BitmapFactory returns null for a missing or unreadable file. toLuminanceSource then
            // throws, and the outer catch turns that into a null result.
            Bitmap mBitmap = decodeSampledBitmap(pathName);
            Result rawResult = null;

            RGBLuminanceSource source = toLuminanceSource(mBitmap);

            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    // The first attempt uses HybridBinarizer with the caller's hints.
                    rawResult = mQRCodeReader.decode(bitmap, hints);
                } catch (Exception e) {
                    // The fallback uses GlobalHistogramBinarizer and calls decode without hints,
                    // so the caller's hints do not apply to this second try.
                    bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    try {
                        rawResult = mQRCodeReader.decode(bitmap);
                    } catch (NotFoundException ignored) {
                    }
                } finally {
                    // Reset runs after either attempt, whether it succeeded or not.
                    mQRCodeReader.reset();
                }
            }
            // If neither binarizer finds a code, rawResult stays null, and the exception this
            // raises lands in the catch below, so the method returns null.
            return rawResult.getText();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * 根据路径解析二维码图片.
     *
     * @param pathName 要解析的二维码图片路径.
     * @return 解析结果字符串.
     */
    public static String decodeQrFileTryHarder(String pathName) {
        Map<DecodeHintType, Object> HINTS = new HashMap<>();

        // Despite the QR name, this method accepts every format group listed here, including 1D
        // barcodes, Data Matrix, Aztec and PDF417.
        Vector<BarcodeFormat> allFormats = new Vector<>();
        allFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        allFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        allFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        allFormats.addAll(DecodeFormatManager.AZTEC_FORMATS);
        allFormats.addAll(DecodeFormatManager.PDF417_FORMATS);

        // TRY_HARDER makes ZXing spend more time searching the image, trading speed for a better
        // chance of a match.
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);

        return decodeBarcodeFile(pathName, HINTS);
    }


    /**
     * 对条形码、二维码进行解码. 对于普通二维码，使用{@link #decodeQrFile}即可，该方法可以对更多种类额条形码进行解码
     *
     * @param pathName 解码路径
     * @param hints    提示
     * @return 解码结果, 失败返回null
     */
    public static String decodeBarcodeFile(String pathName, Map<DecodeHintType, Object> hints) {
        try {
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            // Hints are set once, so both decodeWithState calls below reuse the same format list
            // and TRY_HARDER setting.
            multiFormatReader.setHints(hints);
            Bitmap mBitmap = decodeSampledBitmap(pathName);

            Result rawResult = null;

            RGBLuminanceSource source = toLuminanceSource(mBitmap);

            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    rawResult = multiFormatReader.decodeWithState(bitmap);
                } catch (Exception e) {
                    bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));

                    try {
                        rawResult = multiFormatReader.decodeWithState(bitmap);
                    } catch (Exception ignored) {
                    }
                } finally {
                    multiFormatReader.reset();
                }
            }
            return rawResult.getText();
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
    }

    /**
     * 获取缩放比例后的Bitmap.
     */
    private static Bitmap decodeSampledBitmap(String pathName) {
        float targetWidth = 800f;
        float targetHeight = 480f;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        options.inSampleSize = 1;
        // 只有当图片本事尺寸大于目的尺寸时才处理
        if (outWidth > outHeight && outWidth > targetWidth) {
            options.inSampleSize = (int) (outWidth / (float) targetWidth);
        } else if (outWidth <= outHeight && outHeight > targetHeight) {
            options.inSampleSize = (int) (options.outHeight / (float) targetHeight);
        }
        // Keeps the sample size at least 1. When the size could not be read, outWidth is -1 and
        // the value stays 1 anyway.
        options.inSampleSize = options.inSampleSize > 0 ? options.inSampleSize : 1;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    private static RGBLuminanceSource toLuminanceSource(@NonNull Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // The stride equals the width, so the pixel rows are packed with no padding.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        return new RGBLuminanceSource(width, height, pixels);
    }

    /**
     * 生成条形码.
     *
     * @param contents 条形码内容.
     * @param desiredWidth 条形码宽.
     * @param desiredHeight 条形码高.
     * @return 生成条形码的位图.
     */
    public static Bitmap encodeBarcode(String contents, BarcodeFormat barcodeFormat,
                                       int desiredWidth, int desiredHeight) {
        return encodeBarcode(contents, barcodeFormat,
                desiredWidth, desiredHeight, null);
    }

    public static Bitmap encodeBarcode(String contents, BarcodeFormat barcodeFormat,
                                       int desiredWidth, int desiredHeight,
                                       Map<EncodeHintType, ?> hints) {
        // Defaults are no caption, text size 40 and black text.
        return encodeBarcodeWithCaption(contents, barcodeFormat,
                desiredWidth, desiredHeight, hints, false,
                40, Color.BLACK);
    }

    /**
     * 生成条形码
     *
     * @param contents      内容
     * @param desiredWidth  目的宽度
     * @param desiredHeight 目的高度
     * @param hints         编码提示
     * @param caption       是否自动在条形码下添加内容作为标题
     * @return 成功 - 位图 | 失败 - null
     */
    public static Bitmap encodeBarcode(String contents, BarcodeFormat barcodeFormat,
                                       int desiredWidth, int desiredHeight,
                                       Map<EncodeHintType, ?> hints, boolean caption) {
        return encodeBarcodeWithCaption(contents, barcodeFormat,
                desiredWidth, desiredHeight, hints, caption,
                40, Color.BLACK);
    }

    /**
     * 生成条形码
     *
     * @param contents         内容
     * @param desiredWidth     目的宽度
     * @param desiredHeight    目的高度
     * @param hints            编码提示
     * @param caption          是否自动在条形码下添加内容作为标题
     * @param captionTextSize  内容文字的大小
     * @param captionTextColor 内容文字的颜色
     * @return 成功 - 位图 | 失败 - null
     */
    public static Bitmap encodeBarcodeWithCaption(String contents, BarcodeFormat barcodeFormat,
                                                  int desiredWidth, int desiredHeight,
                                                  Map<EncodeHintType, ?> hints, boolean caption,
                                                  int captionTextSize,
                                                  @ColorInt int captionTextColor) {
        // Null or empty contents return null before ZXing is called.
        if (TextUtils.isEmpty(contents)) {
            return null;
        } else {
            Bitmap barcodeBitmap = null;
            MultiFormatWriter writer = new MultiFormatWriter();
            try {
                BitMatrix result = writer.encode(contents, barcodeFormat,
                        desiredWidth, desiredHeight, hints);
                // Sizes come from the returned matrix rather than desiredWidth and desiredHeight,
                // so the pixel array always matches what was encoded.
                int w = result.getWidth();
                int h = result.getHeight();
                int[] pixels = new int[w * h];
                for (int y = 0; y < h; y++) {
                    int offset = y * w;
                    for (int x = 0; x < w; x++) {
                        pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                barcodeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                barcodeBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                // 添加标题
                if (caption) {
                    // The caption margin is half the text size; for example, size 40 gives 20
                    // pixels above and below the text.
                    barcodeBitmap = addCaption(barcodeBitmap, contents,
                            captionTextSize, captionTextColor, captionTextSize/2);
                }
            } catch (WriterException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            return barcodeBitmap;
        }
    }

    /**
     * 给源图片添加标题
     *
     * @param sourceBitmap      图片
     * @param captionStr        标题内容
     * @param captionTextSize   标题文字大小
     * @param captionTextColor  标题文字颜色
     * @param captionTextMargin 标题上边距
     * @return 成功 - 位图 | 失败 - null
     */
    private static Bitmap addCaption(Bitmap sourceBitmap, String captionStr,
                                     int captionTextSize, @ColorInt int captionTextColor,
                                     int captionTextMargin) {
        if (sourceBitmap == null) return null;
        // 如果标题内容不存在，则返回源图片
        if (TextUtils.isEmpty(captionStr)) return sourceBitmap;
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        // A bitmap with no area cannot take a caption, so null is returned.
        if (w <= 0 || h <= 0) return null;
        // Adds room below the code for the text and a margin on each side; for example, h 100,
        // size 40 and margin 20 give a height of 180.
        Bitmap ret = Bitmap.createBitmap(w, h + captionTextSize + captionTextMargin * 2,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(ret);
            // 原图
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            // 标题
            TextPaint paint = new TextPaint();
            paint.setTextSize(captionTextSize);
            paint.setColor(captionTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            // The y value is the text baseline. With h 100, size 40 and margin 20 it is 140, and
            // the CENTER alignment centres the text on w / 2.
            canvas.drawText(captionStr, w / 2, h + captionTextSize / 2 + captionTextMargin, paint);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure discards the new bitmap and returns null.
            ret = null;
            e.printStackTrace();
        }
        return ret;
    }
}
