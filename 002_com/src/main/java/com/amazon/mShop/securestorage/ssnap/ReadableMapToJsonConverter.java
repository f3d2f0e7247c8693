package com.amazon.mShop.securestorage.ssnap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for converting between React Native's ReadableMap and standard JSONObject.
 *
 * <p>This class enables data exchange between React Native's bridge format and standard
 * JSON, particularly for secure storage operations. It handles:
 *
 * <ul>
 *   <li>React Native ReadableMap to JSONObject conversion
 *   <li>JSONObject to React Native WritableMap conversion
 *   <li>Conversion of primitive values (null, boolean, number, string)
 *   <li>Nested structure preservation (objects and arrays)
 * </ul>
 *
 * <p>Supported React Native types:
 *
 * <ul>
 *   <li>Null values
 *   <li>Boolean values
 *   <li>Numbers (both integer and floating-point)
 *   <li>Strings
 *   <li>Nested ReadableMap objects
 *   <li>ReadableArray collections
 * </ul>
 *
 * <p>Usage example:
 *
 * <pre>
 * // Convert ReadableMap to JSONObject
 * ReadableMap rnMap = // from React Native bridge
 * JSONObject jsonObj = ReadableMapToJsonConverter.convertMapToJson(rnMap);
 *
 * // Convert JSONObject to WritableMap
 * JSONObject jsonObj = // your JSON object
 * WritableMap rnMap = ReadableMapToJsonConverter.convertJsonToMap(jsonObj);
 * </pre>
 *
 * @see com.facebook.react.bridge.ReadableMap
 * @see com.facebook.react.bridge.WritableMap
 * @see org.json.JSONObject
 */
public class ReadableMapToJsonConverter {

  /**
   * Private constructor to prevent instantiation of this utility class.
   *
   * <p>Since all methods are static, this class should not be instantiated.
   */
  private ReadableMapToJsonConverter() {
    // Utility class - prevent instantiation
  }

  /**
   * Converts a React Native ReadableMap to a standard Android JSONObject.
   *
   * <p>This method traverses all keys in the ReadableMap and converts each value to its
   * corresponding JSON representation based on the React Native type system. The conversion
   * preserves the structure of nested objects and arrays.
   *
   * <p>Type mappings:
   *
   * <ul>
   *   <li>ReadableType.Null → JSONObject.NULL
   *   <li>ReadableType.Boolean → Java Boolean
   *   <li>ReadableType.Number → Java Double
   *   <li>ReadableType.String → Java String
   *   <li>ReadableType.Map → Nested JSONObject (recursive)
   *   <li>ReadableType.Array → JSONArray (recursive)
   * </ul>
   *
   * @param readableMap The React Native ReadableMap to convert (can be null)
   * @return A JSONObject containing all key-value pairs from the ReadableMap, or null if input is
   *     null
   * @throws JSONException If an error occurs during JSON object creation or value insertion
   * @see com.facebook.react.bridge.ReadableMapKeySetIterator
   * @see com.facebook.react.bridge.ReadableType
   */
  public static JSONObject convertMapToJson(ReadableMap readableMap) throws JSONException {
    // A null map yields null, not an empty object; put relies on this when the request has no
    // value key.
    if (readableMap == null) {
      return null;
    }

    final JSONObject jsonObject = new JSONObject();
    final ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
    String key;
    while (iterator.hasNextKey()) {
      key = iterator.nextKey();
      // A type without a case here adds nothing, so its key is missing from the result.
      switch (readableMap.getType(key)) {
        case Null:
          jsonObject.put(key, JSONObject.NULL);
          break;
        case Boolean:
          jsonObject.put(key, readableMap.getBoolean(key));
          break;
        case Number:
          // Every number is read as a double, so 5 from JavaScript is stored as 5.0 and later
          // comes back through putDouble, never putInt.
          jsonObject.put(key, readableMap.getDouble(key));
          break;
        case String:
          jsonObject.put(key, readableMap.getString(key));
          break;
        case Map:
          // Nested maps and arrays recurse, so nesting depth is bounded only by the call stack.
          jsonObject.put(key, convertMapToJson(readableMap.getMap(key)));
          break;
        case Array:
          jsonObject.put(key, convertReadableArrayToJsonArray(readableMap.getArray(key)));
          break;
      }
    }
    return jsonObject;
  }

  /**
   * Converts a standard Android JSONObject to a React Native WritableMap.
   *
   * <p>This method traverses all keys in the JSONObject and converts each value to its
   * corresponding React Native representation based on the Java/JSON type system. A
   * toString() conversion is applied to unknown object types.
   *
   * <p>Type mappings:
   *
   * <ul>
   *   <li>JSONObject.NULL → putNull()
   *   <li>JSONObject → Nested WritableMap (recursive)
   *   <li>JSONArray → WritableArray (recursive)
   *   <li>Boolean → putBoolean()
   *   <li>Number (Integer) → putInt()
   *   <li>Number (other) → putDouble()
   *   <li>String → putString()
   *   <li>Other Objects → putString(value.toString())
   * </ul>
   *
   * @param jsonObject The JSONObject to convert (can be null)
   * @return A WritableMap containing all key-value pairs from the JSONObject, or null if input is
   *     null
   * @throws JSONException If an error occurs during JSON parsing or type conversion
   * @see com.facebook.react.bridge.WritableMap
   * @see org.json.JSONObject#NULL
   */
  public static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
    // A null object yields null, which get passes straight to promise.resolve.
    if (jsonObject == null) {
      return null;
    }

