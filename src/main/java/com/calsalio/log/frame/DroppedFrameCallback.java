package com.calsalio.log.frame;

/**
 * Told how many frames the last frame skipped.
 */
public interface DroppedFrameCallback {

    void droppedFrame(int droppedFrames);
}
