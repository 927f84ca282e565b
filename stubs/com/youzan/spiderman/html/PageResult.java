// Stand-in for the Youzan spiderman web cache's PageResult: a fetched page passed through as it came.
package com.youzan.spiderman.html;

import okhttp3.Headers;
import okhttp3.Response;

public class PageResult {

    private final PageTask task;
    private final Headers headers;
    private final Response response;

    public PageResult(PageTask task, Headers headers, Response response) {
        this.task = task;
        this.headers = headers;
        this.response = response;
    }

    public PageTask getTask() {
        return task;
    }

    public Headers getHeaders() {
        return headers;
    }

    public Response getResponse() {
        return response;
    }
}
