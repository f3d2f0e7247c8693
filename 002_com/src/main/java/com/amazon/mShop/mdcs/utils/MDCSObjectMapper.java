/*
 * Converts a list of message elements to a JSON array in list order, calling toJSONObject on each
 * and leaving out any element whose result is null.
 */
package com.amazon.mShop.mdcs.utils;

import com.amazon.mShop.mdcs.model.MessageElement;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDCSObjectMapper {
  public static JSONArray convertMessageElementsToJSONArray(List<? extends MessageElement> elements) {
    JSONArray array = new JSONArray();
    for (MessageElement item : elements) {
      JSONObject jsonObject = item.toJSONObject();
      if (jsonObject != null) {
        array.put(jsonObject);
      }
    }
    return array;
  }
}
