package com.calsalio.gen.applike;

import com.calsalio.componentlib.router.ui.AbsAppLike;

public class SleepdevlibAppLikeProcessor extends AbsAppLike {

    public static final String APPLIKE_NAME = "com.calsalio.sleepdevlib.SleepDevlibAppLike";

    @Override
    public void putAppLikeName(String moduleName){
        // The lookup key has no spaces but the stored key has them, so this check never matches
        // what this method stores.
        if(mAppLike.containsKey("sleepdevlib")){
            return;
        }
        mAppLike.put(" sleepdevlib ","com.calsalio.sleepdevlib.SleepDevlibAppLike");
    }


}
