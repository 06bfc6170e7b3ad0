/*
 * Loads the configKeystore native library once, when the class initializes, and exposes two native
 * string getters.
 */
package com.dorvirix.common;

public class ConfigKeystore {
    static {
        System.loadLibrary("configKeystore");
    }

    public native String getAESIv();
    public native String getAESKey();
}
