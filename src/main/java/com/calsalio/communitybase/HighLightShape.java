package com.calsalio.communitybase;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.calsalio.basemodule.view.highlight.HighLight;

/**
 * Base of the highlight shapes: grows or shrinks the target rectangle by dx and dy, then draws
 * the shape into the mask bitmap. blurRadius softens the shape's edge when above 0.
 */
public abstract class HighLightShape implements HighLight.LightShape {
    protected float dx;
    protected float dy;
    protected float blurRadius = 15;

    public HighLightShape() {
    }

    public HighLightShape(float dx, float dy, float blurRadius) {
        this.dx = dx;
        this.dy = dy;
        this.blurRadius = blurRadius;
    }

    public HighLightShape(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public void shape(Bitmap bitmap, HighLight.TargetInfo info) {
        insetRect(info.rect, dx, dy);
        draw(bitmap, info);
    }

    protected abstract void insetRect(RectF rect, float dx, float dy);

    protected abstract void draw(Bitmap bitmap, HighLight.TargetInfo info);
}
