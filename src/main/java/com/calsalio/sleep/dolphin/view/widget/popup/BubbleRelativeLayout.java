package com.calsalio.sleep.dolphin.view.widget.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

/**
 * Rounded dark bubble with a small arrow on its bottom (bubble above its anchor) or top (bubble
 * below its anchor) edge, pointing at the anchor's middle.
 */
public class BubbleRelativeLayout extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float arrowSize;
    private final float radius;
    private int arrowGravity = Gravity.BOTTOM;
    private float arrowX = -1;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 6 * density;
        radius = 4 * density;
        paint.setColor(Color.parseColor("#E6222222"));
        setWillNotDraw(false);
        updatePadding();
    }

    /**
     * @param gravity Gravity.BOTTOM draws the arrow under the bubble, Gravity.TOP above it
     * @param x       horizontal position of the arrow's tip in this view, or -1 for the middle
     */
    public void setArrow(int gravity, float x) {
        arrowGravity = gravity;
        arrowX = x;
        updatePadding();
        invalidate();
    }

    private void updatePadding() {
        int arrow = (int) arrowSize;
        int base = (int) radius;
        setPadding(base * 2, base + (arrowGravity == Gravity.TOP ? arrow : 0), base * 2, base + (arrowGravity == Gravity.BOTTOM ? arrow : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float top = arrowGravity == Gravity.TOP ? arrowSize : 0;
        float bottom = arrowGravity == Gravity.BOTTOM ? h - arrowSize : h;
        rect.set(0, top, w, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float x = arrowX < 0 ? w / 2 : Math.max(radius + arrowSize, Math.min(w - radius - arrowSize, arrowX));
        path.reset();
        if (arrowGravity == Gravity.TOP) {
            path.moveTo(x - arrowSize, top);
            path.lineTo(x, 0);
            path.lineTo(x + arrowSize, top);
        } else {
            path.moveTo(x - arrowSize, bottom);
            path.lineTo(x, h);
            path.lineTo(x + arrowSize, bottom);
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
