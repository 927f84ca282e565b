package com.calsalio.sleep.dolphin;

import java.util.Collections;
import java.util.Enumeration;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's dex file: Robolectric's application apk holds resources only, so it lists no classes. */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.emptyEnumeration();
    }
}
