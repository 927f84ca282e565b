package com.calsalio.gen.router;

import com.calsalio.componentlib.router.ui.BaseCompRouter;
import com.calsalio.sleepplanmodule.view.activity.SleepPlanMainActivity;

public class SleepplanmoduleUiRouter extends BaseCompRouter{

    @Override
    public void initMap() {
        // Calls the base initMap first, then adds this component's single route from path to
        // activity class.
        super.initMap();
        routeMapper.put("/sleepPlanMainActivity", SleepPlanMainActivity.class);

    }

    @Override
    public String getComponent() {
        return "sleepplanmodule";
    }

    @Override
    public String getHost() {
        // Host and component share one name, and the scheme is "Het" as in the other routers.
        return "sleepplanmodule";
    }

    @Override
    public String getScheme() {
        return "Het";
    }

}
