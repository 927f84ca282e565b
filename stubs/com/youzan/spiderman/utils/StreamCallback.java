// Stand-in for the Youzan spiderman web cache's StreamCallback: the body stream of a download.
package com.youzan.spiderman.utils;

import java.io.InputStream;

public interface StreamCallback {

    void success(InputStream stream);

    void fail();
}
