/*
 * Declares a generic callback that receives one result of type T.
 */
package com.calsalio.udp.core.smartlink.bind;

public abstract interface OnDeviceRecvSsidListener<T>
{
  public abstract void onResult(T paramT);
}
