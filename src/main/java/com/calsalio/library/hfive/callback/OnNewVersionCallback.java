package com.calsalio.library.hfive.callback;

/**
 * Runs once the user has taken a new plugin version.
 */
public interface OnNewVersionCallback {

    void execute();
}
