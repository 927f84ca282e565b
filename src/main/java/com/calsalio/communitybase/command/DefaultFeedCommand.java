/*
 * Hands the assigned feed builder to a DefaultFeedReceiver made in the constructor and relays its
 * fail, local-success or network-success result to the caller. The inherited busy flag turns away
 * repeat execute calls while one is pending. Any outcome, or revoke, clears the flag.
 */
package com.calsalio.communitybase.command;

import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.builder.BaseFeedBuilder;
import com.calsalio.communitybase.receiver.BaseReceiver;
import com.calsalio.communitybase.receiver.DefaultFeedReceiver;

/**
 * 默认命令类
 */
public class DefaultFeedCommand extends BaseCommand {

    public DefaultFeedCommand() {
        this.receiver = new DefaultFeedReceiver();
    }

    @Override
    public <T> void execute(final IFeedCallback<T> feedCallback) {
        // A missing receiver or builder ends the call with no callback at all, so callers cannot
        // rely on being notified.
        if (receiver == null || feedBuilder == null) {
            return;
        }
        if (isExecutingCommand) {
            // 命令执行中
            return;
        }
        isExecutingCommand = true;
        receiver.handler(feedBuilder, new IFeedCallback<T>() {
            @Override
            public void onFail(int code, String error) {
                // Each outcome resets the flag before forwarding, so the caller may run this
                // command again from inside its callback.
                isExecutingCommand = false;
                if (feedCallback != null) {
                    feedCallback.onFail(code, error);
                }
            }

            @Override
            public void onLocalSuccess(T localData) {
                isExecutingCommand = false;
                if (feedCallback != null) {
                    feedCallback.onLocalSuccess(localData);
                }
            }

            @Override
            public void onNetworkSuccess(T netdata) {
                isExecutingCommand = false;
                if (feedCallback != null) {
                    feedCallback.onNetworkSuccess(netdata);
                }
            }
        });
    }

    @Override
    public void revoke() {
        isExecutingCommand = false;
        if (receiver != null) {
            receiver.revoke();
        }
    }
}
