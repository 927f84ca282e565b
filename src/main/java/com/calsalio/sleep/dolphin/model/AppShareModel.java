package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * What is shared when the app is recommended: the text (profile) and the page (source).
 */
public class AppShareModel implements Serializable {
    public String title;
    public String profile;
    public String source;
    public String icon;

    @Override
    public String toString() {
        return "AppShareModel{title='" + title + "', profile='" + profile + "', source='" + source + "'}";
    }
}
