package com.calsalio.gen.router;

import com.calsalio.componentlib.router.ui.BaseCompRouter;
import com.calsalio.settingsmodule.view.SettingsMainActivity;

public class SettingsmoduleUiRouter extends BaseCompRouter{

    @Override
    public void initMap() {
        // Calls the base initMap first, then adds this component's single route from path to
        // activity class.
        super.initMap();
        routeMapper.put("/settingsMain", SettingsMainActivity.class);

    }

    @Override
    public String getComponent() {
        return "settingsmodule";
    }

    @Override
    public String getHost() {
        // Host and component share one name, and the scheme is "Het" as in the other routers.
        return "settingsmodule";
    }

    @Override
    public String getScheme() {
        return "Het";
    }

}
