package com.amazon.mShop.securestorage.ssnap;

import com.amazon.mShop.securestorage.model.AttributeTransformer;

import org.json.JSONObject;

/**
 * Attribute transformer for converting between JSONObject values and storage String values.
 *
 * <p>This transformer lets the secure storage framework work with JSONObject values while
 * storing data as strings.
 *
 * <p>Conversion direction:
 *
 * <ul>
 *   <li><b>JSONObject → String:</b> For storing data ({@link #convert(JSONObject)})
 *   <li><b>String → JSONObject:</b> For retrieving data ({@link #unconvert(String)})
 * </ul>
 *
 * <p>The conversion uses the standard JSON string representation.
 *
 * @see com.amazon.mShop.securestorage.model.AttributeTransformer
 * @see org.json.JSONObject
 */
public class StringToJsonObjectConverter implements AttributeTransformer<String, JSONObject> {
  /**
   * Converts a JSONObject to its string representation for storage.
   *
   * <p>This method serializes the JSONObject to a JSON string that can be persisted in secure
   * storage.
   *
   * @param jsonObject The JSONObject to convert
   * @return String representation of the JSON object (standard JSON format)
   */
  @Override
  public String convert(JSONObject jsonObject) {
    // Produces compact JSON with no whitespace; a null jsonObject throws NullPointerException
    // here.
    return jsonObject.toString();
  }

  /**
   * Converts a string from storage back to a JSONObject.
   *
   * <p>This method deserializes the JSON string back into a JSONObject.
   *
   * @param s The JSON string from storage
   * @return JSONObject parsed from the string
   * @throws RuntimeException if the string is not valid JSON or cannot be parsed
   * @see org.json.JSONObject#JSONObject(String)
   */
  @Override
  public JSONObject unconvert(String s) {
    try {
      final JSONObject jsonObject = new JSONObject(s);
      return jsonObject;
    } catch (Exception e) {
      // This method declares no checked exceptions, so any parse failure is wrapped in an
      // unchecked RuntimeException that keeps the original as its cause.
      throw new RuntimeException("Error Occurred while converting string to JSONObject.", e);
    }
  }
}
