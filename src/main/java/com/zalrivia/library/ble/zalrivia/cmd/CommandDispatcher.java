/*
 * Runs queued commands one at a time on a single background thread, so their operations never
 * overlap. enqueue starts that thread on its first call and passes commands through an unbounded
 * queue, so put does not wait for space; stop empties the queue and ends the thread.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 命令分发器，串行接收并顺序执行各命令，使各命令的操作过程不重叠.<br>
 */
public class CommandDispatcher implements Runnable {
    private final static String threadName = "CmdsDispatch";
    Thread thread;
    boolean stopped = false;
    BlockingQueue<Runnable> queue = new LinkedBlockingDeque<>();

    public void enqueue(Runnable cmd) {
        if (thread == null) {
            thread = new Thread(this, threadName);
            thread.start();
        }
        try {
            queue.put(cmd);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        Runnable r = null;
        while (!stopped) {
            try {
                r = queue.take();
                r.run();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        queue.clear();
        // Interrupting wakes a worker blocked in take, so the loop sees stopped and exits; join
        // then waits until the thread has ended.
        stopped = true;
        if (thread != null) {
            try {
                thread.interrupt();
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
