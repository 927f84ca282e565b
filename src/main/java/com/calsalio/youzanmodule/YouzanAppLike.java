package com.calsalio.youzanmodule;

import android.content.Context;

import com.calsalio.componentlib.callback.IApplicationLike;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.router.annotion.anno.AppLike;

/**
 * Registers this module's UI routes (the mall, "Het://youzanmodule/youZanMall") with UIRouter on
 * create and removes them on stop.
 */
@AppLike
public class YouzanAppLike implements IApplicationLike {
    private static final String HOST = "youzanmodule";

    @Override
    public void onCreate(Context context) {
        UIRouter.getInstance().registerUI(HOST);
    }

    @Override
    public void onStop() {
        UIRouter.getInstance().unregisterUI(HOST);
    }
}
