/*
 * Runs one background thread that advances a scan or bind countdown once per interval and reports
 * each tick to the subclass's progress hooks. Subclasses change the phase with startScan,
 * startBind, enterWait and exit. Each of these stores the new step, then wakes the worker by
 * notifying the shared lock from a short-lived helper thread. In SCAN or BIND, every tick
 * increments a counter and calls the matching hook until the counter passes its timeout; the step
 * then falls back to WAIT and the thread blocks until woken again. The thread starts in the
 * constructor and ends when the step becomes EXIT or it is interrupted.
 */
package com.calsalio.bind.sdk;

import com.calsalio.bind.util.BindConst;

public abstract class BindWorker {

    protected boolean running = true;
    /**
     * Monitor shared by the worker loop and the setStep helper threads; all wait and notify calls
     * use it.
     */
    private byte[] lock = new byte[0];
    public Thread thread = null;
    /**
     * Ticks counted since the last startScan or startBind; both counters are reset to zero on each
     * start, on exit and when the thread ends.
     */
    private float scanTicks = 0;
    private float bindTicks = 0;
    /**
     * Starting in WAIT means the thread started by the constructor blocks at once, so no hook runs
     * before a start call.
     */
    private BindConst.BindStep step = BindConst.BindStep.WAIT;

    /**
     * Milliseconds between ticks; with the defaults a phase lasts about 100 ticks of 1000 ms
     * before timing out.
     */
    protected int interval = 1000;
    private int scanTimeout = 100;
    private int bindTimeout = 100;

    protected abstract void onScanProgress(float scanTicks, float timeout);

    protected abstract void onBindProgress(float bindTicks, float timout);

    public BindWorker() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case SCAN:
                                    // A true result means the tick was within the timeout, so the
                                    // thread sleeps one interval; a setStep notify can cut that
                                    // sleep short. A false result means the step is already WAIT,
                                    // and the next loop pass blocks.
                                    if (tickScan()) {
                                        lock.wait(interval);
                                    }
                                    break;
                                case BIND:
                                    if (tickBind()) {
                                        lock.wait(interval);
                                    }
                                    break;
                                case WAIT:
                                    // An untimed wait, so only a setStep notify or an interrupt
                                    // resumes the loop.
                                    lock.wait();
                                    break;
                                case EXIT:
                                    running = false;
                                    break;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt, such as the one exit() sends while the thread waits, ends the
                    // loop and the thread here.
                    e.printStackTrace();
                } finally {
                    scanTicks = 0;
                    bindTicks = 0;
                }
            }
        }, "BindThreadSDK");
        thread.start();
    }

    public void setInterval(int interval) {
        // Zero or negative values are ignored and the previous interval is kept. wait(0) would
        // block with no timeout, and a negative value makes wait throw.
        if (interval <= 0) {
            return;
        }
        this.interval = interval;
    }

    /**
     * Not validated; with a timeout of 0 the first tick makes the count 1, which is above 0, so
     * the phase ends without any progress call.
     */
    public void setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public void setBindTimeout(int bindTimeout) {
        this.bindTimeout = bindTimeout;
    }

    private boolean tickBind() {
        bindTicks++;

        // Example: with bindTimeout 100, the hook receives 1 through 100, and tick 101 switches to
        // WAIT.
        if (bindTicks > bindTimeout) {
            step = BindConst.BindStep.WAIT;
            return false;
        } else {
            onBindProgress(bindTicks, bindTimeout);
            return true;
        }
    }

    private boolean tickBindAgain() {
        bindTicks++;

        if (bindTicks > bindTimeout) {
            step = BindConst.BindStep.WAIT;
            return false;
        } else {
            onBindProgress(bindTicks, bindTimeout);
            return true;
        }
    }

    private boolean tickScan() {
        scanTicks++;

        if (scanTicks > scanTimeout) {
            step = BindConst.BindStep.WAIT;
            return false;
        } else {
            onScanProgress(scanTicks, scanTimeout);
            return true;
        }
    }

    protected void startScan() {
        // Both counters restart so a new scan counts from one even if an earlier phase was cut
        // short.
        scanTicks = 0;
        bindTicks = 0;
        setStep(BindConst.BindStep.SCAN);
    }

    protected void startBind() {
        scanTicks = 0;
        bindTicks = 0;
        setStep(BindConst.BindStep.BIND);
    }

    protected void enterWait() {
        setStep(BindConst.BindStep.WAIT);
    }

    /**
     * Clearing running and interrupting breaks the worker out of any wait. Setting EXIT also stops
     * the loop if the thread is between waits.
     */
    protected void exit() {
        running = false;
        scanTicks = 0;
        bindTicks = 0;
        if (thread != null) {
            thread.interrupt();
        }

        setStep(BindConst.BindStep.EXIT);
    }

    // wakes the worker thread so it picks up the new step
    private void setStep(BindConst.BindStep step) {

        // The step is assigned before the notify, so the woken worker reads the new step on its
        // next pass.
        this.step = step;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The worker holds the lock except while inside wait, so this block runs only once
                // the worker waits. Running it on a helper thread keeps the caller from blocking
                // for that time.
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }, "bind").start();
    }

}
