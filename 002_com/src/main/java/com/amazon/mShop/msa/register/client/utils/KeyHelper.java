/*
 * Contract for loading a key source and then reading a key string from it.
 */
package com.amazon.mshop.msa.register.client.utils;

import androidx.annotation.Keep;

@Keep
public interface KeyHelper {

    void loadKeys();

    String getKey();
}
