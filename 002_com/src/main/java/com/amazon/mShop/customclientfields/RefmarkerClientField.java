/*
 * Keeps the latest refmarker for each service method name in a shared static map, with writes
 * guarded by the class lock.
 */
package com.amazon.mShop.customclientfields;

import com.amazon.mShop.util.Util;

import java.util.HashMap;
import java.util.Map;

public class RefmarkerClientField {

    private static final Map<String, String> SERVICECALL_TO_REFMARKER = new HashMap<>();

    public static synchronized boolean logServiceMethodNameAndRefmarker(String serviceMethodName, String refmarker) {
        // Stores nothing and returns false if either value is empty.
        if (Util.isEmpty(serviceMethodName) || Util.isEmpty(refmarker)) {
            return false;
        }
        // A repeated method name replaces its earlier refmarker.
        SERVICECALL_TO_REFMARKER.put(serviceMethodName, refmarker);
        return true;
    }

}
