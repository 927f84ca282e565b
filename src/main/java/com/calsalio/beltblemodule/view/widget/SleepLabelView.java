/*
 * Draws three stacked read-outs, each on its own translucent dark panel: heart rate, breathing
 * rate and body movement. The values come from the public string fields, which the setters replace
 * before asking for a redraw. Every onDraw rebuilds the paints and places each value, its unit and
 * its label around a fixed fraction of the canvas height. It colours heart and breathing values by
 * a normal range. At the end of each draw a frame counter advances, and at a width-based threshold
 * the pending counters are copied into the applied ones.
 */
package com.calsalio.beltblemodule.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.basic.utils.DensityUtils;

/**
 * 睡眠label
 */
public class SleepLabelView extends View {

    private Context context;
    /**
     * valuePaint's colour is set again for each read-out inside onDraw, so valueColor only holds
     * the colour chosen for the latest read-out.
     */
    private Paint valuePaint, backgroundPaint, labelPaint, unitPaint;
    private int valueColor = Color.WHITE;
    public int cursor = 0;
    private int stepLimit = 5;
    private int stepIndex = 3;
    private int frameCount = 0;
    /**
     * Each pending value is copied into its applied partner only when frameCount reaches canvas
     * width / columnDivisor.
     */
    private int pendingFirst = 0;
    private int appliedFirst = 0;
    private int pendingSecond = 0;
    private int appliedSecond = 0;
    private int pendingThird = 0;
    private int appliedThird = 0;

    /**
     * Both computeLayout and the frame-count threshold divide the canvas width by this; e.g.,
     * width 1080 gives 154.
     */
    private int columnDivisor = 7;
    private int p_sColCount = 0;
    private int p_sRowHeight = 0;
    private int p_sRowCount = 0;
    private int sRowCount1 = 0;
    private int sRowCount2 = 0;
    private int sRowCount3 = 0;

    /**
     * onDraw runs hrValue and brValue through Integer.parseInt, so they must hold decimal
     * integers. Assigning any of the three directly, unlike using the setters, does not trigger a
     * redraw.
     */
    public String hrValue = "0";
    public String brValue = "0";
    public String tdValue = "0";

    public SleepLabelView(Context context) {
        super(context);
        this.context = context;
    }

    public SleepLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Runs at the start of every onDraw, so each frame uses new Paint objects; valuePaint's colour
     * is then overwritten per read-out.
     */
    private void initPaints() {
        valuePaint = new Paint();
        valuePaint.setColor(valueColor);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        valuePaint.setStrokeWidth(1);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(DensityUtils.sp2px(context, 25f));
        labelPaint = new Paint();
        labelPaint.setColor(Color.parseColor("#848187"));
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setStrokeWidth(1);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(DensityUtils.sp2px(context, 13f));
        unitPaint = new Paint();
        unitPaint.setColor(Color.WHITE);
        unitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        unitPaint.setStrokeWidth(1);
        unitPaint.setAntiAlias(true);
        unitPaint.setTextSize(DensityUtils.sp2px(context, 11f));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#26000000"));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
    }

