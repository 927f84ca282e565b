package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One night's curve of the sleep data page (heart rate, breathing, turning over): a title, the
 * night's statistic ("Average 62 /min"), the chart and a hint about the normal values. The chart
 * plots the values over time between the first and last time, against a value axis whose top is
 * the first y label; the normal band can be shaded.
 */
public class DayDataLineChart extends LinearLayout {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final TextView titleView;
    private final TextView statisticView;
    private final ChartView chartView;
    private final TextView suggestView;

    public DayDataLineChart(Context context) {
        this(context, null);
    }

    public DayDataLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        titleView = addText(16, 0xFF333333);
        statisticView = addText(13, 0xCC333333);
        chartView = new ChartView(context);
        addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));
        suggestView = addText(12, 0x99333333);
    }

    private TextView addText(int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows e.g. "Average 62 min": the label, the value ("--" when none) and its unit.
     */
    public void setStatistic(String label, String value, String unit) {
        statisticView.setText(label + " " + (value == null ? "--" : value) + " " + unit);
    }

    public void setSuggestText(String text) {
        suggestView.setText(text);
    }

    /**
     * @param axis       times ("yyyy-MM-dd HH:mm:ss") labelled under the chart
     * @param y          value labels from the top down; the first is the chart's maximum
     * @param time       time of each value, or null for an empty chart
     * @param data       the values
     * @param first      time at the chart's left edge
     * @param last       time at its right edge
     * @param normalA    one bound of the normal band
     * @param normalB    the other bound
     * @param showNormal whether the normal band is shaded
     */
    public void setChartData(String[] axis, String[] y, String[] time, String[] data, String first, String last,
                             int normalA, int normalB, boolean showNormal) {
        chartView.axis = axis;
        chartView.yLabels = y;
        chartView.times = time;
        chartView.values = data;
        chartView.first = parseTime(first);
        chartView.last = parseTime(last);
        chartView.normalLow = Math.min(normalA, normalB);
        chartView.normalHigh = Math.max(normalA, normalB);
        chartView.showNormal = showNormal;
        chartView.invalidate();
    }

    private static long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static class ChartView extends View {
        String[] axis;
        String[] yLabels;
        String[] times;
        String[] values;
        long first = -1;
        long last = -1;
        int normalLow;
        int normalHigh;
        boolean showNormal;
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bandPaint = new Paint();
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ChartView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2 * density);
            linePaint.setColor(0xFF5B8CF0);
            gridPaint.setColor(0x33333333);
            gridPaint.setStrokeWidth(density);
            bandPaint.setColor(0x225B8CF0);
            textPaint.setColor(0x99333333);
            textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        }

        private float maxValue() {
            if (yLabels != null && yLabels.length > 0) {
                try {
                    return Float.parseFloat(yLabels[0]);
                } catch (NumberFormatException e) {
                    return 100;
                }
            }
            return 100;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float left = textPaint.measureText("0000");
            float bottom = getHeight() - textPaint.getTextSize() * 1.6f;
            float top = textPaint.getTextSize();
            float right = getWidth();
            float max = maxValue();
            if (max <= 0) {
                return;
            }
            if (showNormal) {
                canvas.drawRect(left, valueY(normalHigh, max, top, bottom), right, valueY(normalLow, max, top, bottom), bandPaint);
            }
            if (yLabels != null) {
                for (int i = 0; i < yLabels.length; i++) {
                    float y = top + (bottom - top) * i / Math.max(1, yLabels.length - 1);
                    canvas.drawLine(left, y, right, y, gridPaint);
                    canvas.drawText(yLabels[i], 0, y + textPaint.getTextSize() / 3, textPaint);
                }
            }
            if (axis != null && axis.length > 0) {
                for (int i = 0; i < axis.length; i++) {
                    String label = axis[i] != null && axis[i].length() >= 16 ? axis[i].substring(11, 16) : String.valueOf(axis[i]);
                    float x = left + (right - left - textPaint.measureText(label)) * i / Math.max(1, axis.length - 1);
                    canvas.drawText(label, x, getHeight() - textPaint.getTextSize() * 0.3f, textPaint);
                }
            }
            if (times == null || values == null || first < 0 || last <= first) {
                return;
            }
            path.reset();
            boolean started = false;
            for (int i = 0; i < Math.min(times.length, values.length); i++) {
                long t = parseTime(times[i]);
                float value;
                try {
                    value = Float.parseFloat(values[i]);
                } catch (NumberFormatException | NullPointerException e) {
                    continue;
                }
                if (t < 0) {
                    continue;
                }
                float x = left + (right - left) * (t - first) / (float) (last - first);
                float y = valueY(value, max, top, bottom);
                if (started) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    started = true;
                }
            }
            canvas.drawPath(path, linePaint);
        }

        private float valueY(float value, float max, float top, float bottom) {
            float clamped = Math.max(0, Math.min(max, value));
            return bottom - (bottom - top) * clamped / max;
        }
    }
}
