package com.dordelia.dordelia.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco on the JVM: there is no app native library folder to load from, and
 * Fresco's Java pipeline needs none, so SoLoader's setup and loads do nothing.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int loadFlags) {
        return true;
    }
}