    /**
     * Both sizes use integer division before any multiply; e.g., width 1080 gives p_sRowCount 154
     * and p_sColCount 1080/7*2 = 308.
     */
    private void computeLayout(Canvas canvas) {
        p_sColCount = canvas.getWidth() / (columnDivisor) * 2;
        p_sRowHeight = 80;
        p_sRowCount = canvas.getWidth() / columnDivisor;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaints();
        computeLayout(canvas);
        cursor = 0;
        //------------hr--------------
        Rect rectHr = new Rect();
        int hrBaseMark = 0;
        // The value's left x shrinks as the digit count grows so the number stays inside the 260
        // px panel: 1 digit starts at 45, 2 at 25, 3 at 10, any other length at 30.
        switch (hrValue.length()) {
            case 1:
                hrBaseMark = 45;
                break;
            case 2:
                hrBaseMark = 25;
                break;
            case 3:
                hrBaseMark = 10;
                break;
            default:
                hrBaseMark = 30;
                break;
        }

        // && binds tighter than ||, so the value is white for 50–100 inclusive or exactly 0,
        // otherwise red; e.g., 49 or 101 turns red. A non-numeric string throws
        // NumberFormatException here.
        if (Integer.parseInt(hrValue) <= 100 &&
                Integer.parseInt(hrValue) >= 50 || Integer.parseInt(hrValue) == 0) {
            valueColor = Color.WHITE;
        } else {
            // 字体的颜色
            valueColor = Color.parseColor("#fc5d5d");
        }
        valuePaint.setColor(valueColor);
        // The measured text bounds place everything. A baseline of h/6 + textHeight/2 centres the
        // digits on the top panel's middle. The unit starts 20 px after the digits, and the
        // label's baseline sits one text height above the middle.
        valuePaint.getTextBounds(hrValue, 0, hrValue.length(), rectHr);
        // The top panel spans the upper third of the canvas; e.g., height 1500 gives 0–500.
        Rect rect = new Rect(0, 0, 260, canvas.getHeight() / 3);
        canvas.drawRect(rect, backgroundPaint);
        canvas.drawText(hrValue, hrBaseMark, canvas.getHeight() / 6 + rectHr.height() / 2, this.valuePaint);
        canvas.drawText("次/分", hrBaseMark + rectHr.width() + 20, canvas.getHeight() / 6 + rectHr.height() / 2, this.unitPaint);
        canvas.drawText("心率", hrBaseMark, canvas.getHeight() / 6 - rectHr.height(), this.labelPaint);

        //---------br------------
        Rect rect1 = new Rect();
        int brBaseMark = 0;
        switch (brValue.length()) {
            case 1:
                brBaseMark = 45;
                break;
            case 2:
                brBaseMark = 25;
                break;
            case 3:
                brBaseMark = 10;
                break;
            default:
                brBaseMark = 30;
                break;
        }
        // Same colour rule as heart rate, with the normal range 12–20 inclusive, or 0.
        if (Integer.parseInt(brValue) <= 20 && Integer.parseInt(brValue) >= 12 || Integer.parseInt(brValue) == 0) {
            valueColor = Color.WHITE;
        } else {
            // 字体的颜色
            valueColor = Color.parseColor("#fc5d5d");
        }
        valuePaint.setColor(valueColor);
        valuePaint.getTextBounds(brValue, 0, brValue.length(), rect1);
        // The middle panel starts 15 px below the top panel and has a fixed 490 px height whatever
        // the canvas height; with height 1500 it covers 515–1005, while the breathing value
        // centres on 750.
        Rect rect2 = new Rect(0, rect.bottom + 15, 260, (rect.bottom + 15) + 490);
        canvas.drawRect(rect2, backgroundPaint);
        canvas.drawText(brValue, brBaseMark, canvas.getHeight() / 2 + rect1.height() / 2, this.valuePaint);
        canvas.drawText("次/分", brBaseMark + rect1.width() + 20, canvas.getHeight() / 2 + rect1.height() / 2, this.unitPaint);
        canvas.drawText("呼吸率", brBaseMark, canvas.getHeight() / 2 - rect1.height(), this.labelPaint);
        //------------td--------------
        Rect rectTd = new Rect();
        int tdBaseMark = 0;
        switch (tdValue.length()) {
            case 1:
                tdBaseMark = 45;
                break;
            case 2:
                tdBaseMark = 25;
                break;
            case 3:
                tdBaseMark = 10;
                break;
            default:
                tdBaseMark = 30;
                break;
        }
        // Body movement gets no range check or parsing and is always white.
        valueColor = Color.WHITE;
        valuePaint.setColor(valueColor);
        valuePaint.getTextBounds(tdValue, 0, tdValue.length(), rectTd);
        // The bottom edge mirrors the top around the value baseline 5h/6 + textHeight/2, making
        // that baseline the panel's vertical centre; e.g., top 1020 and baseline 1280 give bottom
        // 2*1280 − 1020 = 1540.
        Rect rectBg2 = new Rect(0, rect2.bottom + 15, 260, ((canvas.getHeight() / 6 * 5) + rectTd.height() / 2) * 2 - (rect2.bottom + 15));
        canvas.drawRect(rectBg2, backgroundPaint);
        canvas.drawText(tdValue, tdBaseMark, canvas.getHeight() / 6 * 5 + rectTd.height() / 2, this.valuePaint);
        canvas.drawText("次", tdBaseMark + rectTd.width() + 20, canvas.getHeight() / 6 * 5 + rectTd.height() / 2, this.unitPaint);
        canvas.drawText("体动", tdBaseMark, canvas.getHeight() / 6 * 5 - rectTd.height(), this.labelPaint);
        // frameCount counts draws; when it equals width / columnDivisor (154 at width 1080), the
        // pending values and stepIndex are committed and the count restarts from 0.
        frameCount++;
        if (frameCount == canvas.getWidth() / columnDivisor) {
            if (this.pendingFirst != this.appliedFirst) {
                this.appliedFirst = this.pendingFirst;
            }
            if (this.pendingSecond != this.appliedSecond) {
                this.appliedSecond = this.pendingSecond;
            }
            if (this.pendingThird != this.appliedThird) {
                this.appliedThird = this.pendingThird;
            }
            if (stepIndex != stepLimit) {
                stepIndex = stepLimit;
            }
            frameCount = 0;
        }

    }

    /**
     * Each setter replaces the text and invalidates, so the next onDraw measures, recolours and
     * redraws it.
     */
    public void setHrValue(String hr) {
        this.hrValue = hr;
        invalidate();
    }

    public void setBrValue(String br) {
        this.brValue = br;
        invalidate();
    }

    public void setTdValue(String td) {
        this.tdValue = td;
        invalidate();
    }
}
