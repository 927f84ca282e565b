package com.calsalio.gen.applike;

import com.calsalio.componentlib.router.ui.AbsAppLike;

public class SettingsmoduleAppLikeProcessor extends AbsAppLike {

    public static final String APPLIKE_NAME = "com.calsalio.settingsmodule.SettingsModuleAppLike";

    @Override
    public void putAppLikeName(String moduleName){
        // The lookup key has no spaces but the stored key has them, so this check never matches
        // what this method stores here.
        if(mAppLike.containsKey("settingsmodule")){
            return;
        }
        mAppLike.put(" settingsmodule ","com.calsalio.settingsmodule.SettingsModuleAppLike");
    }


}
