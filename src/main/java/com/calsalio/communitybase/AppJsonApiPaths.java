package com.calsalio.communitybase;

import com.calsalio.basic.AppDelegate;

/**
 * Paths of the app configuration JSON files, such as the country and city lists.
 */
public class AppJsonApiPaths {
    public static final String APP_JSON_FILE = "/" + AppDelegate.getHttpVersion() + "/app/appJsonFile/list";
}
