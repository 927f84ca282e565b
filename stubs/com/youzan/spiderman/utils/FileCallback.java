// Stand-in for the Youzan spiderman web cache's FileCallback: the end of a download to a file.
package com.youzan.spiderman.utils;

public interface FileCallback {

    void success();

    void fail(int code, Exception e);
}
