/*
 * Draws 29 vertical bars spread across the width and centred vertically, as an audio visualizer.
 * Bar heights repeat the barHeights pattern, and only indices 8 to 20 use the opaque paint. Once
 * setFftData has seen a positive component, those bars take their height from the stored
 * magnitudes shifted five places back. onMeasure sets the centre and spacing that the bar helpers
 * read.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class VisualizerView extends View {

    private static final int MAX_SIZE = 200;
    private static final int BAR_COUNT = 29;
    private static final int VISIBLE_END_INDEX = 20;
    private int measuredWidth;
    private int measuredHeight;
    private float centerX;
    private float centerY;
    private Paint activePaint;
    private Paint inactivePaint;
    private float barSpacing;
    /**
     * Pattern repeats every four bars: bar 2 is 130 tall and bar 6 is 130 again.
     */
    private int[] barHeights = new int[]{40, 80, 130, 80};
    private byte[] waveData;
    private boolean hasSignal;

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VisualizerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.parseColor("#ffffff"));
        activePaint.setStrokeWidth(1f);

        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(Color.parseColor("#40ffffff"));
        inactivePaint.setStrokeWidth(1f);
    }

    /**
     * A 5 px left margin plus a 1 px bar width and barSpacing per step.
     */
    private float barX(int i) {
        return 5 + ((1 + barSpacing) * i);
    }

    private float barTop(int i) {
        return centerY - (barHeight(i) / 2);
    }

    private float barHeight(int i) {
        final int length = barHeights.length;
        return barHeights[i % length];
    }

    /**
     * With MAX_SIZE 200, AT_MOST 500 gives 200, AT_MOST 150 gives 150 and UNSPECIFIED gives 200.
     */
    private int measureSize(int origSize) {
        int size = 0;
        int specMode = MeasureSpec.getMode(origSize);
        int specSize = MeasureSpec.getSize(origSize);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
            case MeasureSpec.AT_MOST:
                size = Math.min(MAX_SIZE, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                size = MAX_SIZE;
                break;
            default:
                break;
        }
        return size;
    }

    /**
     * Both centre values are zero until the first measure pass.
     */
    public float getCx() {
        return centerX;
    }

    public float getCy() {
        return centerY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < BAR_COUNT; i++) {
            final float x = barX(i);
            float top = barTop(i);
            float bottom = top + barHeight(i);

            // Indices 8 through 20 read waveData entries 3 through 15.
            if (i > 5 + 2 && i <= VISIBLE_END_INDEX) {
                if (waveData != null && hasSignal) {
                    if (waveData[i] < 0) {
                        waveData[i] = (byte) barHeight(i);
                    }
                    top = centerY - (waveData[i - 5] / 2f);
                    bottom = centerY + (waveData[i - 5] / 2f);
                }
                canvas.drawLine(x, top, x, bottom, activePaint);
            } else {
                canvas.drawLine(x, top, x, bottom, inactivePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = measureSize(widthMeasureSpec);
        measuredHeight = measureSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

        centerX = measuredWidth / 2f;
        centerY = measuredHeight / 2f;

        // Leaves 5 px at each side and 1 px per bar: a width of 200 gives (200 - 39) / 28 = 5.75,
        // so bar 28 sits at 5 + 6.75 * 28 = 194.
        barSpacing = (measuredWidth - 10 - BAR_COUNT) / (BAR_COUNT - 1f);
    }

    /**
     * Replaces the data without touching hasSignal, so these bytes shape the bars only if an
     * earlier setFftData found a signal.
     */
    public void setBytes(byte[] bytes) {
        waveData = bytes.clone();
        invalidate();
    }

    private static final int ANTI_ALIAS_FLAG = 1;
    private static final int PATTERN_LENGTH = 4;

    /**
     * Stores the magnitude of each real/imaginary pair of the FFT data and redraws.
     *
     * @param fft FFT bytes; ignored when null
     */
    public void setFftData(byte[] fft) {
        if (fft == null) {
            return;
        }
        // hasSignal becomes true only when some component from index 2 onward is positive; pairs
        // of negative values do not count.
        hasSignal = false;
        // An 8-byte input gives 5 entries: |fft[1]| at 0, the magnitudes of pairs (2,3), (4,5) and
        // (6,7) at 1 to 3, and entry 4 left at 0; hypot(3, 4) stores 5.
        byte[] newData = new byte[fft.length / 2 + 1];
        newData[0] = (byte) Math.abs(fft[1]);
        int j = 1;
        for (int i = 2; i < fft.length; ) {
            if (fft[i] > 0 || fft[i + 1] > 0) {
                hasSignal = true;
            }
            newData[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
            i += 2;
            j++;
        }
        this.waveData = newData;
        invalidate();
    }
}
