// Stand-in for the Esptouch SDK's ICodeData (the SDK is not served by any registry): data encoded into UDP packet lengths.
package com.espressif.iot.esptouch.task;

public interface ICodeData {

    byte[] getBytes();

    char[] getU8s();
}
