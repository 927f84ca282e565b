// Stand-in for the HiFlying smartlink SDK's obfuscated entry 'a' that the code names: i() gives the shared MulticastSmartLinker.
package com.hiflying.smartlink.v7;

public final class a {

    private a() {
    }

    public static MulticastSmartLinker i() {
        return MulticastSmartLinker.getInstance();
    }
}
