/*
 * Holds one page's navigation timing values as twenty long fields, filled by Gson from JSON whose
 * keys match the browser's Navigation Timing attribute names. The fields are public and also have
 * getters and setters. Both routes read and write the same field, so either can be used. A key
 * missing from the JSON leaves its field at 0. A difference such as responseEnd - requestStart
 * therefore only means something when both stamps are nonzero.
 */
package com.youzan.spiderman.utils;

import com.google.gson.annotations.SerializedName;

public class NavigationTiming {

    @SerializedName("navigationStart")
    public long navigationStart;

    @SerializedName("unloadEventStart")
    public long unloadEventStart;

    /**
     * Under the Navigation Timing standard, redirectStart and redirectEnd are 0 when no redirect
     * happened. redirectEnd - redirectStart is then 0, not a real duration.
     */
    @SerializedName("redirectStart")
    public long redirectStart;

    @SerializedName("redirectEnd")
    public long redirectEnd;

    @SerializedName("fetchStart")
    public long fetchStart;

    @SerializedName("domainLookupStart")
    public long domainLookupStart;

    @SerializedName("domainLookupEnd")
    public long domainLookupEnd;

    @SerializedName("connectStart")
    public long connectStart;

    @SerializedName("connectEnd")
    public long connectEnd;

    /**
     * The standard sets this to 0 on a non-HTTPS connection. For example, connectEnd 500 with
     * secureConnectionStart 0 would give 500, which is the raw stamp and not a TLS duration.
     */
    @SerializedName("secureConnectionStart")
    public long secureConnectionStart;

    @SerializedName("requestStart")
    public long requestStart;

    @SerializedName("responseStart")
    public long responseStart;

    @SerializedName("responseEnd")
    public long responseEnd;

    @SerializedName("domLoading")
    public long domLoading;

    @SerializedName("domInteractive")
    public long domInteractive;

    @SerializedName("domContentLoadedEventStart")
    public long domContentLoadedEventStart;

    @SerializedName("domContentLoadedEventEnd")
    public long domContentLoadedEventEnd;

    @SerializedName("domComplete")
    public long domComplete;

    @SerializedName("loadEventStart")
    public long loadEventStart;

    @SerializedName("loadEventEnd")
    public long loadEventEnd;

    /**
     * The getters and setters below do no conversion or checks. They only offer bean-style access
     * to the same public fields.
     */
    public long getConnectEnd() {
        return connectEnd;
    }

    public long getConnectStart() {
        return connectStart;
    }

    public long getDomComplete() {
        return domComplete;
    }

    public long getDomContentLoadedEventEnd() {
        return domContentLoadedEventEnd;
    }

    public long getDomContentLoadedEventStart() {
        return domContentLoadedEventStart;
    }

    public long getDomInteractive() {
        return domInteractive;
    }

    public long getDomLoading() {
        return domLoading;
    }

    public long getDomainLookupEnd() {
        return domainLookupEnd;
    }

    public long getDomainLookupStart() {
        return domainLookupStart;
    }

    public long getFetchStart() {
        return fetchStart;
    }

    public long getLoadEventEnd() {
        return loadEventEnd;
    }

    public long getLoadEventStart() {
        return loadEventStart;
    }

    /**
     * navigationStart is the base stamp for durations. For example, domComplete 1700 -
     * navigationStart 1000 gives 700 ms from navigation start to a complete DOM.
     */
    public long getNavigationStart() {
        return navigationStart;
    }

    public long getRedirectEnd() {
        return redirectEnd;
    }

    public long getRedirectStart() {
        return redirectStart;
    }

    public long getRequestStart() {
        return requestStart;
    }

    public long getResponseEnd() {
        return responseEnd;
    }

    public long getResponseStart() {
        return responseStart;
    }

    public long getSecureConnectionStart() {
        return secureConnectionStart;
    }

    public long getUnloadEventStart() {
        return unloadEventStart;
    }

    /**
     * The setters accept any long, including out-of-order values such as connectEnd before
     * connectStart. Nothing in this class enforces the timeline order.
     */
    public void setConnectEnd(long connectEnd) {
        this.connectEnd = connectEnd;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
    }

    public void setDomComplete(long domComplete) {
        this.domComplete = domComplete;
    }

    public void setDomContentLoadedEventEnd(long domContentLoadedEventEnd) {
        this.domContentLoadedEventEnd = domContentLoadedEventEnd;
    }

    public void setDomContentLoadedEventStart(long domContentLoadedEventStart) {
        this.domContentLoadedEventStart = domContentLoadedEventStart;
    }

    public void setDomInteractive(long domInteractive) {
        this.domInteractive = domInteractive;
    }

    public void setDomLoading(long domLoading) {
        this.domLoading = domLoading;
    }

    public void setDomainLookupEnd(long domainLookupEnd) {
        this.domainLookupEnd = domainLookupEnd;
    }

    public void setDomainLookupStart(long domainLookupStart) {
        this.domainLookupStart = domainLookupStart;
    }

    public void setFetchStart(long fetchStart) {
        this.fetchStart = fetchStart;
    }

    public void setLoadEventEnd(long loadEventEnd) {
        this.loadEventEnd = loadEventEnd;
    }

    public void setLoadEventStart(long loadEventStart) {
        this.loadEventStart = loadEventStart;
    }

    public void setNavigationStart(long navigationStart) {
        this.navigationStart = navigationStart;
    }

    public void setRedirectEnd(long redirectEnd) {
        this.redirectEnd = redirectEnd;
    }

    public void setRedirectStart(long redirectStart) {
        this.redirectStart = redirectStart;
    }

    public void setRequestStart(long requestStart) {
        this.requestStart = requestStart;
    }

    public void setResponseEnd(long responseEnd) {
        this.responseEnd = responseEnd;
    }

    public void setResponseStart(long responseStart) {
        this.responseStart = responseStart;
    }

    public void setSecureConnectionStart(long secureConnectionStart) {
        this.secureConnectionStart = secureConnectionStart;
    }

    public void setUnloadEventStart(long unloadEventStart) {
        this.unloadEventStart = unloadEventStart;
    }
}
