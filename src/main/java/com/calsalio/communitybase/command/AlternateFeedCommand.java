/*
 * Runs a request by handing the assigned feed builder to a NetworkReceiver created in the
 * constructor, then forwards whichever outcome the receiver reports to the caller's callback. The
 * busy flag inherited from BaseCommand blocks a second execute until the first fails, succeeds or
 * is revoked. Every outcome clears that flag before the caller is notified.
 */
package com.calsalio.communitybase.command;

import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.builder.BaseFeedBuilder;
import com.calsalio.communitybase.receiver.BaseReceiver;
import com.calsalio.communitybase.receiver.NetworkReceiver;

public class AlternateFeedCommand extends BaseCommand {

    public AlternateFeedCommand() {
        this.receiver = new NetworkReceiver();
    }

    @Override
    public <T> void execute(final IFeedCallback<T> feedCallback) {
        // With no receiver or builder, the call returns silently and the callback is never
        // invoked.
        if (receiver == null || feedBuilder == null) {
            return;
        }
        if (isExecutingCommand) {
            // 命令执行中
            return;
        }
        // The flag is set before the hand-off, so a repeated call made before any outcome arrives
        // is ignored.
        isExecutingCommand = true;
        receiver.handler(feedBuilder, new IFeedCallback<T>() {
            @Override
            public void onFail(int code, String error) {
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
