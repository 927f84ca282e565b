package com.calsalio.componentlib.router.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.componentlib.utils.UriUtils;
import com.calsalio.router.annotion.enums.Type;
import com.calsalio.youzanmodule.view.YouZanMallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A component registered by host opens its routes by "Het://host/path" URIs, and route
 * parameters reach the screen with the types the generated router declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIRouterTest {

    @Test
    public void registeredHostOpensItsRoute() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UIRouter.getInstance().registerUI("youzanmodule");

        Bundle extras = new Bundle();
        extras.putString("from", "discover");
        assertTrue(UIRouter.getInstance().openUri(activity, "Het://youzanmodule/youZanMall", extras));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouZanMallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("discover", started.getStringExtra("from"));

        // an unknown path or host is not opened
        assertFalse(UIRouter.getInstance().openUri(activity, "Het://youzanmodule/noSuchPage", null));
        assertFalse(UIRouter.getInstance().openUri(activity, "Het://nosuchmodule/youZanMall", null));
        assertNull(shadowOf(activity).getNextStartedActivity());

        UIRouter.getInstance().unregisterUI("youzanmodule");
        assertFalse(UIRouter.getInstance().verifyUri(android.net.Uri.parse("Het://youzanmodule/youZanMall")));
    }

    @Test
    public void builtBodyCarriesItsParameters() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UIRouter.getInstance().registerUI("youzanmodule");

        UIRouter.getInstance().build("Het://youzanmodule/youZanMall")
                .withBoolean("isInPlan", true)
                .withInt("count", 3)
                .navigate(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouZanMallActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isInPlan", false));
        assertEquals(3, started.getIntExtra("count", 0));
        UIRouter.getInstance().unregisterUI("youzanmodule");
    }

    @Test
    public void queryParametersAreTypedByTheirTypeCode() {
        Map<String, String> params = UriUtils.parseParams(android.net.Uri.parse("Het://m/p?isFromMenu=true&n=7&url=a%2Fb"));
        Map<String, Integer> types = new HashMap<>();
        types.put("isFromMenu", Type.BOOLEAN.ordinal());
        types.put("n", Type.INT.ordinal());
        types.put("url", 8);

        Bundle bundle = new Bundle();
        UriUtils.setBundleValue(bundle, params, types);

        assertTrue(bundle.getBoolean("isFromMenu"));
        assertEquals(7, bundle.getInt("n"));
        // the generated routers write 8 for string parameters
        assertEquals("a/b", bundle.getString("url"));
    }
}
