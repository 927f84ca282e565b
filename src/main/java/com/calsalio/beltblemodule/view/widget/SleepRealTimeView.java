/*
 * Scrolls three live chart strips stacked vertically; a SleepStateChartItem draws each into its
 * own offscreen bitmap, which is then copied onto the view. start creates a Handler whose refresh
 * message invalidates the view and reposts itself every 1000/sampleRate ms. Each onDraw advances
 * every channel by a pixel step, reports the three collected values to the listener, renders the
 * strips, then paints background bands and blits the bitmaps. Channel bitmaps are created on the
 * first global layout, so values set earlier are dropped. stop, detach and reattach remove or
 * reschedule the pending refresh.
 */
package com.calsalio.beltblemodule.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calsalio.mattressdevs.weiget.SleepStateChartItem;

public class SleepRealTimeView extends View {

    /**
     * Receives the values collected from channels 0, 1 and 2 during a draw, in that order.
     */
    public interface IChartChangeEvent {
        void onChartChange(int hr, int br, int sv);
    }

    public static final int MSG_REFRESH = 0;
    public static final int MSG_STOP = 1;
    public static final int MSG_IDLE = 2;

    Handler handler;
    /**
     * start sets this and stop clears it; onAttachedToWindow reads it to decide whether to resume
     * the refresh chain.
     */
    private boolean running;
    private Paint gridPaint;
    private ChartChannel[] channels = new ChartChannel[3];
    /**
     * The refresh period is 1000/sampleRate ms by integer division (41 ms at 24), and windowMillis
     * is the time span the view width represents.
     */
    int sampleRate = 24;
    int windowMillis = 5000;

    private IChartChangeEvent chartChangeListener;

    public SleepRealTimeView(Context context) {
        super(context);
        initViews(context);
    }

