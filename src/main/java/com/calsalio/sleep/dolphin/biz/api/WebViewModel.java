package com.calsalio.sleep.dolphin.biz.api;

/**
 * Model handed to the web view presenter by screens that build it themselves.
 */
public class WebViewModel extends WebViewApi {
}
