package com.calsalio.sleepplanmodule.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 24 小时表盘：入睡与起床两个把手，可拖动，中间的弧为睡眠时段
 */
public class SleepPlanClockView extends View {

    /**
     * 时间变化回调
     * iAsleep/iGetup 为 {时, 分}；clock 闹钟是否开启；edit 1 表示用户正在拖动；onStart 0 入睡把手，1 起床把手
     */
    public interface TimeCallBackListener {
        void timeTo(int[] iAsleep, int[] iGetup, boolean clock, int edit, int onStart);
    }

    private static final int MINUTES_OF_DAY = 24 * 60;
    private static final int STEP_MINUTES = 5;

    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * 以分钟表示，默认 23:00 入睡，07:00 起床
     */
    private int startMinutes = 23 * 60;
    private int endMinutes = 7 * 60;
    private boolean clockOn = true;
    /**
     * 拖动中的把手：-1 无，0 入睡，1 起床
     */
    private int dragging = -1;
    private TimeCallBackListener listener;

    public SleepPlanClockView(Context context) {
        this(context, null);
    }

    public SleepPlanClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepPlanClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(14 * density);
        dialPaint.setColor(Color.parseColor("#33FFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(14 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#FF6C8CFF"));
        handlePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setTimeCallBackListener(TimeCallBackListener listener) {
        this.listener = listener;
    }

    /**
     * @param hours 入睡时间，以小时计，如 23.5 为 23:30
     */
    public void setStartArc(float hours) {
        startMinutes = toMinutes(hours);
        invalidate();
        notifyTime(0, 0);
    }

    /**
     * @param hours 起床时间，以小时计
     */
    public void setEndArc(float hours) {
        endMinutes = toMinutes(hours);
        invalidate();
        notifyTime(0, 1);
    }

    public void onClockOff() {
        clockOn = false;
        dragging = -1;
        invalidate();
        notifyTime(0, 0);
    }

    public void onClockOn() {
        clockOn = true;
        invalidate();
        notifyTime(0, 0);
    }

    private int toMinutes(float hours) {
        int minutes = Math.round(hours * 60) % MINUTES_OF_DAY;
        return minutes < 0 ? minutes + MINUTES_OF_DAY : minutes;
    }

    private void notifyTime(int edit, int onStart) {
        if (listener != null) {
            listener.timeTo(new int[]{startMinutes / 60, startMinutes % 60},
                    new int[]{endMinutes / 60, endMinutes % 60}, clockOn, edit, onStart);
        }
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - dialPaint.getStrokeWidth();
    }

    /**
     * 分钟转为从 12 点方向顺时针的角度
     */
    private float angleOf(int minutes) {
        return minutes * 360f / MINUTES_OF_DAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, dialPaint);
        for (int hour = 0; hour < 24; hour += 6) {
            double a = Math.toRadians(angleOf(hour * 60) - 90);
            float tr = r - dialPaint.getStrokeWidth() * 1.5f;
            canvas.drawText(String.valueOf(hour), cx + (float) (tr * Math.cos(a)),
                    cy + (float) (tr * Math.sin(a)) + textPaint.getTextSize() / 3, textPaint);
        }
        if (!clockOn) {
            return;
        }
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        float start = angleOf(startMinutes);
        float sweep = angleOf(endMinutes) - start;
        if (sweep < 0) {
            sweep += 360;
        }
        canvas.drawArc(arcRect, start - 90, sweep, false, arcPaint);
        drawHandle(canvas, cx, cy, r, startMinutes, Color.parseColor("#FF9B7BFF"));
        drawHandle(canvas, cx, cy, r, endMinutes, Color.parseColor("#FFFFC65C"));
    }

    private void drawHandle(Canvas canvas, float cx, float cy, float r, int minutes, int color) {
        double a = Math.toRadians(angleOf(minutes) - 90);
        handlePaint.setColor(color);
        canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)),
                dialPaint.getStrokeWidth(), handlePaint);
    }

    private int minutesAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) + 90;
        if (angle < 0) {
            angle += 360;
        }
        int minutes = (int) Math.round(angle / 360 * MINUTES_OF_DAY / STEP_MINUTES) * STEP_MINUTES;
        return minutes % MINUTES_OF_DAY;
    }

    private float distanceToHandle(float x, float y, int minutes) {
        double a = Math.toRadians(angleOf(minutes) - 90);
        float hx = getWidth() / 2f + (float) (radius() * Math.cos(a));
        float hy = getHeight() / 2f + (float) (radius() * Math.sin(a));
        return (float) Math.hypot(x - hx, y - hy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clockOn || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touchSlop = dialPaint.getStrokeWidth() * 2.5f;
                float toStart = distanceToHandle(x, y, startMinutes);
                float toEnd = distanceToHandle(x, y, endMinutes);
                if (Math.min(toStart, toEnd) > touchSlop) {
                    return false;
                }
                dragging = toStart <= toEnd ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) {
                    return false;
                }
                int minutes = minutesAt(x, y);
                if (dragging == 0) {
                    startMinutes = minutes;
                } else {
                    endMinutes = minutes;
                }
                invalidate();
                notifyTime(1, dragging);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0) {
                    notifyTime(0, dragging);
                }
                dragging = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
