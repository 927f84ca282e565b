/*
 * Animates three stacked sleep charts, each drawn into its own off-screen bitmap by a
 * SleepStateChartItem and copied onto this view at a fixed vertical offset. A global layout
 * listener sizes the three layers once the view is measured. start or startWithConfig then runs a
 * Handler loop that invalidates the view at frameRate, and each onDraw advances every layer,
 * renders it and copies its bitmap. New readings arrive through setSeriesValues and are picked up
 * by the layers as they scroll; the results of each advance are reported to the IChartChangeEvent
 * listener.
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

public class SleepRealTimeView extends View {

    public static final int CHART_TYPE_THIRD = 2;

    public static final int MSG_REFRESH = 0;
    public static final int MSG_STOP = 1;

    public SleepRealTimeView(Context context) {
        super(context);
        initLayers(context);
    }

    /**
     * Created lazily in startWithConfig. The no-argument Handler constructor binds it to the
     * calling thread's Looper, so start must be called from a thread that has one, such as the
     * main thread.
     */
    Handler refreshHandler;
    /**
     * Whether the refresh loop should run. onAttachedToWindow restarts the loop only while this is
     * true, and stop clears it.
     */
    private boolean running;

    /**
     * Does nothing if called before start, because the handler is only created in startWithConfig.
     */
    public void stop() {
        if (refreshHandler != null) {
            running = false;
            refreshHandler.sendEmptyMessage(MSG_STOP);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loop after a reattach. Removing the queued refresh first keeps a single
        // message in the queue.
        if (running && refreshHandler != null) {
            refreshHandler.removeMessages(MSG_REFRESH);
            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000 / frameRate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending refresh while detached but leaves running set, so reattaching resumes
        // the loop.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(MSG_REFRESH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the 1000 / frameRate division below.
        if (frameRate == 0) {
            return;
        }
        // Pixels to scroll per frame so content crosses the view in windowMillis. At 24 fps a
        // frame is 1000/24 = 41 ms, 5000/41 gives 121 frames, and a 1080 px width gives 1080/121 =
        // 8 px.
        int step = canvas.getWidth() / (windowMillis / (1000 / frameRate));
        int layerHeight = canvas.getHeight() / 3;

        int[] newDataStates = new int[3];

        for (int i = 0; i < 3; i++) {
            // Each advance returns -1 when the layer took no new segment, 0 for a gap, or the
            // accepted value. After the third layer, the listener fires only when the three
            // results sum to zero or more, so three -1s (sum -3) stay silent.
            newDataStates[i] = chartLayers[i].advance(step);
            if (i == 2 && (newDataStates[0] + newDataStates[1] + newDataStates[2]) >= 0) {
                if (chartChangeListener != null) {
                    chartChangeListener.onChartChange(newDataStates[0], newDataStates[1], newDataStates[2]);
                }
            }
        }
        // Rendering paints each layer's bitmap and then scrolls its segments by step, so positions
        // moved here show on the next frame.
        for (int i = 0; i < 3; i++) {
            chartLayers[i].render(step);
        }
        for (int i = 0; i < 3; i++) {
            chartLayers[i].drawTo(canvas);
        }
    }

    /**
     * Pairs one SleepStateChartItem with the bitmap-backed canvas it draws into and the y offset
     * at which that bitmap is copied onto the view.
     */
    private static class ChartLayer {
        SleepStateChartItem item;
        Bitmap bitmap;
        Canvas canvas;
        int offsetY;
        Paint paint = new Paint();

        public void setup(Context context, int type, int width, int height, int offsetY) {
            item = new SleepStateChartItem(context, type);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas();
            canvas.setBitmap(bitmap);
            this.offsetY = offsetY;
            paint.setColor(0x0A000000);
        }

        public int advance(int step) {
            return item.advance(canvas, step);
        }

        public void render(int step) {
            item.drawFrame(canvas, step);
        }

        /**
         * Values sent before the layout listener has called setup are dropped, because item is
         * still null.
         */
        public void setNextValue(int type) {
            if (item != null) {
                item.setNextValue(type);
            }
        }

        public void drawTo(Canvas sourceCanvas) {
            sourceCanvas.drawBitmap(bitmap, 0, offsetY, null);
        }
    }

    private ChartLayer[] chartLayers = new ChartLayer[3];

    /**
     * Defaults used by start; startWithConfig raises them to at least 24 fps and 1000 ms.
     */
    int frameRate = 24;
    int windowMillis = 5 * 1000;

    private IChartChangeEvent chartChangeListener;

    private void initLayers(final Context context) {
        for (int i = 0; i < 3; i++) {
            chartLayers[i] = new ChartLayer();
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                Log.i("SleepRealTimeView1", "OnGlobalLayoutListener:" + width + "-" + height);

                // The third layer takes the rounding remainder. For a height of 301, layerHeight
                // is 100, the layers sit at 0, 100 and 200, and the last is 101 px tall.
                int layerHeight = height / 3;
                int[] types = new int[]{
                        SleepStateChartItem.TYPE_WAVE,
                        SleepStateChartItem.TYPE_BREATHE,
                        SleepStateChartItem.TYPE_BLOCK,};
                for (int i = 0; i < 3; i++) {
                    if (i == 2) {
                        chartLayers[i].setup(context, types[i], width, height - layerHeight * 3 + layerHeight, i * layerHeight);
                    } else {
                        chartLayers[i].setup(context, types[i], width, layerHeight, i * layerHeight);
                    }
                }
                // Removing the listener after its first call sizes the bitmaps only once, so later
                // size changes keep the original bitmaps.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }


    public void start() {
        startWithConfig(frameRate, windowMillis);
    }

    public void startWithConfig(int fRate, int windowMillis) {
        // Clamps the frame rate to at least 24 and the window to at least 1000 ms; both feed the
        // step calculation in onDraw.
        this.frameRate = fRate >= 24 ? fRate : 24;
        this.windowMillis = windowMillis >= 1000 ? windowMillis : 1000;

        // The handler is created once; a repeated start removes the queued refresh first, so one
        // refresh loop runs.
        if (refreshHandler == null) {
            refreshHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_REFRESH:
                            invalidate();
                            // Each refresh schedules the next one, so the loop continues until
                            // MSG_STOP or detaching from the window removes the queued message.
                            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000 / frameRate);
                            break;
                        case MSG_STOP:
                            refreshHandler.removeMessages(MSG_REFRESH);
                            break;
                    }
                }
            };
        }
        running = true;
        refreshHandler.removeMessages(MSG_REFRESH);
        refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000 / frameRate);
    }


    public SleepRealTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayers(context);
    }

    public void setSeriesValues(int first, int second, int third) {
        chartLayers[0].setNextValue(first);
        chartLayers[1].setNextValue(second);
        chartLayers[2].setNextValue(third);
    }

    public SleepRealTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayers(context);
    }


    public void setOnChartChangeEvent(IChartChangeEvent event) {
        chartChangeListener = event;
    }

    public interface IChartChangeEvent {
        /**
         * Receives the three advance results in layer order: wave, breathe, block.
         */
        void onChartChange(int index, int heart, int br);
    }
}
