/*
 * Keeps a static set of login observers shared by every caller and pushes each LoginState to them.
 * Registering, removing and clearing are static synchronized methods that lock the class.
 * notifyLoginState, reached through the lazily created singleton, takes that same lock only while
 * copying the set. A null state is ignored, and null observers are never added.
 */
package com.calsalio.library.login.ob;

import java.util.HashSet;
import java.util.Set;

public class LoginObserverManager {

    /**
     * HashSet equality means an observer added twice is held, and notified, once.
     */
    private static Set<ILoginObserver> observers = new HashSet<>();
    private static LoginObserverManager instance = null;

    public static LoginObserverManager getInstance() {
        if (instance == null) {
            synchronized (LoginObserverManager.class) {
                if (instance == null) {
                    instance = new LoginObserverManager();
                }
            }
        }
        return instance;
    }

    public synchronized void notifyLoginState(LoginState loginState) {

        if (loginState == null) {
            return;
        }
        // Take a copy under the class lock that add/remove use, then notify from the copy, so
        // observers may change the set during this loop.
        ILoginObserver[] snapshot;
        synchronized (LoginObserverManager.class) {
            snapshot = observers.toArray(new ILoginObserver[0]);
        }
        for (ILoginObserver loginObserver : snapshot) {
            if (loginObserver != null) {
                loginObserver.onLoginState(loginState);
            }
        }

    }


    public static synchronized void addObserver(ILoginObserver loginObserver) {
        if (loginObserver != null && !observers.contains(loginObserver)) {
            observers.add(loginObserver);
        }
    }

    public synchronized static void removeObserver(ILoginObserver loginObserver) {
        // Removing an absent or null observer leaves the set as it was.
        if (observers.contains(loginObserver)) {
            observers.remove(loginObserver);
        }
    }

    public synchronized static void clearObservers() {
        observers.clear();
    }

}
