package com.calsalio.gen.router;

import com.calsalio.componentlib.router.ui.BaseCompRouter;
import com.calsalio.devh5module.view.H5DevActivity;

import java.util.HashMap;

public class Devh5moduleUiRouter extends BaseCompRouter{

    @Override
    public void initMap() {
        // Calls the base initMap first, then registers the route and the expected type code of
        // each extra.
        super.initMap();
        routeMapper.put("/h5DevActivity", H5DevActivity.class);

        // The number 10 is the type code the router uses for the "deviceBean" parameter.
        paramsMapper.put(H5DevActivity.class, new HashMap<String,Integer>(){{
            put("deviceBean",10);

        }});
    }

    @Override
    public String getComponent() {
        return "devh5module";
    }

    @Override
    public String getHost() {
        return "devh5module";
    }

    @Override
    public String getScheme() {
        return "Het";
    }

}
