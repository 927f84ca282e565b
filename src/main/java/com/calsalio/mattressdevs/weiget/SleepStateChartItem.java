/*
 * Keeps a list of ChartSegment entries that scroll rightward across a bitmap and renders them in
 * one of three styles chosen by the constructor's type. Each frame the owner calls advance, which
 * consumes the pending value only when the newest segment has fully entered or fully left, then
 * drawFrame, which paints every segment and moves them all by step. Data segments span the canvas
 * width and enter from the left at x = -width. A single shared 20 px gap segment stands for
 * missing data and is drawn as a hole in the baseline. The nested ChartRenderer draws wave,
 * breathing-arc or bar shapes whose count scales with the segment's value.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SleepStateChartItem {
    public static final int TYPE_WAVE = 0;
    public static final int TYPE_BREATHE = 1;
    public static final int TYPE_BLOCK = 2;
    /**
     * GAP_TYPE marks the gap segment in its type field; being negative, it cannot clash with a
     * positive reading.
     */
    private static final int GAP_WIDTH = 20;
    private static final int GAP_TYPE = -111;

    /**
     * Holds at most one value: setNextValue replaces it, and advance removes it only when a slot
     * opens, so a newer reading overrides one not yet shown.
     */
    private List<Integer> pendingValues = new ArrayList<>();

    private List<ChartSegment> segments = new ArrayList<ChartSegment>();

    private ChartRenderer renderer;
    private int chartType;

    /**
     * One instance serves every gap. Each time it is appended its x is reset to 0, which also
     * moves it wherever it already sits in the list.
     */
    private ChartSegment gapSegment = new ChartSegment(GAP_TYPE, GAP_WIDTH);

    IDataChangeEvent dataChangeListener;

    public SleepStateChartItem(Context context, int type) {
        // The list starts with the gap at x=0, so the first data value waits until the gap reaches
        // the right edge: width/step frames, 135 for 1080 px at 8 px.
        gapSegment.x = 0;
        segments.add(gapSegment);

        this.chartType = type;
        renderer = new ChartRenderer(context, type);
    }

    public void setDataChangeListener(IDataChangeEvent listener) {
        this.dataChangeListener = listener;
    }

    /**
     * Draws first and scrolls afterwards, so positions set by advance are painted in this frame
     * and the movement shows in the next.
     */
    public void drawFrame(Canvas sourceCanvas, int step) {
        renderer.drawSegments(sourceCanvas, segments);
        scrollSegments(step, sourceCanvas.getWidth());
    }

    public void setNextValue(int value) {
        pendingValues.clear();
        pendingValues.add(value);
    }

    /**
     * Drops leading, oldest segments that have been pushed to the right edge, and stops at the
     * first one still on screen.
     */
    private void removeOffscreen(int scrollWidth, int screenWidth) {
        while (segments.isEmpty() == false) {
            ChartSegment firstSegment = segments.get(0);
            if (firstSegment.x >= screenWidth) {
                segments.remove(0);
            } else {
                break;
            }
        }
    }

    /**
     * Moves each segment right by step and pins it at two stops. A segment coming in from the left
     * lands exactly on 0 (x=-4 with step 8 becomes 0, not 4), and one moving out stops exactly at
     * screenWidth (1076 becomes 1080). These exact stops are what the x == 0 and x >= screenWidth
     * tests in advance rely on.
     */
    public void scrollSegments(int step, int screenWidth) {
        if (segments.isEmpty() == false) {
            for (ChartSegment segment : segments) {
                if (segment.x >= 0) {
                    if (segment.x + step < screenWidth) {
                        segment.x += step;
                    } else {
                        segment.x = screenWidth;
                    }
                } else {
                    if (segment.x + step > 0) {
                        segment.x = 0;
                    } else {
                        segment.x += step;
                    }

                }
            }

        }
    }

    /**
     * Decides from the newest (last) segment whether a new one may start. It returns -1 when
     * nothing changed, 0 when a gap was placed, or the consumed value otherwise. Nothing is
     * consumed while the newest segment is still scrolling between the stops.
     */
    public int advance(Canvas sourceCanvas, int step) {
        int newDataValue = -1;
        int screenWidth = sourceCanvas.getWidth();
        if (segments.isEmpty()) {
            return newDataValue;
        }

        // With no pending value, a newest segment that has reached the right edge is replaced by
        // the gap, so an idle chart keeps a hole moving across.
        if (pendingValues.isEmpty()) {
            ChartSegment lastSegment = segments.get(segments.size() - 1);
            if (lastSegment.type == GAP_TYPE) {
                if (lastSegment.x >= screenWidth) {
                    segments.remove(lastSegment);
                    gapSegment.x = 0;
                    segments.add(gapSegment);
                    newDataValue = 0;
                }
            } else {
                if (lastSegment.x >= screenWidth) {
                    segments.remove(lastSegment);
                    gapSegment.x = 0;
                    segments.add(gapSegment);
                    newDataValue = 0;
                }

            }
        } else {
            ChartSegment lastSegment = segments.get(segments.size() - 1);
            if (lastSegment.type == GAP_TYPE) {
                // A gap must cross the whole width before data replaces it.
                if (lastSegment.x >= screenWidth) {
                    segments.remove(lastSegment);
                    newDataValue = pendingValues.remove(0);
                    if (newDataValue > 0) {
                        // A positive value starts a full-width segment at x = -width, entering
                        // from the left; zero or a negative value places the gap instead.
                        ChartSegment newSegment = new ChartSegment(newDataValue, sourceCanvas.getWidth());

                        segments.add(newSegment);
                    } else {
                        gapSegment.x = 0;
                        segments.add(gapSegment);
                    }
                }
            } else {
                // A data segment that has just fully entered (pinned at 0) gets a successor
                // appended to enter on its left, so the two scroll together.
                if (lastSegment.x == 0) {
                    newDataValue = pendingValues.remove(0);
                    if (newDataValue > 0) {
                        ChartSegment newSegment = new ChartSegment(newDataValue, sourceCanvas.getWidth());

                        segments.add(newSegment);
                    } else {
                        gapSegment.x = 0;
                        segments.add(gapSegment);
                    }
                } else if (lastSegment.x >= screenWidth) {
                    // The newest data segment has already reached the right edge, so it is swapped
                    // out for the new one.
                    segments.remove(lastSegment);
                    newDataValue = pendingValues.remove(0);
                    if (newDataValue > 0) {
                        ChartSegment newSegment = new ChartSegment(newDataValue, sourceCanvas.getWidth());

                        segments.add(newSegment);
                    } else {
                        gapSegment.x = 0;
                        segments.add(gapSegment);
                    }
                }
            }
        }
        // Trims the oldest segments once they reach the right edge, since scrollSegments never
        // moves them past it.
        removeOffscreen(step, screenWidth);

        return newDataValue;
    }


    /**
     * type carries the reading for data segments, which the renderers use as a count, or 0 or
     * GAP_TYPE for holes. x is the segment's left edge in bitmap pixels.
     */
    public static class ChartSegment {
        boolean visited = false;
        int type;
        int x;
        int width;
        /**
         * A Boolean stored as an Object, left null until drawBreathe first decides which way this
         * segment's arcs start.
         */
        Object waveStartsUp;

        public ChartSegment(int type, int x, int width) {
            this.type = type;
            this.x = x;
            this.width = width;
        }

        /**
         * Places the segment entirely left of the bitmap, so it scrolls in from x = -width.
         */
        public ChartSegment(int type, int width) {
            this.type = type;
            this.width = width;
            this.x = -width;
        }
    }

    /**
     * Draws a segment list into a layer canvas. chartType picks the style for data segments, while
     * holes use the clear paints.
     */
    public static class ChartRenderer {
        int chartType;
        private Paint strokePaint;
        private Paint clearPaint;
        private Paint clearRectPaint;
        private Context context;
        /**
         * Turns on anti-aliasing and bitmap filtering for every draw on the canvas, whatever the
         * individual paints set.
         */
        private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private Bitmap cachedBitmap;


        private static final String TAG = "DrawChart";

        public ChartRenderer(Context context, int type) {
            this.chartType = type;
            this.context = context;
            strokePaint = new Paint();
            strokePaint.setColor(0xFFFFFFFF);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(dpToPx(context, 1.0f));

            clearPaint = new Paint();
            clearPaint.setColor(0xFF000000);
            // CLEAR transfer mode erases pixels to transparent, so the paint's color has no effect
            // on the result.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            clearRectPaint = new Paint();
            clearRectPaint.setColor(0xFF000000);
            clearRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        private void drawPulse(Canvas canvas, ChartSegment segment) {
            int centerY = canvas.getHeight() / 2;


            int maxWaveHeight = canvas.getHeight() - 10;
            int waveHeight = maxWaveHeight / 2;
            if (waveHeight <= 10) {
                waveHeight = 10;
            }
            int baseWaveSize = 5;

            // Scales the beat count to the reading as value/60*5 rounded, so 72 gives 6. Readings
            // below 6 round to 0 and are raised to 1.
            int barCount = Math.round((segment.type * 1.0f / 60 * baseWaveSize));
            if (barCount == 0) {
                barCount = 1;
            }
            int barWidth = canvas.getWidth() / barCount;

            int endBlankWidth = canvas.getWidth() % barCount;

            // Erases the bitmap from segment.x across one canvas width, hiding the baseline and
            // any older segment beneath before the new trace is drawn.
            canvas.drawRect(segment.x, 0, canvas.getWidth() + segment.x, canvas.getHeight(), clearRectPaint);

            Path path = new Path();
            path.moveTo(segment.x, centerY);
            // each bar is split into nine equal blocks, the remainder goes to the last one
            int spaceBlockWidth = barWidth / 9;
            int lastSpaceBlockWidth = spaceBlockWidth + barWidth % 9;
            int halfWaveHeight = waveHeight / 2;
            // Each beat is: flat, small up bump, flat, small down bump, tall up, tall down, flat,
            // small up, then flat with the remainder. Since 8*(w/9)+w/9+w%9 equals w, a 185 px bar
            // gets 20 px blocks and a 25 px last block that fill it exactly.
            for (int i = 0; i < barCount; i++) {

                path.rLineTo(spaceBlockWidth, 0);
                path.rQuadTo(spaceBlockWidth / 2, 0 - halfWaveHeight, spaceBlockWidth, 0);
                path.rLineTo(spaceBlockWidth, 0);
                path.rQuadTo(spaceBlockWidth / 2, halfWaveHeight, spaceBlockWidth, 0);
                path.rQuadTo(spaceBlockWidth / 2, 0 - waveHeight, spaceBlockWidth, 0);
                path.rQuadTo(spaceBlockWidth / 2, waveHeight, spaceBlockWidth, 0);
                path.rLineTo(spaceBlockWidth, 0);
                path.rQuadTo(spaceBlockWidth / 2, 0 - halfWaveHeight, spaceBlockWidth, 0);
                path.rLineTo(lastSpaceBlockWidth, 0);


            }
            canvas.drawPath(path, strokePaint);


        }

        private void drawWave(Canvas canvas, ChartSegment segment) {
            int centerY = canvas.getHeight() / 2;


            int maxWaveHeight = canvas.getHeight() - 10;
            // Half of the canvas height less 10, with 10 as the floor: a 100 px layer gives 45.
            int waveHeight = maxWaveHeight / 2;
            if (waveHeight <= 10) {
                waveHeight = 10;
            }
            int baseWaveSize = 5;

            int barCount = Math.round((segment.type * 1.0f / 60 * baseWaveSize));
            if (barCount == 0) {
                barCount = 1;
            }
            int barWidth = canvas.getWidth() / barCount;
            int endBlankWidth = canvas.getWidth() % barCount;

            canvas.drawRect(segment.x, 0, canvas.getWidth() + segment.x, canvas.getHeight(), clearRectPaint);

            Path path = new Path();
            path.moveTo(segment.x, centerY);
            // each bar is split into seven equal blocks, the remainder goes to the last one
            int vectorWidth = barWidth / 7;
            int lastBlankWidth = barWidth % 7;
            // Draws six quadratic bumps alternating down and up, with control offsets of h/5,
            // 2h/5, 2h/5, h, 2h/5 and h/5 (the fourth, upward, is the tallest), then a flat tail
            // that absorbs the remainder. A 180 px bar gives 25 px bumps and a 30 px tail.
            for (int i = 0; i < barCount; i++) {
                path.rQuadTo(vectorWidth / 2, waveHeight / 5, vectorWidth, 0);
                path.rQuadTo(vectorWidth / 2, 0 - waveHeight / 5 * 2, vectorWidth, 0);
                path.rQuadTo(vectorWidth / 2, waveHeight / 5 * 2, vectorWidth, 0);
                path.rQuadTo(vectorWidth / 2, 0 - waveHeight, vectorWidth, 0);
                path.rQuadTo(vectorWidth / 2, waveHeight / 5 * 2, vectorWidth, 0);
                path.rQuadTo(vectorWidth / 2, 0 - waveHeight / 5, vectorWidth, 0);
                path.rLineTo(vectorWidth + lastBlankWidth, 0);


            }
            canvas.drawPath(path, strokePaint);
        }

        private void drawBars(Canvas canvas, ChartSegment segment) {


            int maxBarHeight = canvas.getHeight() - 10;
            int barHeight = maxBarHeight / 2;
            if (barHeight <= 10) {
                barHeight = 10;
            }

            Log.d("aaa", "getHeight:" + canvas.getHeight() + "; itemHeight:" + barHeight);
            // type is used as the bar count. Each slot of width/type holds an outlined bar 3/5 of
            // the slot wide between two gaps, and the last gap also takes the division remainder.
            // For 1080 px and 7 bars this gives 154 px slots, 92 px bars, 31 px gaps and a 33 px
            // final gap.
            int barWidth = canvas.getWidth() / segment.type;
            int endBlankWidth = canvas.getWidth() - segment.type * barWidth;
            int singleBarWidth = barWidth * 3 / 5;
            int gapWidth = (barWidth - singleBarWidth) / 2;
            int lastGapWidth = gapWidth + endBlankWidth;

            int centerY = canvas.getHeight() / 2;
            canvas.drawRect(segment.x, 0, canvas.getWidth() + segment.x, canvas.getHeight(), clearRectPaint);
            Path path = new Path();

            path.moveTo(segment.x, centerY);

            for (int i = 0; i < segment.type; i++) {
                path.rLineTo(gapWidth, 0);
                path.rLineTo(0, 0 - barHeight);
                path.rLineTo(singleBarWidth, 0);
                path.rLineTo(0, barHeight);
                if (i != segment.type - 1) {
                    path.rLineTo(gapWidth, 0);
                } else {
                    path.rLineTo(lastGapWidth, 0);
                }
            }
            canvas.drawPath(path, strokePaint);
        }

        private void drawDot(Canvas canvas, ChartSegment segment) {
            // Punches a transparent circle, one segment width in diameter, across the baseline;
            // the 20 px gap gives a hole of radius 10.
            int centerX = segment.width / 2;
            int centerY = canvas.getHeight() / 2;
            canvas.drawCircle(segment.x + centerX, centerY, centerX, clearPaint);
        }

        public void drawSegments(Canvas canvas, List<ChartSegment> segments) {
            ChartSegment previousSegment = null;
            canvas.setDrawFilter(drawFilter);
            // Clears the whole bitmap and redraws the center line each frame, so every segment is
            // repainted from scratch in list order, with later ones drawn over earlier ones.
            drawBaseline(canvas);
            for (ChartSegment segment : segments) {
                // Readings of 0 and the gap are both drawn as holes.
                if (segment.type == 0 || segment.type == GAP_TYPE) {
                    drawDot(canvas, segment);
                } else {
                    if (chartType == 0) {
                        drawWave(canvas, segment);
                    } else if (chartType == 1) {
                        drawBreathe(canvas, segment, previousSegment);

                    } else if (chartType == 2) {
                        drawBars(canvas, segment);
                    } else {
                        Log.e("SleepStateChartItem", "draw fail: error chartType :" + chartType);
                    }

                }
                // previousSegment includes holes, so a breathing segment that follows a gap sees a
                // null direction and starts upward.
                previousSegment = segment;
            }
        }

        private void drawBaseline(Canvas canvas) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int width = canvas.getWidth();
            float baseY = (float) (canvas.getHeight() / 2);
            canvas.drawLine(0, baseY, width, baseY, strokePaint);
        }

        private void drawBreathe(Canvas canvas, ChartSegment segment, ChartSegment previousSegment) {
            // The arc count is twice the beat formula, with a minimum of 1. A reading of 16 gives
            // round(1.33) = 1, so 2 arcs; 5 gives 0, which becomes a single arc over the whole
            // width.
            int breatheCount = Math.round((segment.type * 1.0f / 60 * 5));
            breatheCount *= 2;
            if (breatheCount == 0) {
                breatheCount = 1;
            }

            // The direction is fixed the first time a segment is drawn and cached, so later frames
            // keep it. A single-arc segment takes the opposite of the previous segment's
            // direction, while any even count copies it.
            if (segment.waveStartsUp == null) {
                if (previousSegment == null) {
                    segment.waveStartsUp = true;
                } else if (previousSegment.waveStartsUp != null) {
                    if (breatheCount == 1) {
                        segment.waveStartsUp = !(Boolean) (previousSegment.waveStartsUp);
                    } else {
                        segment.waveStartsUp = previousSegment.waveStartsUp;
                    }
                } else {
                    segment.waveStartsUp = true;
                }
            }
            Boolean topFlag = (Boolean) (segment.waveStartsUp);
            int centerY = canvas.getHeight() / 2;

            int maxBreatheWaveSize = canvas.getHeight() - 10;
            int breatheWaveSize = maxBreatheWaveSize / 2;
            if (breatheWaveSize <= 10) {
                breatheWaveSize = 10;
            }

            // Each arc spans two itemWidth units, and the leftover pixels go to the last arc: 1080
            // px with 2 arcs gives an itemWidth of 270 and two 540 px arcs.
            int itemWidth = canvas.getWidth() / (breatheCount * 2);

            int endBlankWidth = canvas.getWidth() - breatheCount * 2 * itemWidth;

            canvas.drawRect(segment.x, 0, canvas.getWidth() + segment.x, canvas.getHeight(), clearRectPaint);
            Path path = new Path();

            path.moveTo(segment.x, centerY);
            // Negative y is upward on an Android canvas, so an upward start negates the amplitude;
            // the loop then flips the sign after each arc.
            if (topFlag == true) {
                breatheWaveSize = 0 - breatheWaveSize;
            }
            Log.d("drawBreathe", String.format("drawX[%d]-itemWidth[%d]-radius[%d]-count[%d]", segment.x, itemWidth, breatheWaveSize, breatheCount));

            for (int i = 0; i < breatheCount; i++) {

                if (i != breatheCount - 1) {
                    path.rQuadTo(itemWidth, breatheWaveSize, itemWidth * 2, 0);
                } else {
                    path.rQuadTo(itemWidth, breatheWaveSize, itemWidth * 2 + endBlankWidth, 0);
                }

                breatheWaveSize = 0 - breatheWaveSize;

            }
            canvas.drawPath(path, strokePaint);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Multiplies by the display density and adds 0.5 before truncating, rounding to the
        // nearest pixel: 1 dp at density 2.75 gives 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public interface IDataChangeEvent {
        void onDataShow(int index, int dataValue);
    }
}
