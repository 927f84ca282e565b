/*
 * Draws a row of gradient-coloured dashes along the view's top edge that move right by 10 px on
 * each onDraw call and wrap back to the start. The constructor reads colours, dash length and gap
 * from the LoopProgressBar styleable attributes. onDraw then advances offset and paints dashes
 * both right and left of it, so the whole width is covered.
 */
package com.dev.bind.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dev.bind.ui.R;
import com.dev.bind.ui.util.LocationUtils;

/**
 * 循环滚动的渐变线条进度条
 */
public class LoopProgressBar extends View {
    private Paint paint;
    private int lineColor;//线的颜色
    private int startColor;//开始渐变的颜色
    private int endColor;//结束时渐变的颜色
    /**
     * Gap in px between dashes; the 0 dp default gives one continuous line.
     */
    private float space;//线与线的间隔
    /**
     * Left end, in px, of the dash the drawing loops start from; each draw moves it 10 px, and it
     * returns to 0 after a full cycle.
     */
    private int offset;//偏移量
    private float lineWidth;//线的宽度

    public LoopProgressBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public LoopProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    private Context context;

    public LoopProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoopProgressBar);
        if (typedArray != null) {
            lineColor = typedArray.getColor(R.styleable.LoopProgressBar_lineColor, Color.GREEN);
            // 渐变色范围
            startColor = typedArray.getColor(R.styleable.LoopProgressBar_startColor, Color.WHITE);
            endColor = typedArray.getColor(R.styleable.LoopProgressBar_endColor, Color.GRAY);
            // 渐变线段的间隔
            space = typedArray.getDimension(R.styleable.LoopProgressBar_space, LocationUtils.dpToPx(context, 0.0F));
            // 渐变线段的整个宽度
            lineWidth = typedArray.getDimension(R.styleable.LoopProgressBar_lineWidth, LocationUtils.dpToPx(context, 50.0F));
        }
        if (typedArray != null) {
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setColor(lineColor);//设置默认画笔的颜色
        // A 10 px stroke drawn at y = 5 covers rows 0 to 10 of the view.
        paint.setStrokeWidth(10);//设置画笔线块的宽度
        paint.setAntiAlias(true);//抗锯齿功能
        // Once onDraw sets the shader, these two colours colour the dashes instead of lineColor.
        gradientColors = new int[]{startColor, endColor};
    }

    private void shiftColors(int[] colors) { // 将数组中的元素向后移位
        // Rotates right by one: {a, b, c} becomes {c, a, b}, and for the two gradient colours this
        // swaps them.
        int last = colors[colors.length - 1];
        for (int i = colors.length - 1; i > 0; --i) colors[i] = colors[i - 1];
        colors[0] = last;
    }

    int[] gradientColors;

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient uses fixed canvas pixels from x = 50 to x = 400 and reaches endColor at 90
        // %, x = 365; CLAMP fills left of 50 with startColor and right of 365 with endColor,
        // whatever the view width.
        LinearGradient linearGradient = new LinearGradient(50.0f, 50.0f, 400.0f, 50.0f,
                gradientColors, new float[]{0, 0.9f}, Shader.TileMode.CLAMP);//渐变色的线条
        paint.setShader(linearGradient);
        int width = getMeasuredWidth();//获的当前view的宽
        int height = getMeasuredHeight();//获的当前view的高
        // The reset point is one period past the last whole period inside the width. E.g. width
        // 1080, lineWidth 150, space 0: 1080 % 150 = 30, so the limit is 150 + 1080 - 30 = 1200,
        // and offset steps 0, 10, ... 1200, then returns to 0.
        if (offset >= lineWidth + space + width - width % (lineWidth + space)) {//偏移量大于width时（即画完了一轮线条时）
            offset = 0;//偏移量改为0（即从0开始画）
        } else {
            offset += 10;//偏移量加上10（即向右移10个像素）
        }
        for (float i = offset; i < width; i += (lineWidth + space)) {//  向右画线条（即从offset--->width画线条）
            canvas.drawLine(i, 5, i + lineWidth, 5, paint);//（i为每条线的左端的x坐标,i+lineWidth为右端的x坐标，5为y坐标，paint为画笔）
        }
        // Starts one period left of offset and stops once a dash would lie wholly off-screen,
        // filling the span from 0 to offset.
        for (float j = offset - space - lineWidth; j >= -lineWidth; j -= (lineWidth + space)) {//向左画线条（即offset----->0画线条）
            canvas.drawLine(j, 5, j + lineWidth, 5, paint);
        }
    }
}
