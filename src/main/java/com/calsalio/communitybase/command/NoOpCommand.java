/*
 * Command whose execute and revoke are empty, so a callback passed in is never called.
 */
package com.calsalio.communitybase.command;

import com.calsalio.communitybase.IFeedCallback;

public class NoOpCommand extends BaseCommand {
    @Override
    public void revoke() {

    }

    @Override
    public <T> void execute(IFeedCallback<T> callback) {

    }
}
