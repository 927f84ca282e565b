package com.calsalio.library.observer;

import java.util.HashSet;
import java.util.Set;

/**
 * ================================================
 * 类简述: 观察者管理类
 * ================================================
 */
public class ObserverManager {
  /**
   * Not volatile, so the double-checked lazy creation below relies on the class lock alone.
   */
  private  static ObserverManager instance;

    public static ObserverManager getInstance(){
        if (instance==null){
            synchronized (ObserverManager.class){
                if (instance==null){
                    instance = new ObserverManager();
                }
            }
        }
        return instance;
    }
    /**
     * Static, so every instance shares one listener set; HashSet also makes notification order
     * unspecified.
     */
    private static Set<OnObserverListener> listeners = new HashSet<>();

    /**
     * 添加观察者
     * @param listener
     */
    public synchronized void register(OnObserverListener listener){
        // Null listeners are ignored; the contains check adds nothing because HashSet already
        // rejects duplicates.
        if (null != listener && !listeners.contains(listener)) {
            ObserverManager.listeners.add(listener);
        }
    }

    /**
     * 释放观察者
     */
    public synchronized void clear(){
        listeners.clear();
    }

    /**
     * 通知所有观察者
     * @param data  被观察者的数据
     */
    public  synchronized<T> void notifyObservers(T data){
        // A null payload reaches no listener at all.
        if (data== null){
            return;
        }
        // Runs under the manager's lock over a snapshot of the set, so a listener may call
        // register or unregister here; the change applies from the next notification.
        for (OnObserverListener listener : new HashSet<>(listeners)) {
            listener.onNotify(data);
        }
    }

    /**
     * 删除观察者
     * @param listener
     */
    public synchronized void unregister(OnObserverListener listener){
        if (ObserverManager.listeners.contains(listener)){

            ObserverManager.listeners.remove(listener);
        }
    }

}
