/*
 * Queues BaseCommand objects in insertion order and runs them as one batch, with add returning
 * this for chaining. executeAll passes the same callback to every queued command and then empties
 * the queue, so revokeAll and resetAll only reach commands added since the last execution.
 */
package com.calsalio.communitybase;

import com.calsalio.communitybase.command.BaseCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 命令控制器
 */

public class CommandBatch {

    private List<BaseCommand> commands = new ArrayList<>();

    public CommandBatch add(BaseCommand baseCmd) {
        commands.add(baseCmd);
        return this;
    }

    /**
     * @desc 放弃所有命令
     */
    public void revokeAll() {
        for (BaseCommand baseCmd : commands) {
            baseCmd.revoke();
        }
    }

    public <T> void executeAll(IFeedCallback<T> callback) {
        if(commands.size()>0) {
            for (BaseCommand cmd : commands) {
                cmd.execute(callback);
            }
            // After the queue is cleared, a second executeAll does nothing until new commands are
            // added.
            commands.clear();
        }
    }


    public void resetAll() {

        for (BaseCommand cmd : commands) {
            cmd.reset();
        }

    }
}
