/*
 * Animates a scrolling chart by redrawing on a fixed timer. A handler message, rescheduled every
 * 1000 / frameRate ms, invalidates the view, and each onDraw moves the chart forward by a pixel
 * step derived from the view width, frame rate and time span. The chart is drawn into an offscreen
 * bitmap that is created once, on the first global layout, and copied onto the view's canvas each
 * frame. A value taken from the chart each frame goes to the registered listener when it is not
 * negative. start or startWithParams begins the timer, stop ends it, and detaching pauses it until
 * the view is attached again.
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

public class BreathRealTimeView extends View {
    private ChartBuffer chart;
    private Handler handler;
    private boolean running;
    private int frameRate = 24;
    private int timeSpan = 5000;

    public BreathRealTimeView(Context context) {
        super(context);
        init(context);
    }

    public BreathRealTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BreathRealTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameRate != 0) {
            // 每帧推进的像素数
            int speed = (canvas.getWidth()) / (timeSpan / (1000 / frameRate));
            // Depends on setup having run in the global layout callback, since the chart item and
            // bitmap are created there.
            int value = this.chart.sample(speed);
            Log.e("heart value = ", value + "");
            if (value >= 0 && chartChangeListener != null) {
                chartChangeListener.onChartChange(value);
            }
            this.chart.advance(speed);
            // Copies the offscreen bitmap, so the view shows whatever the chart item has drawn
            // into it up to this frame.
            this.chart.draw(canvas);
        }

    }


    public interface IChartChangeEvent {
        void onChartChange(int value);
    }

    private IChartChangeEvent chartChangeListener;

    public void setOnChartChangeEvent(IChartChangeEvent listener) {
        this.chartChangeListener = listener;
    }

    private void init(Context context) {
        this.chart = new ChartBuffer();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                Log.i("SleepRealTimeView1", "OnGlobalLayoutListener:" + width + "-" + height);
                chart.setup(context, 1, width, height, 0);
                // The listener removes itself, so the bitmap keeps the first measured size;
                // Bitmap.createBitmap throws if that width or height is 0.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void stop() {
        // Does nothing if start has never run, because the handler is created only in
        // startWithParams.
        if (handler != null) {
            // Clearing running stops onAttachedToWindow from resuming the timer later.
            running = false;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the redraw chain that was removed on detach, but only if stop has not been
        // called.
        if (running && handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000 / this.frameRate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // running stays true, so attaching again restarts the timer.
            handler.removeMessages(0);
        }
    }

    public void start() {
        startWithParams(frameRate, timeSpan);
    }

    /**
     * @param frameRate 刷新帧率
     * @param timeSpan  曲线跨度
     */
    public void startWithParams(int frameRate, int timeSpan) {


        // Values below the minimums are raised: 10 fps runs at 24, and a 500 ms span becomes 1000
        // ms.
        this.frameRate = (frameRate < 24) ? 24 : frameRate;
        this.timeSpan = timeSpan < 1000 ? 1000 : timeSpan;
        if (handler == null) {
            // The no-argument Handler binds to the Looper of the thread that calls
            // startWithParams, so that thread's queue runs the redraws; message 0 redraws and
            // message 1 stops.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            BreathRealTimeView.this.invalidate();
                            // The message reschedules itself, so redrawing continues until stop
                            // or detaching from the window removes the pending message.
                            handler.sendEmptyMessageDelayed(0, 1000 / BreathRealTimeView.this.frameRate);
                            break;
                        // Sent by stop; removes the pending redraw so the chain ends.
                        case 1:
                            handler.removeMessages(0);
                            break;
                    }
                }
            };
        }
        // Pending redraws are removed first, so calling start while running keeps a single chain.
        running = true;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000 / this.frameRate);
    }

    /**
     * 把新数值传给曲线
     */
    public void updateChart(int timeSpan) {
        // Needs the first layout to have run, because chartItem is null until setup.
        this.chart.setTimeSpan(timeSpan);
    }

    /**
     * Holds the offscreen bitmap and the canvas bound to it, and forwards each frame's pixel step
     * to a SleepStateChartItem that draws into that canvas.
     */
    private static class ChartBuffer {
        Bitmap bitmap;
        Canvas canvas;
        Paint paint;
        SleepStateChartItem chartItem;
        int offsetY;

        public ChartBuffer() {
            paint = new Paint();
        }

        public void setup(Context context, int type, int w, int h, int y) {
            this.chartItem = new SleepStateChartItem(context, type);
            this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas();
            this.canvas.setBitmap(this.bitmap);
            this.offsetY = y;
            paint.setColor(0x0a000000);
        }


        /**
         * Returns whatever the chart item's advance yields for this step; onDraw treats a negative
         * result as no value.
         */
        public int sample(int step) {
            return this.chartItem.advance(this.canvas, step);
        }


        public void advance(int step) {
            this.chartItem.drawFrame(this.canvas, step);
        }

        public void setTimeSpan(int value) {
            this.chartItem.setNextValue(value);
        }

        public void draw(Canvas targetCanvas) {
            // offsetY is set to 0 by init, so the bitmap is drawn at the view's top-left corner.
            targetCanvas.drawBitmap(this.bitmap, 0, this.offsetY, null);
        }
    }

}