    public SleepRealTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SleepRealTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The handler only exists after start, so calling stop before start does
     * nothing.
     */
    public void stop() {
        if (handler != null) {
            running = false;
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before sending keeps a single refresh chain when the view is reattached after
        // start and before stop.
        if (running && handler != null) {
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000 / sampleRate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops queued refreshes but leaves running set, so reattaching resumes the
        // chain.
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the division by sampleRate below.
        if (sampleRate == 0) {
            return;
        }

        // Pixels per refresh, so that the width spans windowMillis: at 24 Hz the period is 41 ms,
        // 5000/41 = 121 frames, and width 1080 gives 1080/121 = 8 px per frame.
        int pixelStep = canvas.getWidth() / (windowMillis / (1000 / sampleRate));
        //绘制好几段不同内容的心电图
        int height = canvas.getHeight() / 3;

        int[] channelValues = new int[3];
        // collect advances each channel's chart item by the pixel step. The listener is called
        // once all three values are in, and only when their sum is non-negative.
        for (int i = 0; i < channels.length; i++) {
            channelValues[i] = channels[i].collect(pixelStep);
            if (i == 2) {
                //最后通道绘制
                if (channelValues[0] + channelValues[1] +channelValues[2] >= 0 && chartChangeListener != null) {
                    chartChangeListener.onChartChange(channelValues[0], channelValues[1], channelValues[2]);
                }
            }
        }

        // Each strip is rendered into its own bitmap before anything is painted on the view
        // canvas; this relies on setup having run in the layout listener.
        for (int i = 0; i < 3; i++) {
            channels[i].render(pixelStep);
        }
        Rect rect1 = new Rect();
        gridPaint.getTextBounds("0", 0, 1, rect1);
        // The background bands are the top third, then a 490 px band after a 15 px gap, then the
        // rest down to the bottom.
        Rect rect2 = new Rect(0, canvas.getHeight() / 3 + 15, canvas.getWidth(), (canvas.getHeight() / 3 + 15) + 490);
        Rect rect3 = new Rect(0, rect2.bottom + 15, canvas.getWidth(), canvas.getHeight());
        // 绘制背景颜色
        for (int n = 0; n < 3; n++) {
            if (n == 0) {
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight() / 3, gridPaint);
            } else if (n == 1) {
                canvas.drawRect(rect2, gridPaint);
            } else {
                {
                    canvas.drawRect(rect3, gridPaint);
                }
            }
            channels[n].draw(canvas);
        }
    }

    public void setOnChartChangeEvent(IChartChangeEvent changeEvent) {
        chartChangeListener = changeEvent;
    }

    private void initViews(final Context context) {
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#26000000"));
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);

        for (int i = 0; i < 3; i++) {
            channels[i] = new ChartChannel();
        }

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int mewWidth = getMeasuredWidth();
                int viewHeight = getMeasuredHeight();
                // Each strip is viewHeight/3 tall and sits at offset i times that third.
                int halfViewHeight = viewHeight / 3;
                //设置需要的类型
                int[] channelTypes = new int[]{0, 1, 2};
                for (int i = 0; i < channelTypes.length; i++) {
                    // The last strip takes the remainder, viewHeight − third*3 + third; e.g.,
                    // height 1000 gives strips 333, 333 and 334 at offsets 0, 333 and 666.
                    if (i == channelTypes.length - 1) {
                        //最后一个取余数
                        channels[i].setup(context, channelTypes[i], mewWidth, viewHeight - halfViewHeight * 3 + halfViewHeight, i * halfViewHeight);
                    } else {
                        channels[i].setup(context, channelTypes[i], mewWidth, halfViewHeight, i * halfViewHeight);
                    }

                }
                // The listener removes itself after the first pass, so later size changes do not
                // recreate the bitmaps. removeOnGlobalLayoutListener exists from API 16; older
                // versions use the deprecated name.
                if (Build.VERSION.SDK_INT >= 16) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * 开始心电图纸
     */
    public void startRefresh() {
        start(sampleRate, windowMillis);
    }

    /**
     * @param hz 采样率
     * @param ms 时间（ms）
     */
    public void start(int hz, int ms) {
        // Both inputs are clamped to at least 24 Hz and 1000 ms; e.g., start(10, 500) runs at 24
        // Hz over a 1000 ms window.
        sampleRate = Math.max(24, hz);
        windowMillis = Math.max(1000, ms);
        if (handler == null) {
            // The handler is created only once, so repeated start calls reuse it. Each call
            // replaces the queued refresh, so one refresh chain runs.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_REFRESH: {
                            invalidate();
                            // Each refresh reschedules itself until MSG_STOP or detaching from the
                            // window removes the pending refresh messages.
                            handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000 / sampleRate);
                        }
                        break;
                        case MSG_STOP:
                            handler.removeMessages(MSG_REFRESH);
                            break;
                        case MSG_IDLE:
                            break;
                    }
                }
            };
        }
        running = true;
        handler.removeMessages(MSG_REFRESH);
        handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000 / sampleRate);
    }

    /**
     * Values go to the chart items in channel order; any channel not yet set up by layout ignores
     * its value.
     */
    public void setChannelValues(int v1, int v2, int v3) {
        channels[0].setValue(v1);
        channels[1].setValue(v2);
        channels[2].setValue(v3);
    }


    /**
     * Holds one strip: its chart item, the bitmap, a canvas drawing into that bitmap, and the
     * strip's vertical offset in the view.
     */
    private static class ChartChannel {
        SleepStateChartItem chartItem;
        Canvas bufferCanvas;
        Bitmap buffer;
        int offsetY;
        Paint paint = new Paint();

        public ChartChannel() {

        }

        /**
         * Each call creates a new chart item and a width × height ARGB_8888 bitmap;
         * Bitmap.createBitmap throws IllegalArgumentException if either size is zero.
         */
        public void setup(Context context, int channelType, int width, int height, int offset) {
            chartItem = new SleepStateChartItem(context,channelType);
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas();
            bufferCanvas.setBitmap(buffer);
            offsetY = offset;
            paint.setColor(0x0A000000);
        }

        public int collect(int pixelSteps) {
            return chartItem.advance(bufferCanvas, pixelSteps);
        }

        public void render(int widthPixel) {
            chartItem.drawFrame(bufferCanvas, widthPixel);
        }

        public void setValue(int value) {
            if (chartItem != null) {
                chartItem.setNextValue(value);
            }
        }

        /**
         * Copies the strip bitmap to x 0, y offsetY with no paint.
         */
        public void draw(Canvas canvas) {
            canvas.drawBitmap(buffer, 0, offsetY, null);
        }
    }
}
