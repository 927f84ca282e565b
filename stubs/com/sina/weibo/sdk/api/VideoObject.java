// Stand-in for the old Weibo SDK's VideoObject.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
