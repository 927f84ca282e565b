/*
 * Runs on the UI thread after a failed history upload and calls callBack.syncFial, then
 * syncServerFailed.
 */
package com.calsalio.mattressdevs.proxy;

class UploadFailureRunnable implements Runnable {

    UploadFailureRunnable(UploadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    final UploadSubscriber subscriber;

    @Override
    public void run() {
        subscriber.proxy.callBack.syncFial();
        subscriber.proxy.callBack.syncServerFailed();
    }

}
