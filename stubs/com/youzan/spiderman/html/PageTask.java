// Stand-in for the Youzan spiderman web cache's PageTask (the SDK is not served by any registry): a page to fetch.
package com.youzan.spiderman.html;

public class PageTask {

    private final String url;

    public PageTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
