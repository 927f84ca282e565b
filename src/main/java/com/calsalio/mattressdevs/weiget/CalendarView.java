package com.calsalio.mattressdevs.weiget;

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
 * 月历：6行7列，有数据的日子（setValues）下面画点，点击某天回调 OnItemClickListener
 */
public class CalendarView extends View {

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final Calendar month = Calendar.getInstance();
    private Date selectedDate;
    private int[] markedDays;
    private OnItemClickListener onItemClickListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.DKGRAY;
    private int otherMonthColor = Color.LTGRAY;
    private int selectTextColor = Color.WHITE;

    private Date downDate;

    public interface OnItemClickListener {
        void OnItemClick(Date downDate, Date upDate, Date currentDate);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        month.set(Calendar.DAY_OF_MONTH, 1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(Color.parseColor("#FF7C4DFF"));
        selectPaint.setColor(Color.parseColor("#FF5C6BC0"));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 选中某天并显示它所在的月
     */
    public void setSelectedDate(Date date) {
        if (date == null) {
            return;
        }
        selectedDate = date;
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    /**
     * 当前月中有数据的日子
     */
    public void setValues(int[] days) {
        markedDays = days;
        invalidate();
    }

    /**
     * 显示上个月，返回 yyyy-MM
     */
    public String toPreviousMonth() {
        month.add(Calendar.MONTH, -1);
        markedDays = null;
        invalidate();
        return getMonthString();
    }

    /**
     * 显示下个月，返回 yyyy-MM
     */
    public String toNextMonth() {
        month.add(Calendar.MONTH, 1);
        markedDays = null;
        invalidate();
        return getMonthString();
    }

    public String getMonthString() {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime());
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        invalidate();
    }

    public void setSelectBgColor(int color) {
        selectPaint.setColor(color);
        invalidate();
    }

    /**
     * 第 index 格（0起）的日期，包括前后月补齐的日子
     */
    private Calendar dateOfCell(int index) {
        Calendar cell = (Calendar) month.clone();
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        cell.add(Calendar.DAY_OF_MONTH, index - offset);
        return cell;
    }

    private boolean isMarked(int day) {
        if (markedDays == null) {
            return false;
        }
        for (int marked : markedDays) {
            if (marked == day) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelected(Calendar cell) {
        if (selectedDate == null) {
            return false;
        }
        Calendar selected = Calendar.getInstance();
        selected.setTime(selectedDate);
        return selected.get(Calendar.YEAR) == cell.get(Calendar.YEAR)
                && selected.get(Calendar.DAY_OF_YEAR) == cell.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        textPaint.setTextSize(Math.min(cellWidth, cellHeight) * 0.4f);
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            Calendar cell = dateOfCell(i);
            float cx = (i % COLUMNS + 0.5f) * cellWidth;
            float cy = (i / COLUMNS + 0.5f) * cellHeight;
            boolean inMonth = cell.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            int day = cell.get(Calendar.DAY_OF_MONTH);
            if (inMonth && isSelected(cell)) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, selectPaint);
                textPaint.setColor(selectTextColor);
            } else {
                textPaint.setColor(inMonth ? textColor : otherMonthColor);
            }
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            if (inMonth && isMarked(day)) {
                canvas.drawCircle(cx, cy + cellHeight * 0.32f, cellHeight * 0.05f, markPaint);
            }
        }
    }

    private Date dateAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int column = (int) (x / (getWidth() / (float) COLUMNS));
        int row = (int) (y / (getHeight() / (float) ROWS));
        if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS) {
            return null;
        }
        return dateOfCell(row * COLUMNS + column).getTime();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downDate = dateAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                Date upDate = dateAt(event.getX(), event.getY());
                if (downDate != null && downDate.equals(upDate)) {
                    selectedDate = upDate;
                    invalidate();
                    performClick();
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(downDate, upDate, upDate);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
