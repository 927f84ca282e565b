package com.calsalio.gen.applike;

import com.calsalio.componentlib.router.ui.AbsAppLike;

public class BeltblemoduleAppLikeProcessor extends AbsAppLike {

    public static final String APPLIKE_NAME = "com.calsalio.beltblemodule.BeltBleAppLike";

    @Override
    public void putAppLikeName(String moduleName){
        // The lookup key has no spaces but the stored key has them, so this check never matches
        // what this method stores.
        if(mAppLike.containsKey("beltblemodule")){
            return;
        }
        mAppLike.put(" beltblemodule ","com.calsalio.beltblemodule.BeltBleAppLike");
    }


}
