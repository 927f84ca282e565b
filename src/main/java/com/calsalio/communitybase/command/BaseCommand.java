/*
 * Base for commands that pair a feed builder with a receiver. Subclasses use the shared
 * isExecutingCommand flag to refuse overlapping execute calls, and the setters return this so a
 * command can be configured in one chain.
 */
package com.calsalio.communitybase.command;

import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.builder.BaseFeedBuilder;
import com.calsalio.communitybase.receiver.BaseReceiver;

public abstract class BaseCommand {
    protected boolean isExecutingCommand = false;// 是否正在执行命令
    protected BaseFeedBuilder feedBuilder;
    protected BaseReceiver receiver;

    /**
     * 撤销命令
     */
    public abstract void revoke();

    /**
     * 执行command
     */
    public abstract <T> void execute(IFeedCallback<T> callback);

    /**
     * 是否正在执行命令
     */
    public boolean isExecutingCommand() {
        return isExecutingCommand;
    }

    /**
     * 重置命令
     */
    public void reset() {
        // Clears only the busy flag; unlike revoke in the subclasses, it does not tell the
        // receiver to stop.
        isExecutingCommand = false;
    }

    /**
     * 设置命令参数
     */
    public BaseCommand setFeedBuilder(BaseFeedBuilder builder) {
        this.feedBuilder = builder;
        return this;
    }

    /**
     * 设置命令接收对象
     */
    public BaseCommand setReceiver(BaseReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

}
