package com.calsalio.log.frame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.calsalio.log.block.BlockDetector;

/**
 * Follows the frames of the main thread (Choreographer) and reports each frame with the number of
 * frames it skipped; while it runs, BlockDetector keeps the stack of the last block.
 */
public class FrameMonitor implements Choreographer.FrameCallback {
    private static final long FRAME_INTERVAL_NANOS = 16666667L;
    private static FrameMonitor instance;

    private FrameDataCallback frameDataCallback;
    private long lastFrameNanos;
    private boolean running;

    public static synchronized FrameMonitor getInstance() {
        if (instance == null) {
            instance = new FrameMonitor();
        }
        return instance;
    }

    public FrameMonitor setFrameDataCallback(FrameDataCallback callback) {
        this.frameDataCallback = callback;
        return this;
    }

    public void start(Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    return;
                }
                running = true;
                lastFrameNanos = 0;
                BlockDetector.start(BlockDetector.DEFAULT_INTERVAL);
                Choreographer.getInstance().postFrameCallback(FrameMonitor.this);
            }
        });
    }

    public static void stop(Context context) {
        final FrameMonitor monitor = getInstance();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                monitor.running = false;
                Choreographer.getInstance().removeFrameCallback(monitor);
                BlockDetector.stop();
            }
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (lastFrameNanos != 0 && frameDataCallback != null) {
            int dropped = (int) ((frameTimeNanos - lastFrameNanos) / FRAME_INTERVAL_NANOS) - 1;
            frameDataCallback.doFrame(lastFrameNanos, frameTimeNanos, Math.max(dropped, 0));
        }
        lastFrameNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
