/*
 * Draws a time-based line chart of integer readings as a custom Android view. It shows dashed
 * horizontal grid lines with value labels, time labels cut from timestamp strings, a polyline
 * through the data, and optional markers for the highest and lowest positive values. Callers hand
 * over labels, data and a time range through setData, setDataWithFlag or setDataWithLabels, and
 * each stores them in fields and invalidates. onMeasure records viewWidth and viewHeight, which
 * onDraw then uses for layout. onDraw turns the data into pixel points with buildPoints, which
 * also inserts zero-valued baseline points around gaps of 15 minutes or more so the line drops to
 * the baseline there.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalrivia.library.basecore.utils.AxisUtils;
import com.calsalio.basic.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 自定义: 数据报表 整个
 */
public class SleepDataReportView1 extends View {

    /**
     * Kept so onDraw can convert dp values to pixels at draw time.
     */
    private Context context;
    /**
     * Set only in onMeasure; onDraw reads this and viewHeight to place the axes, so they are zero
     * until the first measure pass.
     */
    private int viewWidth;
    private int viewHeight;

    /*
     * 散点
     * 点坐标的来源是 数据的时间、数据的值
     * */
    public class SleepDataPoint {
        public int pixelX;//像素坐标，像素单位
        public int pixelY;//像素坐标，像素单位
        public int value;//对应实际数据，如脉率，呼吸率

        @Override
        public String toString() {
            return "MyPoint [x=" + pixelX + ", y=" + pixelY + ", value=" + value + "]";
        }
    }

    // 横坐标时间标签 String数组 如 [2016-01-26 22:00:00,...]
    private String[] timeLabels = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
            "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
    // 纵坐标自定义标签 String数组，长度与纵坐标标签相同时代替其显示
    private String[] yLabels;
    // 纵坐标标签数据 String数组 如 [60,50,40,...]
    private String[] scoreLabels = {"30", "20", "10", "0"};

    // 数据更新
    private String[] dataTimes; // 数据时间 String数组
    private String[] dataValues; // 数据值 String数组 [20,21,22,...]
    private int scoreRangeMax = 25;
    private int scoreRangeStep = 5;
    private String startTime;
    private String endTime;

    /**
     * Vertical pixel gap between neighbouring grid lines; with four score labels and 50dp, the
     * value axis spans 150dp.
     */
    private int axisStep; // 刻度间距
    private int topPadding;
    private int bottomPadding;
    private int leftPadding;
    private int rightPadding;
    private int textSize;
    private int strokeWidth; // 网格线宽度
    private Paint textPaint; // 文本标签笔
    private Paint gridPaint; // 网格线笔
    private Paint linePaint; // 线条笔
    private Paint markerPaint; // 记号笔
    private int textColor;
    private int gridColor; // 网格线颜色
    private int lineColor; // 线条颜色

    // 是否标注最高点、最低点
    private boolean showMarkers = true;


    public SleepDataReportView1(Context context) {
        this(context, null);
    }

