/*
 * Paints a filled circle over a highlight target into the given bitmap. When the inherited
 * blurRadius is positive, the circle is softened with a solid blur mask.
 */
package com.calsalio.communitybase;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.calsalio.basemodule.view.highlight.HighLight;

public class BlurCircleShape extends HighLightShape
{

	public BlurCircleShape()
	{
	}

	public BlurCircleShape(float dx, float dy, float rx)
	{
		super(dx, dy, rx);
	}

	public BlurCircleShape(float dx, float dy)
	{
		super(dx, dy);
	}

	@Override
	protected void draw(Bitmap bitmap, HighLight.TargetInfo info)
	{
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setAntiAlias(true);
		if (blurRadius > 0)
		{
			BlurMaskFilter filter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID);
			paint.setMaskFilter(filter);
		}
		RectF rect = info.rect;
		float cx = rect.left + rect.width() / 2;
		float cy = rect.top + rect.height() / 2;
		// The radius is half the larger side, so the circle covers the whole rect: a 100 by 60
		// rect at the origin is centred at (50,30) with radius 50 and reaches 20 past its top and
		// bottom.
		float radius = Math.max(rect.width(), rect.height()) / 2;
		canvas.drawCircle(cx, cy, radius, paint);
	}

	@Override
	protected void insetRect(RectF rect, float dx, float dy)
	{
		// RectF.inset moves each side inward by dx and dy, so positive values shrink the rect and
		// negative ones grow it.
		rect.inset(dx, dy);
	}
}
