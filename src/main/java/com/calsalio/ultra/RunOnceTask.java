/*
 * Guards a subclass's run() with a three-state flag. The first execute() runs the work, calls
 * while it is running only store the callback, and calls after finish() fire the callback at once.
 */
package com.calsalio.ultra;

public abstract class RunOnceTask implements Runnable {

    private final static byte STATE_IDLE = 0;
    private final static byte STATE_RUNNING = 1;
    private final static byte STATE_DONE = 2;

    private byte state = STATE_IDLE;
    private Runnable callback;

    public void reset() {
        state = STATE_IDLE;
    }

    public void execute(Runnable finish) {

        // A null finish keeps the previously stored callback, so start() leaves it untouched.
        if (finish != null) {
            callback = finish;
        }

        switch (state) {
            case STATE_IDLE:
                state = STATE_RUNNING;
                run();
                break;
            case STATE_RUNNING:
                break;
            case STATE_DONE:
                finish();
                break;
        }
    }

    public void start() {
        execute(null);
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    /**
     * Subclasses must call this when their work ends; until then state stays RUNNING and later
     * execute() calls do nothing.
     */
    public void finish() {
        if (callback != null) {
            callback.run();
        }
        state = STATE_DONE;
    }

}
