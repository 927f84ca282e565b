/*
 * Runs on the UI thread after a successful upload and passes the uploaded history bytes to
 * callBack.syncSuc.
 */
package com.calsalio.mattressdevs.proxy;

class UploadSuccessRunnable implements Runnable {
    UploadSuccessRunnable(UploadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    final UploadSubscriber subscriber;





    @Override
    public void run() {
        subscriber.proxy.callBack.syncSuc(subscriber.bytes);
    }
}
