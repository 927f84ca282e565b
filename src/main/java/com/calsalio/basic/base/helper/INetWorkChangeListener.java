package com.calsalio.basic.base.helper;

/**
 * Told when the server host has been switched.
 */
public interface INetWorkChangeListener {

    void sucess();
}
