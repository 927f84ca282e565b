package com.calsalio.gen.router;

import com.calsalio.componentlib.router.ui.BaseCompRouter;
import com.calsalio.youzanmodule.view.YouZanMallActivity;

public class YouzanmoduleUiRouter extends BaseCompRouter{

    @Override
    public void initMap() {
        // Calls the base initMap first, then adds this component's single route from path to
        // activity class.
        super.initMap();
        routeMapper.put("/youZanMall", YouZanMallActivity.class);

    }

    @Override
    public String getComponent() {
        return "youzanmodule";
    }

    @Override
    public String getHost() {
        // Host and component share one name; scheme "Het".
        return "youzanmodule";
    }

    @Override
    public String getScheme() {
        return "Het";
    }

}
