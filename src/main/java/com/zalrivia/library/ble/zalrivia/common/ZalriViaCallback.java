/*
 * Command result callback: subclasses must handle errors and completion, while the header and
 * progress hooks default to doing nothing.
 */
package com.zalrivia.library.ble.zalrivia.common;


public abstract class ZalriViaCallback {


    public void onGetCmdHead(ProtocolHead head) {

    }

    public abstract void onError(int code,String msg);

    public void onDataProgress(int percent) {

    }
    public abstract void onComplete(byte[] data);
}
