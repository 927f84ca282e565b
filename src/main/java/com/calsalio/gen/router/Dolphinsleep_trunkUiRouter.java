package com.calsalio.gen.router;

import com.calsalio.componentlib.router.ui.BaseCompRouter;
import com.calsalio.sleep.dolphin.view.activity.MyWebViewActivity;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;

import java.util.HashMap;

public class Dolphinsleep_trunkUiRouter extends BaseCompRouter{

    @Override
    public void initMap() {
        // Calls the base initMap first; each route is followed by its parameter types.
        super.initMap();
        routeMapper.put("/webview", WebViewActivity.class);

        // Both web view activities declare their string-like extras with the same type code 8.
        paramsMapper.put(WebViewActivity.class, new HashMap<String,Integer>(){{
            put("url",8);

        }});
         routeMapper.put("/mywebview", MyWebViewActivity.class);

        // Both extras share code 8, so a lookup by name treats them alike.
        paramsMapper.put(MyWebViewActivity.class, new HashMap<String,Integer>(){{
            put("passContent",8);
            put("passContent2",8);

        }});
    }

    @Override
    public String getComponent() {
        return "dolphinsleep_trunk";
    }

    @Override
    public String getHost() {
        // Host and component share one name, and the scheme is "Het" as in the other routers.
        return "dolphinsleep_trunk";
    }

    @Override
    public String getScheme() {
        return "Het";
    }

}
