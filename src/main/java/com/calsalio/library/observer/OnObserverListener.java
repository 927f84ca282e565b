/*
 * Called by ObserverManager with each non-null object it broadcasts.
 */
package com.calsalio.library.observer;

/**
 * ================================================
 * 类简述: 观察者接口
 * ================================================
 */
public interface OnObserverListener<T> {
   void onNotify(T data);

}
