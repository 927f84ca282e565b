// Stand-in for the HiFlying smartlink SDK's OnSmartLinkListener (the SDK is not served by any registry).
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
