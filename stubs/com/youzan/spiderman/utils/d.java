// Stand-in for the Youzan spiderman web cache's obfuscated logger 'd' that the code names: a(tag, e) logs an error.
package com.youzan.spiderman.utils;

public final class d {

    private d() {
    }

    public static void a(String tag, Throwable e) {
        Logger.error(tag, e);
    }
}
