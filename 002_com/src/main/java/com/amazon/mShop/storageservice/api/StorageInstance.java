/*
 * Declares a key-value store with boolean, string and JSON object setters and getters, key
 * listing, single-key deletion and full clearing; setters, delete and clear report success as
 * booleans.
 */
package com.amazon.mshop.storageservice.api;

import org.json.JSONObject;

public interface StorageInstance {
    boolean setBool(String key, boolean value);
    boolean setString(String key, String value);
    boolean setJSONObject(String key, JSONObject value);
    boolean getBool(String key);
    String getString(String key);
    JSONObject getJSONObject(String key);
    String[] getAllKeys();
    boolean delete(String key);
    boolean clear();
}
