package com.calsalio.gen.router;

import com.calsalio.beltblemodule.view.activity.BeltBleMainActivity;
import com.calsalio.componentlib.router.ui.BaseCompRouter;

public class BeltblemoduleUiRouter extends BaseCompRouter{

    @Override
    public void initMap() {
        // Calls the base initMap first, then adds this component's single route from path to
        // activity class.
        super.initMap();
        routeMapper.put("/beltBleMain", BeltBleMainActivity.class);

    }

    @Override
    public String getComponent() {
        return "beltblemodule";
    }

    @Override
    public String getHost() {
        // Host and component share one name, and the scheme is "Het" as in the other routers.
        return "beltblemodule";
    }

    @Override
    public String getScheme() {
        return "Het";
    }

}
