/*
 * Custom view that paints a small banner: a background image with a circular area cut out, an icon
 * in that area and a line of text to its right in a font loaded from assets. Bitmaps and paints
 * are prepared once in the constructor. onDraw composes them in an offscreen layer so the CLEAR
 * transfer mode erases only the banner's own pixels, and setText swaps the text and redraws.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;

public class MiniDolphin extends View {
    private Paint textPaint;

    private Paint maskPaint;
    private Paint bitmapPaint;

    private Bitmap cachedBitmap;
    private String text = "早尝试 早失败 早改正";
    private Bitmap background;
    private Bitmap circleBackground;
    private Bitmap icon;
    private Context context;

    public MiniDolphin(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // context must be assigned before initPaints, which reads assets and resources through it.
        this.context = context;
        initPaints();
        // Drawables are rendered to bitmaps once here, so onDraw only copies pixels.
        background = drawableToBitmap(R.drawable.mini_dolphin_bg);
        circleBackground = drawableToBitmap(R.drawable.dolphin_circle_bg);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_dp);


    }

    public void setText(String text) {
        this.text = text;
        // invalidate schedules onDraw; an empty or null text skips the background and the cut-out.
        invalidate();
    }

    public MiniDolphin(Context context) {
        // Passes null attributes; the two-argument constructor then supplies -1 as the default
        // style.
        this(context,null);
    }

    public MiniDolphin(Context context, AttributeSet attrs){
        this(context, attrs, -1);
    }


    private Bitmap drawableToBitmap(@DrawableRes int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        // A missing drawable fails here with a NullPointerException rather than later in onDraw.
        if (drawable == null) {
            throw new NullPointerException("cannot find drawableRes!");
        }
        Canvas canvas = new Canvas();
        // Size comes from the drawable's intrinsic size; a drawable without one reports -1, and
        // createBitmap throws for such a width or height.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void initPaints() {
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            // Paints are created only when null, so calling initPaints again keeps the existing
            // ones.
            bitmapPaint.setColor(getResources().getColor(R.color.white_25p));
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setDither(true);
        }

        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setColor(Color.WHITE);
            Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceHanSansCN-Light.otf");
            textPaint.setTypeface(fontFace);
            textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.clock_text_small));

        }

        if (maskPaint == null) {
            // Copies the colour, anti-alias and dither of bitmapPaint.
            maskPaint = new Paint(bitmapPaint);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // The offscreen layer confines the CLEAR drawing to pixels drawn in this layer, leaving
        // whatever lies behind the view untouched until restoreToCount composites it.
        int save = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        if (!TextUtils.isEmpty(text)) {
            canvas.drawBitmap(background, 0, 0, bitmapPaint);

            // The clear is drawn with maskPaint, reset to a plain paint, so bitmapPaint keeps the
            // colour and anti-alias settings from initPaints for later draws.
            maskPaint.reset();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Offset (3, 4) is the same spot where the icon is drawn below, so the icon sits in
            // the cleared circle.
            canvas.drawBitmap(circleBackground, 3, 4, maskPaint);
        }
        if (circleBackground == null) {
            Logc.d("============Bitmap为空");
            return;
        }

        bitmapPaint.setXfermode(null);
        // The icon is drawn without a paint, at its own pixels.
        canvas.drawBitmap(icon, 3, 4, null);

        // Text starts 14 px right of the circle, and the baseline sits 10 px below half the
        // background height; with a 60 px circle and an 81 px background that gives x 74 and y 40
        // + 10 = 50 (integer division).
        canvas.drawText(text, circleBackground.getWidth() + 14, background.getHeight() / 2 + 10, textPaint);

        canvas.restoreToCount(save);
    }


}
