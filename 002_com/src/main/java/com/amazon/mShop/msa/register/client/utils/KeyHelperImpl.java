/*
 * Implements KeyHelper with a native library: loadKeys loads the library, and after that the
 * native getKey can return the key string.
 */
package com.amazon.mshop.msa.register.client.utils;

import androidx.annotation.Keep;

@Keep
public class KeyHelperImpl implements KeyHelper {
    private static final String LIBRARY_NAME = "OaidIdentityServiceKeys";

    @Override
    public void loadKeys() {
        System.loadLibrary(LIBRARY_NAME);
    }

    @Override
    public native String getKey();
}
