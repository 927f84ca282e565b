// Stand-in for the Youzan spiderman web cache's PageRequest: the headers a page is fetched with.
package com.youzan.spiderman.html;

import java.util.HashMap;
import java.util.Map;

public class PageRequest {

    private final Map<String, String> headers;

    public PageRequest(Map<String, String> headers) {
        this.headers = headers != null ? headers : new HashMap<String, String>();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