    final WritableMap writableMap = Arguments.createMap();
    final Iterator<String> iterator = jsonObject.keys();
    String key;
    Object value;
    while (iterator.hasNext()) {
      key = iterator.next();
      // get cannot fail on a missing key here because every key comes from keys().
      value = jsonObject.get(key);
      // This test must stay ahead of the fallback branch: JSONObject.NULL matches none of the
      // instanceof checks and would otherwise be written as the string "null".
      if (jsonObject.isNull(key)) {
        writableMap.putNull(key);
      } else if (value instanceof JSONObject) {
        writableMap.putMap(key, convertJsonToMap((JSONObject) value));
      } else if (value instanceof JSONArray) {
        writableMap.putArray(key, convertJsonArrayToWritableArray((JSONArray) value));
      } else if (value instanceof Boolean) {
        writableMap.putBoolean(key, (Boolean) value);
      } else if (value instanceof Number) {
        // Only Integer maps to putInt; Long, Double and other Number types go through doubleValue,
        // so 5 stays 5 but 5L becomes 5.0, and longs above 2^53 lose precision.
        if (value instanceof Integer) {
          writableMap.putInt(key, (Integer) value);
        } else {
          writableMap.putDouble(key, ((Number) value).doubleValue());
        }
      } else if (value instanceof String) {
        writableMap.putString(key, (String) value);
      } else {
        // Fallback for any other value type
        writableMap.putString(key, value.toString());
      }
    }
    return writableMap;
  }

  /**
   * Converts a React Native ReadableArray to a standard Android JSONArray.
   *
   * <p>Iterates through all elements in the ReadableArray and converts each value to its
   * corresponding JSON representation. This method is used internally by
   * {@link #convertMapToJson(ReadableMap)} when handling array values.
   *
   * @param readableArray The React Native ReadableArray to convert (can be null)
   * @return A JSONArray containing all elements from the ReadableArray, or null if input is null
   * @throws JSONException If an error occurs during JSON array creation or value insertion
   * @see com.facebook.react.bridge.ReadableArray
   */
  private static JSONArray convertReadableArrayToJsonArray(ReadableArray readableArray)
      throws JSONException {
    if (readableArray == null) {
      return null;
    }

    final JSONArray jsonArray = new JSONArray();

    // Elements are visited from 0 to size() - 1, so array order is kept.
    for (int i = 0; i < readableArray.size(); i++) {
      switch (readableArray.getType(i)) {
        case Null:
          jsonArray.put(JSONObject.NULL);
          break;
        case Boolean:
          jsonArray.put(readableArray.getBoolean(i));
          break;
        case Number:
          // As for map entries, every number becomes a double, whether it is whole or not.
          jsonArray.put(readableArray.getDouble(i));
          break;
        case String:
          jsonArray.put(readableArray.getString(i));
          break;
        case Map:
          jsonArray.put(convertMapToJson(readableArray.getMap(i)));
          break;
        case Array:
          jsonArray.put(convertReadableArrayToJsonArray(readableArray.getArray(i)));
          break;
      }
    }
    return jsonArray;
  }

  /**
   * Converts a standard Android JSONArray to a React Native WritableArray.
   *
   * <p>Iterates through all elements in the JSONArray and converts each value to its
   * corresponding React Native representation. This method is used internally by
   * {@link #convertJsonToMap(JSONObject)} when handling array values.
   *
   * @param jsonArray The JSONArray to convert (can be null)
   * @return A WritableArray containing all elements from the JSONArray, or null if input is null
   * @throws JSONException If an error occurs during JSON parsing or type conversion
   * @see com.facebook.react.bridge.WritableArray
   */
  private static WritableArray convertJsonArrayToWritableArray(JSONArray jsonArray)
      throws JSONException {
    if (jsonArray == null) {
      return null;
    }

    final WritableArray writableArray = Arguments.createArray();

    for (int i = 0; i < jsonArray.length(); i++) {
      final Object value = jsonArray.get(i);
      // Kept ahead of the fallback for the same reason as in convertJsonToMap: JSONObject.NULL
      // would otherwise become the string "null".
      if (jsonArray.isNull(i)) {
        writableArray.pushNull();
      } else if (value instanceof JSONObject) {
        writableArray.pushMap(convertJsonToMap((JSONObject) value));
      } else if (value instanceof JSONArray) {
        writableArray.pushArray(convertJsonArrayToWritableArray((JSONArray) value));
      } else if (value instanceof Boolean) {
        writableArray.pushBoolean((Boolean) value);
      } else if (value instanceof Number) {
        // Same split as in convertJsonToMap: only Integer keeps an int, and everything else is
        // written as a double.
        if (value instanceof Integer) {
          writableArray.pushInt((Integer) value);
        } else {
          writableArray.pushDouble(((Number) value).doubleValue());
        }
      } else if (value instanceof String) {
        writableArray.pushString((String) value);
      } else {
        // Fallback for any other value type
        writableArray.pushString(value.toString());
      }
    }
    return writableArray;
  }
}
