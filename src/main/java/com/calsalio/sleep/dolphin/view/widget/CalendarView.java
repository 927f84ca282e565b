package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month grid of the sleep calendar: seven columns from Sunday, one row per week. Days with a
 * report (see {@link #setValues(int[])}) sit on a round mark; the current date is in the select
 * colour. A tap on a day reports the month's first and last day and the day tapped; with the
 * clickable condition on, only marked days react.
 */
public class CalendarView extends View {

    public interface OnItemClickListener {
        void OnItemClick(Date startDate, Date endDate, Date currentDate);
    }

    private static final int COLUMNS = 7;
    private final Calendar month = Calendar.getInstance();
    private final Calendar current = Calendar.getInstance();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int defTextColor = Color.parseColor("#454B59");
    private int selectBgColor = Color.parseColor("#5E78B2");
    private int selectTextColor = Color.WHITE;
    private boolean clickableCondition;
    private int[] values = new int[0];
    private OnItemClickListener onItemClickListener;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDefTextColor(int defTextColor) {
        this.defTextColor = defTextColor;
        invalidate();
    }

    public void setSelectBgColor(int selectBgColor) {
        this.selectBgColor = selectBgColor;
        invalidate();
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        invalidate();
    }

    /**
     * @param clickableCondition true lets only days with a report be tapped
     */
    public void setClickableCondition(boolean clickableCondition) {
        this.clickableCondition = clickableCondition;
    }

    /**
     * Shows the month of the date and marks the date as current.
     */
    public void setCurrentDate(Date date) {
        current.setTime(date);
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    /**
     * @param values days of the shown month that have a report
     */
    public void setValues(int[] values) {
        this.values = values == null ? new int[0] : values;
        invalidate();
    }

    /**
     * @return the month now shown, as "yyyy-MM"
     */
    public String showPreviousMonth() {
        month.add(Calendar.MONTH, -1);
        values = new int[0];
        invalidate();
        return monthString();
    }

    public String showNextMonth() {
        month.add(Calendar.MONTH, 1);
        values = new int[0];
        invalidate();
        return monthString();
    }

    private String monthString() {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime());
    }

    private boolean isMarked(int day) {
        for (int value : values) {
            if (value == day) {
                return true;
            }
        }
        return false;
    }

    private int firstColumn() {
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int rows() {
        int cells = firstColumn() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        return (cells + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width / COLUMNS * 6;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) Math.max(rows(), 1);
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean currentMonth = current.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && current.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int day = 1; day <= days; day++) {
            int cell = firstColumn() + day - 1;
            float cx = (cell % COLUMNS + 0.5f) * cellWidth;
            float cy = (cell / COLUMNS + 0.5f) * cellHeight;
            boolean marked = isMarked(day);
            boolean isCurrent = currentMonth && current.get(Calendar.DAY_OF_MONTH) == day;
            if (marked) {
                markPaint.setColor(selectBgColor);
                markPaint.setStyle(isCurrent ? Paint.Style.FILL : Paint.Style.STROKE);
                markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
                canvas.drawCircle(cx, cy, radius, markPaint);
            }
            textPaint.setColor(isCurrent && marked ? selectTextColor : (isCurrent ? selectBgColor : defTextColor));
            canvas.drawText(String.valueOf(day), cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = (int) (10 * getResources().getDisplayMetrics().density);
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onTap(float x, float y) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) Math.max(rows(), 1);
        int cell = (int) (y / cellHeight) * COLUMNS + (int) (x / cellWidth);
        int day = cell - firstColumn() + 1;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day < 1 || day > days || (clickableCondition && !isMarked(day))) {
            return;
        }
        current.setTime(month.getTime());
        current.set(Calendar.DAY_OF_MONTH, day);
        invalidate();
        if (onItemClickListener != null) {
            Calendar end = (Calendar) month.clone();
            end.set(Calendar.DAY_OF_MONTH, days);
            onItemClickListener.OnItemClick(month.getTime(), end.getTime(), current.getTime());
        }
    }
}
