package com.calsalio.componentlib.router.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.componentlib.bean.EntityBody;
import com.calsalio.componentlib.utils.UriUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the generated UiRouters: maps the paths of one host to activities and opens them.
 */
public abstract class BaseCompRouter implements IComponentRouter {
    protected Map<String, Class> routeMapper = new HashMap<String, Class>();

    protected Map<Class, Map<String, Integer>> paramsMapper = new HashMap<>();

    protected boolean hasInitMap = false;

    public abstract String getComponent();

    public abstract String getHost();

    public abstract String getScheme();

    public void initMap() {
        hasInitMap = true;
    }

    @Override
    public boolean verifyUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        if (!getHost().equals(host)) {
            return false;
        }
        if (!hasInitMap) {
            initMap();
        }
        return routeMapper.containsKey(getPath(uri));
    }

    @Override
    public boolean openUri(Context context, String uriString, Bundle data) {
        return openUri(context, uriString, data, 0);
    }

    @Override
    public boolean openUri(Context context, String uriString, Bundle data, Integer requestCode) {
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        return openUri(context, Uri.parse(uriString.trim()), data, requestCode);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle data) {
        return openUri(context, uri, data, 0);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle data, Integer requestCode) {
        return openUri(context, uri, null, data, requestCode);
    }

    @Override
    public boolean openUri(Context context, Uri uri, EntityBody body, Bundle data, Integer requestCode) {
        if (!hasInitMap) {
            initMap();
        }
        if (uri == null || context == null) {
            return true;
        }
        String host = uri.getHost();
        if (!getHost().equals(host)) {
            return false;
        }
        String path = getPath(uri);
        if (!routeMapper.containsKey(path)) {
            return false;
        }
        Class target = routeMapper.get(path);
        if (data == null) {
            data = new Bundle();
        }
        // uri的参数按注册的类型放入bundle
        Map<String, String> params = UriUtils.parseParams(uri);
        Map<String, Integer> paramsType = paramsMapper.get(target);
        UriUtils.setBundleValue(data, params, paramsType);

        Intent intent = new Intent(context, target);
        intent.putExtras(data);
        if (body != null && body.getFlags() >= 0) {
            intent.setFlags(body.getFlags());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle options = body == null ? null : body.getAnimBundle();
        if (requestCode != null && requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode, options);
        } else {
            context.startActivity(intent, options);
        }
        if (body != null && (body.getEnterAnim() != 0 || body.getExitAnim() != 0) && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(body.getEnterAnim(), body.getExitAnim());
        }
        return true;
    }

    private static String getPath(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        return "/" + TextUtils.join("/", pathSegments);
    }
}