    /**
     * Converts every dp and sp size to pixels and builds the four paints. The constructor calls it
     * before any measure pass, which matters because onMeasure reads axisStep and the paddings.
     */
    private void init(Context context) {
        axisStep = DensityUtils.dip2px(context, 50);
        topPadding = DensityUtils.dip2px(context, 18);
        bottomPadding = DensityUtils.dip2px(context, 32);

        leftPadding = DensityUtils.dip2px(context, 39);
        rightPadding = DensityUtils.dip2px(context, 17);

        textSize = DensityUtils.sp2px(context, 12);//字体大小
        strokeWidth = DensityUtils.dip2px(context, 2);
        textColor = Color.parseColor("#87AAEA");//文本颜色设置
        gridColor = Color.parseColor("#D5E4FF");//网格线的颜色
        lineColor = Color.parseColor("#95BAFF");//线条颜色

        /**
         * 设置文本标签笔及其相关属性
         */
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        /**
         * 设置网格线及其相关属性
         */
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px drawn and 10 px skipped, starting at phase 1.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 1)); // 虚线

        /**
         * 设置连接线的属性
         */
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(DensityUtils.dip2px(context, 1));
        linePaint.setColor(lineColor);

        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setTextSize(textSize);
        markerPaint.setColor(Color.parseColor("#52358E")); // 紫色
        // Centered alignment makes the marker value text sit directly above or below the marked
        // point's x.
        markerPaint.setTextAlign(Paint.Align.CENTER); // 居中
    }

    /**
     * 绘制视图
     **/
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        /**
         * 绘制横纵坐标
         */
        // time的横坐标距离(每格像素值)
        float timeLength = textPaint.measureText(timeLabels[0].substring(11, 16));
        // timeLength is the width of the "HH:mm" part (characters 11 to 16) of a label. The plot
        // width leaves out one label width so the last label fits, and the rest is split into
        // equal gaps between labels. Example: viewWidth 1000, paddings 100 and 50, label width 50
        // gives xAxisLength 800; with 7 labels, xLength is about 133.3.
        float xLength = (viewWidth - leftPadding - rightPadding - timeLength) / (timeLabels.length - 1);
        float xAxisLength = viewWidth - leftPadding - rightPadding - timeLength;
        // Grid line i sits at topPadding + axisStep * i, so the first score label marks the top
        // line and the last marks the baseline at topPadding + yAxisLength.
        float yAxisLength = axisStep * (scoreLabels.length - 1);

        // 处理y轴label
        boolean hasYLabel = false;
        // Custom labels replace the score labels only when both arrays have the same length;
        // otherwise the score labels are drawn.
        if (yLabels != null && scoreLabels != null && yLabels.length == scoreLabels.length){
            hasYLabel = true;
        }

        // Y轴 刻度
        for (int i = 0; i < scoreLabels.length; i++) {
            Path path = new Path();
            path.moveTo(leftPadding, topPadding + axisStep * i);
            path.lineTo(leftPadding + timeLength + xAxisLength, topPadding + axisStep * i);
            canvas.drawPath(path, gridPaint); // 画网格线

            float scoreLenth = textPaint.measureText(scoreLabels[i]);
            if (hasYLabel) {
                // The text ends about 8dp left of the plot, measured with the score label's width
                // even when a custom label is drawn. The 5dp shift down roughly centers the text
                // baseline on the grid line.
                canvas.drawText(yLabels[i], leftPadding - scoreLenth - DensityUtils.dp2px(context, 8), topPadding + axisStep * i + DensityUtils.dp2px(context, 5), textPaint);
            } else if (i != scoreLabels.length - 1) {
                // Without custom labels the bottom label is not drawn, so the baseline stays
                // unlabelled.
                canvas.drawText(scoreLabels[i], leftPadding - scoreLenth - DensityUtils.dp2px(context, 8), topPadding + axisStep * i + DensityUtils.dp2px(context, 5), textPaint);
            }
        }

        // X轴 刻度
        for (int i = 0; i < timeLabels.length; i++) {
            float timeLenth = textPaint.measureText(timeLabels[i].substring(11, 16));
            // Each label's left edge sits at its slot start, 18dp below the plot bottom. The tick
            // below is drawn at the label's center and rises 5dp from the plot bottom.
            canvas.drawText(timeLabels[i].substring(11, 16), leftPadding + xLength * i,
                    viewHeight - bottomPadding + DensityUtils.dp2px(context, 18), textPaint);
            canvas.drawLine(leftPadding + timeLenth / 2 + xLength * i, viewHeight - bottomPadding - DensityUtils.dp2px(context, 5),
                    leftPadding + timeLenth / 2 + xLength * i, viewHeight - bottomPadding, linePaint);
        }


        /**
         * 判断是否有数据
         */
        if (!(dataTimes != null && dataTimes.length > 0 && dataValues != null && dataValues.length > 0)
                || (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)))
        return;


        /**
         * 处理数据
         */
        ArrayList<SleepDataPoint> pointflat = buildPoints(timeLabels, scoreLabels, dataTimes, dataValues, startTime, endTime, timeLength, xAxisLength, yAxisLength);
        // buildPoints returns an empty list when the start-to-end span is zero minutes, and then
        // nothing more is drawn.
        if (pointflat.size() <= 0)
            return;

        // 最高值、最低值
        SleepDataPoint maxPoint = pointflat.get(0);
        SleepDataPoint minPoint = pointflat.get(0);
        for (int pi = 0; pi < pointflat.size(); pi++) {
            // 大于0且大于最大的点更作为最大点
            if (pointflat.get(pi).value > 0) {
                if (pointflat.get(pi).value > maxPoint.value) {
                    maxPoint = pointflat.get(pi);
                }
                // The minPoint.value == 0 check lets the first positive value replace a starting
                // point whose value is zero.
                if (pointflat.get(pi).value < minPoint.value || minPoint.value == 0) {
                    minPoint = pointflat.get(pi);
                }
            }
        }


        /**
         * 画图 & 标注最大、最小值
         */
        // 连线
        drawConnectingLines(pointflat, canvas);

        // 采用特殊方式标注最高点，最低点
        if (showMarkers) {
            // A white 3dp circle is drawn first and a purple 2dp circle over it, which leaves a
            // white ring; the value text goes 4dp above the point.
            markerPaint.setColor(Color.parseColor("#ffffff"));
            canvas.drawCircle(maxPoint.pixelX, maxPoint.pixelY, DensityUtils.dip2px(context, 3), markerPaint);
            markerPaint.setColor(Color.parseColor("#52358E"));
            canvas.drawCircle(maxPoint.pixelX, maxPoint.pixelY, DensityUtils.dip2px(context, 2), markerPaint);

            canvas.drawText(maxPoint.value + "", maxPoint.pixelX, maxPoint.pixelY - DensityUtils.dip2px(context, 4), markerPaint);
            // The minimum is marked only when it is positive and strictly below the maximum, so a
            // flat series gets one label. Its text goes 12dp below the point to avoid the line.
            if (minPoint.value > 0 && minPoint.value < maxPoint.value) {
                markerPaint.setColor(Color.parseColor("#ffffff"));
                canvas.drawCircle(minPoint.pixelX, minPoint.pixelY, DensityUtils.dip2px(context, 3), markerPaint);
                markerPaint.setColor(Color.parseColor("#52358E"));
                canvas.drawCircle(minPoint.pixelX, minPoint.pixelY, DensityUtils.dip2px(context, 2), markerPaint);
                canvas.drawText(minPoint.value + "", minPoint.pixelX, minPoint.pixelY + DensityUtils.dip2px(context, 12), markerPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is the grid height plus top and bottom padding. An AT_MOST spec in either
        // dimension replaces that dimension with a fixed 300 px; otherwise the width comes from
        // the spec size.
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int thisWidth;
        int thisHeight;

        // The setters only invalidate and never request layout, so this height keeps the
        // score-label count from the last measure pass.
        thisHeight = axisStep * (scoreLabels.length - 1) + topPadding + bottomPadding;
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            thisWidth = 300;
        } else {
            thisWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            thisHeight = 300;
        }

        this.viewWidth = thisWidth;
        this.viewHeight = thisHeight;
        setMeasuredDimension(thisWidth, thisHeight);
    }

    public SleepDataReportView1(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepDataReportView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before init so later dp conversions in onDraw have a context.
        this.context = context;
        init(context);
    }

    public void setDataWithFlag(String[] timeLabels, String[] scoreLabels,
                                String[] dataTimes, String[] dataValues,
                                String startTime, String endTime,
                                int scoreRangeMax, int scoreRangeStep,
                                boolean showMarkers) {
        // setData invalidates before the flag is set, but drawing happens on a later frame, so the
        // new flag still applies to that frame.
        setData(timeLabels, scoreLabels, dataTimes, dataValues, startTime, endTime, scoreRangeMax, scoreRangeStep);
        this.showMarkers = showMarkers;
        invalidate();
    }

    /**
     * 设置数据
     * @param timeLabels || 横坐标时间标签 String数组 如 [2016-01-26 22:00:00,...]
     * @param scoreLabels || 纵坐标标签数据 String数组 如 [60,50,40,...]
     * @param dataTimes  || 数据时间 String数组
     * @param dataValues || 数据值 String数组 [20,21,22,...]
     * @param startTime  || 开始时间
     * @param endTime    || 结束时间
     * @param scoreRangeMax  || 最大数值
     * @param scoreRangeStep || 标尺刻度增幅
     */
    public void setData(String[] timeLabels, String[] scoreLabels,
                        String[] dataTimes, String[] dataValues,
                        String startTime, String endTime,
                        int scoreRangeMax, int scoreRangeStep) {
        this.scoreLabels = scoreLabels;
        this.timeLabels = timeLabels;
        this.dataTimes = dataTimes;
        this.dataValues = dataValues;

        // With two or more time labels, the first and last labels override the startTime and
        // endTime arguments, so the data's x range always matches the drawn labels.
        if (timeLabels.length > 1) {
            this.startTime = timeLabels[0];
            this.endTime = timeLabels[timeLabels.length - 1];
        } else {
            this.startTime = startTime;
            this.endTime = endTime;
        }
        this.scoreRangeMax = scoreRangeMax;
        this.scoreRangeStep = scoreRangeStep;
        invalidate();
    }

    /**
     * 设置数据及纵坐标自定义标签
     * @param timeLabels || 横坐标时间标签 String数组 如 [2016-01-26 22:00:00,...]
     * @param scoreLabels || 纵坐标标签数据 String数组 如 [60,50,40,...]
     * @param dataTimes  || 数据时间 String数组
     * @param dataValues || 数据值 String数组 [20,21,22,...]
     * @param yLabels || 纵坐标自定义标签 String数组
     * @param startTime  || 开始时间
     * @param endTime    || 结束时间
     * @param scoreRangeMax  || 最大数值
     * @param scoreRangeStep || 标尺刻度增幅
     */
    public void setDataWithLabels(String[] timeLabels, String[] scoreLabels,
                                  String[] dataTimes, String[] dataValues,
                                  String[] yLabels, String startTime, String endTime,
                                  int scoreRangeMax, int scoreRangeStep, boolean showMarkers) {
        // Set before delegating; the other setters leave any earlier yLabels in place, and those
        // still apply whenever their length matches.
        this.yLabels = yLabels;
        setDataWithFlag(timeLabels, scoreLabels, dataTimes, dataValues, startTime, endTime, scoreRangeMax, scoreRangeStep, showMarkers);
    }

    /**
     * 画线——连线
     */
    private void drawConnectingLines(ArrayList<SleepDataPoint> pointflat, Canvas canvas) {
        // Joins each point to the next one. A segment is skipped when both ends have value zero,
        // such as the baseline span between the two break points of a gap. The gap then shows as a
        // drop to the baseline and a rise from it, with no line along the bottom.
        for (int i = 0; i < pointflat.size() - 1; i++) {
            if (pointflat.get(i).value == 0 && pointflat.get(i + 1).value == 0) {
                continue;
            }
            canvas.drawLine(pointflat.get(i).pixelX, pointflat.get(i).pixelY, pointflat
                            .get(i + 1).pixelX,
                    pointflat.get(i + 1).pixelY, linePaint);
        }
    }

    /**
     * 数据转换为坐标
     */
    public ArrayList<SleepDataPoint> buildPoints(String[] timeLabels, String[] scoreLabels,
                                                 String[] dataTimes, String[] dataValues,
                                                 String startTime, String endTime,
                                                 float timeLength, float xAxisLength, float yAxisLength) {

        // Points stay in dataTimes order, with any break points placed right after the reading
        // that starts a gap.
        ArrayList<SleepDataPoint> pointflat = new ArrayList<SleepDataPoint>();

        // 计算一共多少分钟
        int allSec = AxisUtils.getMinute(startTime, endTime);
        // allSec is the minute span of the x axis; returning early on zero avoids dividing by it
        // below.
        if (allSec == 0) {
            return pointflat;
        }

        // 计算
        for (int i = 0; i < dataTimes.length; i++) {
            // x is leftPadding plus half a label width, so points line up with the tick centers,
            // plus the fraction of the span elapsed. Example: if the span is 720 minutes and a
            // reading comes 180 minutes after start, the point sits a quarter of the way along
            // xAxisLength.
            SleepDataPoint sleepDataPoint = new SleepDataPoint();

            // 不同分钟的坐标
            sleepDataPoint.pixelX = (int) (leftPadding + timeLength / 2 + xAxisLength * AxisUtils.getMinute(startTime, dataTimes[i]) / allSec);
            // y rises from the baseline by value divided by the top score label, times the axis
            // height. Example: top label "30", value 20, yAxisLength 300, topPadding 50 gives 50 +
            // 300 - 200 = 150. Values above the top label are clamped to topPadding.
            sleepDataPoint.pixelY = (int) (topPadding + yAxisLength - yAxisLength * Integer.parseInt(dataValues[i]) / Integer.parseInt(scoreLabels[0]));
            if (sleepDataPoint.pixelY < topPadding)
                sleepDataPoint.pixelY = topPadding;
            // A non-numeric entry in dataValues or scoreLabels[0] makes Integer.parseInt throw
            // here, and the draw fails.
            sleepDataPoint.value = Integer.parseInt(dataValues[i]);
            pointflat.add(sleepDataPoint);

            // When the next reading is 15 or more minutes later, two zero-valued points are added
            // on the baseline. The first sits under the current reading and the second at the next
            // reading's time, so the line falls and later rises there.
            if (i + 1 < dataTimes.length && AxisUtils.getMinute(dataTimes[i], dataTimes[i + 1]) >= 15) {
                // 上一个间断点
                SleepDataPoint sleepDataPointTemp = new SleepDataPoint();
                sleepDataPointTemp.pixelX = sleepDataPoint.pixelX;
                sleepDataPointTemp.pixelY = (int) (topPadding + yAxisLength);
                sleepDataPointTemp.value = 0;
                pointflat.add(sleepDataPointTemp);

                // 下一个间断点
                SleepDataPoint sleepDataPointTemp2 = new SleepDataPoint();
                sleepDataPointTemp2.pixelX = (int) (leftPadding + xAxisLength * AxisUtils.getMinute(startTime, dataTimes[i + 1]) / allSec);
                sleepDataPointTemp2.pixelY = (int) (topPadding + yAxisLength);
                sleepDataPointTemp2.value = 0;
                pointflat.add(sleepDataPointTemp2);
            }
        }

        // The caller draws lines through this list in order and scans it for extremes.
        return pointflat;
    }

}
