package com.calsalio.share.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个空心点，当前页为实心点
 */
public class CircleFlowIndicator extends View implements ViewFlow.FlowIndicator {
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewFlow viewFlow;
    private int currentPosition;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.DKGRAY);
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setStrokeWidth(1);
        inactivePaint.setColor(Color.GRAY);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        currentPosition = view.getCurrentScreen();
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        if (viewFlow != null && viewFlow.getWidth() > 0) {
            currentPosition = (h + viewFlow.getWidth() / 2) / viewFlow.getWidth();
            invalidate();
        }
    }

    private int count() {
        return viewFlow == null ? 0 : viewFlow.getViewsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec)
                : (int) (getPaddingLeft() + getPaddingRight() + count() * radius * 4);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 2);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        float spacing = radius * 4;
        float left = (getWidth() - count * spacing) / 2f + spacing / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, i == currentPosition ? activePaint : inactivePaint);
        }
    }
}
