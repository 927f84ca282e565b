/*
 * Draws a pill-shaped filled path whose fill color is blended between two colors. onMeasure
 * rebuilds the path from the measured size: two semicircular ends with a radius of half the
 * height, joined by straight top and bottom edges. setColors splits both endpoint colors into RGB
 * channels and their differences. setColorFlactor mixes them by a factor and redraws. setColors
 * has to run first, since the channel fields otherwise stay at 0 and the blend comes out black.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.log.Logc;

public class ColorChangeBgView extends View {

    public ColorChangeBgView(Context context) {
        super(context);
        initPaints();
    }

    public ColorChangeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private Paint paint;
    private RectF leftOval, rightOval;
    private int mRadius;

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        leftOval = new RectF(0, 0, 0, 0);
        rightOval = new RectF(0, 0, 0, 0);
    }

    private Path path;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    private int mWidth;
    private int viewWidth;
    private boolean firstMeasure = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onMeasure can run many times, so the path is rebuilt only on the first pass or when the
        // width or radius has changed.
        if (firstMeasure || viewWidth != getMeasuredWidth()
                || mRadius != (int) (getMeasuredHeight() / 2f)) {
            firstMeasure = false;
            viewWidth = getMeasuredWidth();
            // The radius is half the height. For example, a 300×60 size gives radius 30 and a
            // straight part of 300 - 60 = 240.
            mRadius = (int) (getMeasuredHeight() / 2f);
            mWidth = viewWidth - 2 * mRadius;

            // oval points
            leftOval.set(0, 0, mRadius * 2, mRadius * 2);
            rightOval.set(viewWidth - mRadius * 2, 0, viewWidth, mRadius * 2);

            // draw round
            path.reset();
            path.moveTo(mRadius, 0);
            path.lineTo(mRadius + mWidth, 0);
            // Starts at the top of the right oval (270°) and sweeps 180° clockwise down to its
            // bottom; the left arc then runs from 90° back up to the starting top edge.
            path.arcTo(rightOval, 270, 180);
            path.lineTo(mRadius, 2 * mRadius);
            path.arcTo(leftOval, 90, 180);
        }
        // Logs the width and radius on every measure pass, not only when rebuilding.
        Logc.d("Measure", "" + viewWidth, false);
        Logc.d("mRadius", "" + mRadius, false);
    }

    // color
    private int startColor, endColor;
    private int startRed, startGreen, startBlue;
    private int endRed, endGreen, endBlue;
    private int deltaRed, deltaGreen, deltaBlue;
    private int currentColor;

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        currentColor = startColor;
        // Alpha is dropped from both colors; setColorFlactor always uses 255.
        startRed = (startColor >> 16) & 0xFF;
        startGreen = (startColor >> 8) & 0xFF;
        startBlue = startColor & 0xFF;
        endRed = (endColor >> 16) & 0xFF;
        endGreen = (endColor >> 8) & 0xFF;
        endBlue = endColor & 0xFF;
        deltaRed = endRed - startRed;
        deltaGreen = endGreen - startGreen;
        deltaBlue = endBlue - startBlue;
        paint.setColor(startColor);
    }

    public void setColorFlactor(float flactor) {
        // A factor of 0 gives the start color and 1 gives the end color. For red going from 0 to
        // 200, a factor of 0.5 gives 0 + 200 × 0.5 = 100, with casts truncating fractions.
        currentColor = Color.argb(255,
                (int) (startRed + deltaRed * flactor),
                (int) (startGreen + deltaGreen * flactor),
                (int) (startBlue + deltaBlue * flactor));
        paint.setColor(currentColor);
        invalidate();
    }
}
