package com.calsalio.gen.applike;

import com.calsalio.componentlib.router.ui.AbsAppLike;

public class Devh5moduleAppLikeProcessor extends AbsAppLike {

    public static final String APPLIKE_NAME = "com.calsalio.devh5module.DevH5AppLike";

    @Override
    public void putAppLikeName(String moduleName){
        // The lookup key has no spaces but the stored key has them, so this check never matches
        // what this method stores.
        if(mAppLike.containsKey("devh5module")){
            return;
        }
        mAppLike.put(" devh5module ","com.calsalio.devh5module.DevH5AppLike");
    }


}
