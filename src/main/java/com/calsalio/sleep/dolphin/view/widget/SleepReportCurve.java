/*
 * Draws a sleep report chart. It has three horizontal stage lines labelled on the left, a time
 * axis with ticks and "HH:mm" labels, and a curve whose height shows sleep depth over time.
 * Callers pass timestamps, stage codes and the time span through setData, which stores copies and
 * triggers a redraw. onMeasure fixes the plot size that both onDraw and buildPoints depend on. On
 * each draw, buildPoints maps every (timestamp, code) pair to pixel coordinates, and drawCurve
 * joins them with cubic segments stroked by a vertical gradient.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zalrivia.library.basecore.utils.AxisUtils;
import com.calsalio.sleep.dolphin.R;

import java.util.ArrayList;

public class SleepReportCurve extends View {
    private Context context;
    private int awakeColor = Color.parseColor("#30d2b9"); //清醒
    private int lightSleepColor = Color.parseColor("#6275ff"); //浅睡
    private int deepSleepColor =  Color.parseColor("#d03bfb"); //深睡

    private Paint axisPaint; //坐标轴
    private Paint curvePaint; //曲线
    private Paint textPaint;

    private int screenWidth;//屏幕宽度
    private int plotWidth; // 宽
    private int plotHeight;// 高
    /**
     * Eight colours spread evenly down the plot height because drawCurve passes null positions:
     * two awake, three light-sleep, then three deep-sleep, so the stroke colour follows the
     * curve's depth.
     */
    private int[] gradientColors = {awakeColor, awakeColor, lightSleepColor, lightSleepColor, lightSleepColor, deepSleepColor, deepSleepColor, deepSleepColor};

    /**
     * Default axis labels. Each entry must be at least 16 characters long, because onDraw takes
     * substring(11, 16) to get the "HH:mm" part of a "yyyy-MM-dd HH:mm:ss" string.
     */
    private String[] timeLabels = {"2016-01-26 22:00:00",  //时间轴标注
                                   "2016-01-26 00:00:00",
                                   "2016-01-26 02:00:00",
                                   "2016-01-26 04:00:00",
                                   "2016-01-26 06:00:00",
                                   "2016-01-26 08:00:00",
                                   "2016-01-26 10:00:00",};


    private String[] stageLabels = {"清醒", "浅睡", "深睡"}; //左侧标注(清, 浅, 深)
    private int paddingTop, paddingBottom, paddingRight, paddingLeft;
    /**
     * timeStamps and stageCodes are parallel arrays: buildPoints reads stageCodes[i] for every
     * timeStamps[i], so stageCodes must be at least as long.
     */
    private String[] timeStamps;
    private String[] stageCodes;
    /**
     * startTime and endTime bound the time span that is mapped onto the x axis. The curve is drawn
     * only when both are non-empty.
     */
    private String startTime;
    private String endTime;


    public SleepReportCurve(Context context) {
        this(context, null);
    }

    public SleepReportCurve(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepReportCurve(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Screen width, paints and paddings are set only when a default display exists. Otherwise
        // the paddings stay 0 and the paints stay unset.
        if(wm.getDefaultDisplay() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            initPaints();
        }

    }

    /**
     * Null arrays leave the previously stored timestamps or codes in place. Non-null arrays are
     * cloned, so later changes by the caller do not affect the chart.
     */
    public void setData(String[] timeLabels, String[] timeStamps, String[] stageCodes, String startTime, String endTime) {
        if(timeStamps != null) {
            this.timeStamps = timeStamps.clone();
        }
        if(stageCodes != null) {
            this.stageCodes = stageCodes.clone();
        }
        String[] mTimeLabels = null;
        if(timeLabels != null) {
            mTimeLabels = timeLabels.clone();
        }
        // A label array with two or more entries replaces the axis labels and defines the span
        // from its first and last entries, ignoring the startTime and endTime arguments. Otherwise
        // the old labels stay and the arguments define the span.
        if(mTimeLabels != null && mTimeLabels.length > 1) {
            this.timeLabels = mTimeLabels;
            this.startTime = this.timeLabels[0];
            this.endTime = this.timeLabels[this.timeLabels.length - 1];
        }
        else {
            this.startTime = startTime;
            this.endTime = endTime;
        }
        invalidate();
    }

    private void initPaints() {
        //初始化画坐标轴的笔
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);    //抗锯齿
        axisPaint.setColor(getResources().getColor(R.color.white_30p));
        axisPaint.setStrokeWidth(dp2px(context, 0.5f)); //画笔宽度

        //初始化画曲线的笔
        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);    //抗锯齿
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(dp2px(context, 1.5f));

        //初始化画文字的笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);    //抗锯齿
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(dp2px(context, 10));
        textPaint.setStrokeWidth(dp2px(context, 0.75f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // These paddings frame the plot area. onMeasure subtracts them from the view size, and
        // every drawing coordinate is offset by them.
        paddingTop = dp2px(context, 12);
        paddingBottom = dp2px(context, 20);
        paddingLeft = dp2px(context, 30);
        paddingRight = dp2px(context, 16);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Usable x span divided by labels minus 0.8. For example, with plotWidth 600, paddingRight
        // 48 and seven labels: 552 / 6.2 ≈ 89 px per label. The last label then sits at 534 px,
        // inside the span.
        float xAxisPerLabel = ((float) (plotWidth - paddingRight) / (timeLabels.length - 0.8f));
        // The plot height is split into three bands, one per stage label. buildPoints uses the
        // same plotHeight / 3 unit.
        float yAxisWidthPerLabel = ((float) plotHeight / 3);

        float heightPixels = dp2px(context, 4);

        //画坐标轴
        //   横向画
        int index = 0;
        // Draws one grid line for each stage label, at the top, 1/3 and 2/3 of the plot. Each
        // label is centred in the left padding, lowered by 3dp so it sits on its line.
        for(int i = 0; i < stageLabels.length; i++) {
            canvas.drawLine(paddingLeft, paddingTop + i * yAxisWidthPerLabel,
                    paddingLeft + plotWidth, paddingTop + i * yAxisWidthPerLabel, axisPaint);     //-------------
            canvas.drawText(stageLabels[index++],paddingLeft / 2f, paddingTop + i * yAxisWidthPerLabel + dp2px(context, 3), textPaint);  //左边标记(清 浅 深)
        }

        // Vertical axis, running from the very top of the view down to the bottom of the plot.
        canvas.drawLine(paddingLeft, 0, paddingLeft, paddingTop + plotHeight, axisPaint);  //---------

        //画曲线
        if(timeStamps !=null && timeStamps.length > 0 && stageCodes != null
                && stageCodes.length > 0) {
            if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                ArrayList<CurvePoint> points = buildPoints(timeStamps, stageCodes, startTime, endTime);
                if(points.size() > 0){
                    drawCurve(points, canvas); //画曲线
                }
            }
        }

        // The bottom axis is drawn after the curve, so it stays on top of any curve segment that
        // reaches the bottom edge.
        canvas.drawLine(paddingLeft, paddingTop + plotHeight, paddingLeft + plotWidth, paddingTop + plotHeight, axisPaint); //横轴

        //画x轴的上面的部分
        for(float i = 0; i < timeLabels.length; i = (float) (i + 0.5)) {
            // The loop steps by 0.5, giving two ticks per label: seven labels produce 14 ticks, at
            // 0, 0.5, … 6.5 label widths. Each tick is 4dp tall and rises from the bottom axis.
            canvas.drawLine(paddingLeft + i * xAxisPerLabel, paddingTop + plotHeight - heightPixels,
                    paddingLeft + i * xAxisPerLabel, paddingTop + plotHeight, axisPaint);
        }



        //x轴的下面部分
        for(int i = 0; i < timeLabels.length; i++) {
            //x轴下面的轴坐标
            String text = timeLabels[i].substring(11, 16);
            // The text baseline sits at 80% of the bottom padding below the axis, and textPaint
            // centres the text on the tick.
            canvas.drawText(text, paddingLeft + i * xAxisPerLabel, paddingTop + plotHeight + paddingBottom * 0.8f, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY (wrap_content or unspecified) falls back to the screen
        // width.
        if (widthMode != MeasureSpec.EXACTLY) {
          width=screenWidth;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
          // Integer arithmetic: a 1080 px screen gives 1080 * 5 / 8 = 675 px of height.
          height=screenWidth * 5/8;
        }
        // These plot sizes exclude the paddings. buildPoints and onDraw read them, so they are
        // only valid after a measure pass.
        plotWidth = width - paddingLeft - paddingRight;
        plotHeight = height - paddingTop - paddingBottom;
        setMeasuredDimension(width,height);
    }

    /**
     * 画曲线分成两部分  在垂直方向作两条控制线
     */
    private void drawCurve(ArrayList<CurvePoint> points, Canvas canvas) {
        // The gradient runs vertically across the plot, so every point's colour depends only on
        // its y position, that is, its depth.
        LinearGradient shader = new LinearGradient(paddingLeft, paddingTop, paddingLeft, paddingTop + plotHeight, gradientColors, null, Shader.TileMode.MIRROR);
        curvePaint.setShader(shader);
        CurvePoint startPoint = points.get(0);
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        for (int i = 0; i < points.size() - 1; i++) {
            CurvePoint p1 = points.get(i);
            CurvePoint p2 = points.get(i + 1);
            // No segment is drawn out of a point with code "7-0". The pen jumps to the next point,
            // leaving a gap in the curve.
            if ("7-0".equals(p1.value)) { //是否体动

                path.moveTo(p2.x, p2.y);
                continue;
            }


            // Both control points sit at the midpoint x but keep the y of their own end points, so
            // each segment leaves and arrives flat. For example, p1 (100,136) and p2 (200,236)
            // give controls (150,136) and (150,236): an S-shaped step.
            int wt = (p1.x + p2.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            // 若p1、p2点只是简单的位曲线的起伏关键点
            // 则，p3.y = p1.y , p3.x = wt; p4.y = p2.y,  p4.x =wt;
            p3.y = p1.y;
            p3.x = wt;
            p4.y = p2.y;
            p4.x = wt;
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, p2.x, p2.y);
            canvas.drawPath(path, curvePaint);

        }
    }



    /**
     * Rounds to the nearest pixel. At density 3, 0.5dp gives 1.5 + 0.5 = 2.0, which is 2 px.
     */
    public int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 生成曲线需要
     */
    private static class CurvePoint {
        @Override
        public String toString() {
            return "MyPoint [x=" + x + ", y=" + y + ", value=" + value + "]";
        }

        private int x;
        private int y;
        /**
         * The raw stage code is kept so that drawCurve can recognise "7-0" points.
         */
        private String value;
    }

    /**
     * Returns one point per timestamp, in input order. x is proportional to the minutes elapsed
     * since startTime, and y is a fixed depth for each stage code.
     */
    public  ArrayList<CurvePoint> buildPoints(String[] timeStamps, String[] codes, String startTime, String endTime) {
        ArrayList<CurvePoint> curvePoints = new ArrayList<>();
        int totalMinite = AxisUtils.getMinute(startTime, endTime);
        // A zero-length span returns an empty list, which avoids dividing by zero below. onDraw
        // then skips drawing the curve.
        if (totalMinite == 0) {
            return curvePoints;
        }
        float splitY = (float) plotHeight / 3;
        int size = timeStamps.length;

        for (int i = 0; i < size; i++) {
            CurvePoint point = new CurvePoint();
            int myPointMinute = AxisUtils.getMinute(startTime, timeStamps[i]);
            // Integer maths, multiplied before dividing. With a 552 px span, a 720-minute total
            // and a point at minute 180: 552 * 180 / 720 = 138, so x = paddingLeft + 138.
            point.x = paddingLeft + (plotWidth - paddingRight) * myPointMinute / totalMinite;
            String sleepCode = codes[i];
            // Depth is expressed in splitY units below paddingTop: awake at 1.0, light sleep at
            // 1.1–1.9 and deep sleep at 2.1–2.9. For example, with plotHeight 300 and paddingTop
            // 36, "3-3" gives 36 + 100 * 1.5 = 186. A null code throws in this switch.
            switch (sleepCode) {
                case "2-0": //清醒
                    point.y = (int) (paddingTop + splitY);
                    break;
                case "3-1": //浅睡
                    point.y = (int) (paddingTop + splitY * 1.1);
                    break;
                case "3-2": //浅睡
                    point.y = (int) (paddingTop + splitY * 1.3);
                    break;
                case "3-3": //浅睡
                    point.y = (int) (paddingTop + splitY * 1.5);
                    break;
                case "3-4": //浅睡
                    point.y = (int) (paddingTop + splitY * 1.7);
                    break;
                case "3-5": //浅睡
                    point.y = (int) (paddingTop + splitY * 1.9);
                    break;
                case "4-1": //深睡
                    point.y = (int) (paddingTop + splitY * 2.1);
                    break;
                case "4-2": //深睡
                    point.y = (int) (paddingTop + splitY * 2.3);
                    break;
                case "4-3": //深睡
                    point.y = (int) (paddingTop + splitY * 2.5);
                    break;
                case "4-4": //深睡
                    point.y = (int) (paddingTop + splitY * 2.7);
                    break;
                case "4-5": //深睡
                    point.y = (int) (paddingTop + splitY * 2.9);
                    break;
                case "7-0": //体动
                // "7-0" and any unrecognised code are placed on the top line, at paddingTop.
                default:
                    point.y = paddingTop;
                    break;
            }

            point.value = codes[i];
            curvePoints.add(point);
        }
        return curvePoints;
    }
}
