package com.amazon.platform.experience;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named value attached to an interaction or an event. Tags are equal when their names are, so a
 * tag is found by its name alone.
 */
final class Tag {

    private final String mName;
    private final String mValue;

    Tag(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Tag && mName.equals(((Tag) obj).mName);
    }

    @Override
    public String toString() {
        return "{" + mName + '=' + mValue + "}";
    }

    void produce(JSONObject json) throws JSONException {
        json.put("name", mName);
        json.put("value", mValue);
    }
}
