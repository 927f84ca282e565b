/*
 * Draws three stacked readings (heart rate, breathing rate and turnover count), each as a large
 * value with a small unit string to its right and a caption above it. Callers push new strings
 * through the three setters, and each setter stores the text and calls invalidate. On every pass,
 * onDraw rebuilds its paints and lays out each row from the current canvas size. Heart and
 * breathing values outside fixed ranges are painted in an alert color. A draw counter periodically
 * copies several int fields into their counterparts.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.mattressdevs.R;

public class SleepLabelView extends View {


    private Paint valuePaint;
    private Paint labelPaint;

    private Paint unitPaint;
    /**
     * Color for the value text. onDraw overwrites it for each row before applying it to
     * valuePaint, so between draws it only seeds the freshly built paint.
     */
    private int textColor = Color.WHITE;

    public int index = 0;

    private int period = 5;
    private int currentPeriod = 3;
    /**
     * Counts draws. When it reaches the canvas width divided by columnCount, onDraw copies
     * headValue, nextTailValue, midValue and period into lastHeadValue, tailValue, lastMidValue
     * and currentPeriod, then starts counting again.
     */
    private int scrollCount = 0;
    private int headValue = 0;
    private int lastHeadValue = 0;
    private int tailValue = 0;
    private int nextTailValue = 0;
    private int midValue = 0;
    private int lastMidValue = 0;

    private int columnCount = 7;
    private int chartLeft = 0;
    private int chartTop = 0;
    private int cellWidth = 0;
    /**
     * The readings are kept as decimal strings. heartRate and breathRate go through
     * Integer.parseInt in onDraw, which throws NumberFormatException for text that is not an
     * integer.
     */
    public String heartRate = "0";
    public String breathRate = "0";
    public String turnover = "0";
    private Context context;

    public SleepLabelView(Context context) {
        super(context);
        this.context = context;
    }

    public SleepLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds valuePaint for the large number at 25sp (starting from textColor), labelPaint for the
     * caption at 13sp with a partly transparent color, and unitPaint for the unit at 11sp.
     */
    private void initPaints() {
        valuePaint = new Paint();
        valuePaint.setColor(textColor);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        valuePaint.setStrokeWidth(1);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(DensityUtils.sp2px(context, 25));

        labelPaint = new Paint();
        labelPaint.setColor(Color.parseColor("#40ffffff"));
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setStrokeWidth(1);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(DensityUtils.sp2px(context, 13));

        unitPaint = new Paint();
        unitPaint.setColor(Color.WHITE);
        unitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        unitPaint.setStrokeWidth(1);
        unitPaint.setAntiAlias(true);
        unitPaint.setTextSize(DensityUtils.sp2px(context, 11));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("debug", "onDraw: SleepLabelView");

        // Paints are rebuilt on every draw, so a color set on valuePaint for one row never carries
        // over into the next frame.
        initPaints();

        // Recomputes the seven-cell grid from the current canvas width before anything is drawn.
        updateLayout(canvas);

        index = 0;

        Rect bounds;
        int offX = 0;
        int heartValueOffX = 0;
        int timesOffX = 0;
        int typeOffX = 0;
        // Horizontal offsets depend on the character count, so shorter numbers sit further right.
        // Three characters put the value at x=10 with a 20 px gap before the unit; two put it at
        // x=25 with 10+10; one at x=45 with 10+10; any other length at x=30 with 20. For "70" of
        // measured width w, the unit starts at 25+10+10+w = 45+w.
        if (heartRate.length() == 3) {//110
            bounds = new Rect();
            heartValueOffX = 10;
            timesOffX = 20;
            typeOffX = 0;
        } else if (heartRate.length() == 2) {//70
            bounds = new Rect();
            heartValueOffX = 25;
            timesOffX = 10;
            typeOffX = 10;
        } else if (heartRate.length() == 1) {//7
            bounds = new Rect();
            heartValueOffX = 45;
            timesOffX = 10;
            typeOffX = 10;
        } else {
            bounds = new Rect();
            heartValueOffX = 30;
            timesOffX = 20;
            typeOffX = 0;
        }

        // A reading of 0 counts as no data and stays white. Otherwise a heart rate above 100 or
        // below 50 uses the alert color: 45 or 110 switch it, while 50 and 100 do not.
        if ((Integer.parseInt(heartRate) > 100 || Integer.parseInt(heartRate) < 50) && Integer.parseInt(heartRate)!=0) {
            textColor = Color.parseColor("#fc5d5d");
        } else {
            textColor = Color.WHITE;
        }
        valuePaint.setColor(textColor);
        // The measured text bounds place the row. The value's baseline sits half its height below
        // the row center (height/6 here), and the caption sits one full text height above that
        // center, so on a 600 px canvas the row centers at y=100.
        valuePaint.getTextBounds(heartRate, 0, heartRate.length(), bounds);
        canvas.drawText(heartRate, heartValueOffX, canvas.getHeight() / 6 + bounds.height() / 2, valuePaint);
        // The unit string starts after the value's measured width plus the two gap offsets; offX
        // stays 0.
        canvas.drawText(context.getResources().getString(R.string.times_minute_3a), offX + heartValueOffX + timesOffX + typeOffX + bounds.width(), canvas.getHeight() / 6 + bounds.height() / 2, unitPaint);
        canvas.drawText(context.getResources().getString(R.string.mattress_3a_heart), offX + heartValueOffX, canvas.getHeight() / 6 - bounds.height(), labelPaint);

        Rect bounds1;
        int breathValueOffX = 0;
        int breathTimesOffX = 0;
        int breathTypeOffX = 0;
        // Same length-based offsets as the heart row.
        if (breathRate.length() == 3) {//110
            bounds1 = new Rect();
            breathValueOffX = 10;
            breathTimesOffX = 20;
            breathTypeOffX = 0;
        } else if (breathRate.length() == 2) {//70
            bounds1 = new Rect();
            breathValueOffX = 25;
            breathTimesOffX = 10;
            breathTypeOffX = 10;
        } else if (breathRate.length() == 1) {//7
            bounds1 = new Rect();
            breathValueOffX = 45;
            breathTimesOffX = 10;
            breathTypeOffX = 10;
        } else {
            bounds1 = new Rect();
            breathValueOffX = 30;
            breathTimesOffX = 20;
            breathTypeOffX = 0;
        }

        // Breathing rate treats 12 to 20 as normal, and 0 again means no reading and stays white.
        if ((Integer.parseInt(breathRate) > 20 || Integer.parseInt(breathRate) < 12) && Integer.parseInt(breathRate)!=0) {
            textColor = Color.parseColor("#fc5d5d");
        } else {
            textColor = Color.WHITE;
        }

        valuePaint.setColor(textColor);
        valuePaint.getTextBounds(breathRate, 0, breathRate.length(), bounds1);
        // The breathing row is centered at half the canvas height.
        canvas.drawText(breathRate, breathValueOffX, canvas.getHeight() / 2 + bounds1.height() / 2, valuePaint);
        canvas.drawText(context.getResources().getString(R.string.times_minute_3a), breathValueOffX + breathTimesOffX + breathTypeOffX + bounds1.width(), canvas.getHeight() / 2 + bounds1.height() / 2, unitPaint);
        canvas.drawText(context.getResources().getString(R.string.mattress_3a_breath), breathValueOffX, canvas.getHeight() / 2 - bounds1.height(), labelPaint);

        Rect bounds2;
        int turnoverValueOffX = 0;
        int turnoverUnitOffX = 0;
        int turnoverTypeOffX = 0;
        if (turnover.length() == 3) {//110
            bounds2 = new Rect();
            turnoverValueOffX = 10;
            turnoverUnitOffX = 20;
            turnoverTypeOffX = 0;
        } else if (turnover.length() == 2) {//70
            bounds2 = new Rect();
            turnoverValueOffX = 25;
            turnoverUnitOffX = 10;
            turnoverTypeOffX = 10;
        } else if (turnover.length() == 1) {//7
            bounds2 = new Rect();
            turnoverValueOffX = 45;
            turnoverUnitOffX = 10;
            turnoverTypeOffX = 10;
        } else {
            bounds2 = new Rect();
            turnoverValueOffX = 30;
            turnoverUnitOffX = 20;
            turnoverTypeOffX = 0;
        }

        // Turnover has no range check and is always drawn white.
        textColor = Color.WHITE;
        valuePaint.setColor(textColor);
        valuePaint.getTextBounds(turnover, 0, turnover.length(), bounds2);
        // The third row centers at five sixths of the height. The integer division runs first, so
        // a 601 px canvas gives 100*5 = 500, not 500.8.
        canvas.drawText(turnover, turnoverValueOffX, canvas.getHeight() / 6 * 5 + bounds2.height() / 2, valuePaint);
        canvas.drawText(context.getResources().getString(R.string.times_3a), turnoverValueOffX + turnoverUnitOffX + turnoverTypeOffX + bounds2.width(), canvas.getHeight() / 6 * 5 + bounds2.height() / 2, unitPaint);
        canvas.drawText(context.getResources().getString(R.string.mattress_3a_turnover), turnoverValueOffX, canvas.getHeight() / 6 * 5 - bounds2.height(), labelPaint);

        // With a 700 px canvas and columnCount 7, the copy below happens on every 100th draw.
        scrollCount++;
        if (scrollCount == canvas.getWidth() / columnCount) {
            if (headValue != lastHeadValue) {
                lastHeadValue = headValue;
            }
            if (nextTailValue != tailValue) {
                tailValue = nextTailValue;
            }
            if (midValue != lastMidValue) {
                lastMidValue = midValue;
            }
            if (currentPeriod != period) {
                currentPeriod = period;
            }
            scrollCount = 0;
        }
    }

    /**
     * Each setter stores the string and calls invalidate, so the value appears on the next draw.
     * setHrValue and setBrValue must receive strings that parse as integers.
     */
    public void setBrValue(String breathRate) {
        this.breathRate = breathRate;
        invalidate();
    }

    public void setHrValue(String heartRate) {
        this.heartRate = heartRate;
        invalidate();

    }

    public void setTdValue(String turnover) {
        this.turnover = turnover;
        invalidate();
    }

    /**
     * Splits the width into seven cells: cellWidth is width/7 and chartLeft is two cells in, so a
     * 700 px canvas gives 100 and 200. chartTop is fixed at 80.
     */
    private void updateLayout(Canvas canvas) {
        chartLeft = 2 * (canvas.getWidth() / 7);
        chartTop = 80;
        cellWidth = canvas.getWidth() / 7;

    }

}
