package com.calsalio.gen.router;

import com.calsalio.componentlib.router.ui.BaseCompRouter;
import com.calsalio.sleepdevlib.DeviceListActivity;

import java.util.HashMap;

public class SleepdevlibUiRouter extends BaseCompRouter{

    @Override
    public void initMap() {
        // Calls the base initMap first, then registers the route with its typed extras.
        super.initMap();
        routeMapper.put("/devListActivity", DeviceListActivity.class);

        // The flag "isFromMenu" uses type code 0, unlike the 8 and 10 in the other routers.
        paramsMapper.put(DeviceListActivity.class, new HashMap<String,Integer>(){{
            put("isFromMenu",0);

        }});
    }

    @Override
    public String getComponent() {
        return "sleepdevlib";
    }

    @Override
    public String getHost() {
        return "sleepdevlib";
    }

    @Override
    public String getScheme() {
        return "Het";
    }

}
