package com.calsalio.log.frame;

/**
 * Timing of each drawn frame.
 */
public interface FrameDataCallback {

    void doFrame(long previousFrameNanos, long currentFrameNanos, int droppedFrames);
}
