package com.calsalio.componentlib.router.ui;

public interface IUIRouter extends IComponentRouter {
    /**
     * Priority levels for registration, with normal at 0 and the others 1000 above or below it.
     */
    int PRIORITY_HEIGHT = 1000;
    int PRIORITY_NORMAL = 0;
    int PRIORITY_LOW = -1000;

    /**
     * Register Component with Class Name
     */
    void registerUI(String name);

    /**
     * Register Component with Class Name
     */
    void registerUI(String name, int priority);

    /**
     * Register Component
     */
    void registerUI(IComponentRouter router);

    /**
     * Register Component
     */
    void registerUI(IComponentRouter router, int priority);


    /**
     * unregister Component with Class Name
     */
    void unregisterUI(String name);

    /**
     * unregister Component with Component instance
     */
    void unregisterUI(IComponentRouter router);


}
