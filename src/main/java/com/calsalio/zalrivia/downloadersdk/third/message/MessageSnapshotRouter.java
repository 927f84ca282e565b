/*
 * Routes message snapshots onto a fixed set of single-thread flows, so that snapshots for one task
 * id reach the receiver in dispatch order while other tasks can run on other flows. dispatch,
 * holding the lock on flows, picks the flow that already holds the id, or else the least loaded
 * one, records the id there, and queues delivery. After the receiver returns, each delivery
 * removes one copy of the id under the same lock.
 */
package com.calsalio.zalrivia.downloadersdk.third.message;

import com.calsalio.zalrivia.downloadersdk.third.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 将消息快照分发到{@link MessageSnapshotRouter#flows}中的某个Flow，正在处理的任务ID记录在对应的{@link Flow#ids}
 * 同一任务的消息会进入同一个Flow，在其单线程执行器中按顺序交给接收者
 */
public class MessageSnapshotRouter {

    // 消息接受者
    private final MessageSnapshotFlow.MessageReceiver receiver;

    // 流结构
    private final List<Flow> flows;

    /**
     * flowCount fixes the number of flows, and so of delivery threads, for the router's whole
     * life.
     */
    MessageSnapshotRouter(int flowCount, MessageSnapshotFlow.MessageReceiver receiver) {
        this.receiver = receiver;
        flows = new ArrayList<>();
        for (int i = 0; i < flowCount; i++) {
            flows.add(new Flow(i));
        }
    }

    /**
     * 将消息放至合适的FLOW中，同时在FLOW中记录其任务ID
     * 如果某个流的IDs中已包含消息ID，则放入该流；否则选择一个空闲的流，或任务数最少的FLOW放入
     */
    public void dispatch(final MessageSnapshot snapshot) {
        Flow flow = null;
        try {
            synchronized (flows) {
                final int id = snapshot.getId();
                for (Flow f : flows) {//任务ID已存在于某个flow中，则消息应放至该flow中
                    if (f.ids.contains(id)) {
                        flow = f;
                        break;
                    }
                }

                // Example: flows holding 2, 0 and 1 ids give the second, the first empty one. With
                // 3, 1 and 1 the second also wins, because a tie keeps the earlier flow.
                if (flow == null) {
                    // use flow which has lest task
                    int lest = 0;
                    for (Flow f : flows) {
                        if (f.ids.size() <= 0) {
                            flow = f;
                            break;
                        } else if ((lest == 0) || f.ids.size() < lest) {
                            flow = f;
                            lest = f.ids.size();
                        }
                    }
                }

                // One copy of the id is added per message, so while several messages for a task
                // are pending the id stays in this flow until the last one is delivered.
                flow.addId(id);
            }
        } finally {
            // Delivery is queued after the lock is released, and because the flow's executor has
            // one thread, queued messages run in order.
            flow.deliver(snapshot);
        }
    }

    /**
     * 流结构：一个单线程执行器，以及正在其中处理的任务ID
     */
    public class Flow {
        private final List<Integer> ids;
        private final Executor executor;

        public Flow(int flowId) {
            ids = new ArrayList<>();
            executor = ThreadUtils.newThreadPool(1, "Flow-" + flowId);
        }

        public void addId(final int id) {
            ids.add(id);
        }

        /**
         * 在执行器中将消息交给接收者，处理完后从IDS中删除其任务ID
         */
        public void deliver(final MessageSnapshot snapshot) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // deliver
                    receiver.receive(snapshot);
                    // remove from flows
                    synchronized (flows) {
                        // The Integer cast selects List.remove(Object), which removes one matching
                        // id rather than the element at that index.
                        ids.remove((Integer) snapshot.getId());
                    }
                }
            });
        }
    }
}
