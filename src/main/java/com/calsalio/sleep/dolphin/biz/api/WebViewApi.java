package com.calsalio.sleep.dolphin.biz.api;

/**
 * Model of the web view screen; like {@link PlaceholderModel} it holds no requests, the page does
 * its own loading.
 */
public class WebViewApi extends PlaceholderModel {
}
