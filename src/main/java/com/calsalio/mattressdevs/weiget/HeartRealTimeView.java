/*
 * Draws a real-time chart into an offscreen bitmap, one frame per handler tick, and copies that
 * bitmap to the screen. configure or start sets up a Handler loop that invalidates the view every
 * 1000/sampleRate ms. Each onDraw takes this frame's value from the chart item, reports it to the
 * listener when it is not negative, draws a width-based number of points and blits the bitmap. The
 * bitmap and chart item are built only after the first layout pass. stop, detach and attach pause
 * or resume the loop.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class HeartRealTimeView extends View {

    private ChartRenderer renderer;
    private int sampleRate = 24;               //采样率Hz
    /**
     * Span in milliseconds that one bitmap width covers. Together with sampleRate it sets how many
     * points each frame draws.
     */
    private int windowMs = 5000;
    private Handler handler;
    /**
     * True from configure until stop, so onAttachedToWindow restarts ticks only for a loop that
     * was running.
     */
    private boolean running;
    private IChartChangeEvent chartChangeListener;

    public HeartRealTimeView(Context context) {
        super(context);
        initChart(context);
    }

    public HeartRealTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart(context);
    }

    public HeartRealTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sampleRate == 0) return;

        // At 24 Hz, integer division gives a 41 ms frame and 5000/41 = 121 frames per window. A
        // 1080 px canvas then moves 1080/121 = 8 points per frame, and a canvas narrower than 121
        // px moves 0.
        int pointsPerFrame = canvas.getWidth() / (windowMs / (1000 / sampleRate)); //获取当前帧所需要绘制点的数量
        // The value comes from chartItem.advance and the drawing from chartItem.drawFrame, in that
        // order, both on the offscreen canvas. A negative value is still drawn but not reported.
        int chartData = renderer.computeValue(pointsPerFrame);
        Log.e("heart value = " , chartData +"");
        if (chartData >= 0 && chartChangeListener!= null) {
            chartChangeListener.onChartChange(chartData);
        }
        renderer.advance(pointsPerFrame);
        renderer.draw(canvas);
    }

    public void setOnChartChangeEvent(IChartChangeEvent listener) {
        this.chartChangeListener = listener;
    }

    private void initChart(final Context context) {

        renderer = new ChartRenderer();
        // Fires once sizes are measured, then removes itself, so the bitmap keeps the first
        // measured size even if the view is resized later. Chart type 0 is used here.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getMeasuredWidth();
                int hight = getMeasuredHeight();
                Log.i("SleepRealTimeView1", "OnGlobalLayoutListener:" + width + "-" + hight);
                // 初始化画布
                renderer.init(context, 0, width, hight, 0);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    public void stop() {
        // Message 1 removes pending frame ticks, so the invalidate loop stops until configure is
        // called again. Before the first configure there is no handler and nothing to stop.
        if (handler != null) {
            running = false;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets a view that was detached while running resume ticking without a new configure call.
        if (running && handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000 / this.sampleRate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public void start() {
        // Reuses the current rate and window, which are 24 Hz and 5000 ms until configure sets
        // others.
        configure(sampleRate, windowMs);
    }

    public void configure(int sampleRate, int windowMs) {
        // Values below the floors are raised: configure(10, 500) runs at 24 Hz with a 1000 ms
        // window.
        this.sampleRate = sampleRate < 24 ? 24 : sampleRate;  //最小24
        this.windowMs = windowMs < 1000 ? 1000 : windowMs;
        if (handler == null) {
            // Built once and reused. A Handler made with no Looper argument binds to the calling
            // thread's Looper, so the first configure has to run on a thread that has one,
            // normally the UI thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            invalidate();  //按照固定的帧循环调用自己，产生当前点和位移，同时响应中断
                            // Each reschedule reads the current sampleRate, so a later configure
                            // changes the interval without rebuilding the handler.
                            handler.sendEmptyMessageDelayed(0, 1000 / HeartRealTimeView.this.sampleRate);
                            break;
                        case 1:
                            handler.removeMessages(0);
                            break;
                    }
                }
            };
        }
        // Calling configure while already running replaces the tick chain, because pending ticks
        // are removed first.
        running = true;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000 / this.sampleRate);
    }

    /**
     * Owns the offscreen bitmap and the canvas the chart item draws into. draw copies that bitmap
     * onto the view's canvas at offsetY.
     */
    private static class ChartRenderer {
        Bitmap bitmap;
        Canvas canvas;
        Paint paint;
        SleepStateChartItem chartItem;
        int offsetY;

        ChartRenderer() {
            paint = new Paint();
        }

        public void init(Context context, int chartType, int W, int H, int offsetY) {
            chartItem = new SleepStateChartItem(context, chartType);
            bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            canvas = new Canvas();
            canvas.setBitmap(bitmap);
            this.offsetY = offsetY;
            paint.setColor(0x0a000000);
        }

        public int computeValue(int pointsToAdvance) {
            return chartItem.advance(canvas, pointsToAdvance);
        }
        public void advance(int pointsToAdvance) {
            chartItem.drawFrame(canvas, pointsToAdvance);
        }
        public void setValue(int nextValue) {
            chartItem.setNextValue(nextValue);
        }
        public void draw(Canvas screenCanvas) {
            screenCanvas.drawBitmap(bitmap, 0, offsetY, null);
        }
    }

    /**
     * Passes the value to the chart item's setNextValue. The chart item exists only once the first
     * layout pass has run init.
     */
    public void setValue(int val) {
        renderer.setValue(val);
    }

    public interface IChartChangeEvent {
        void onChartChange(int chartData);
    }
}
