package com.amazon.mShop.mdcs.model;

import org.json.JSONObject;

/**
 * Implementations differ on failure: DeviceMetadata returns a partial object, MDCSTopicRequest
 * returns null.
 */
public interface MessageElement {
    /**
     * Convert the object to JSONObject format
     * @return the JSONObject of the message element, null if cannot convert
     */
    JSONObject toJSONObject();
}
