/*
 * Static HTTP environment calls: the setter stores nothing and the getter returns 0.
 */
package com.zalrivia.library.basecore.http;

public class Http {

    public static void setHttpEnv(int toProduce) {
    }

    public static int getHttpEnv() {
        return 0;
    }

    public static void testAll() {
    }
}
