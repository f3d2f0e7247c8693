/*
 * Names a point on an interaction's timeline together with its offset and its own tags, and writes
 * them to JSON under the key "eventtags".
 */
package com.amazon.platform.experience;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends TagCollection {

    private static final String TAG = Event.class.getSimpleName();

    private final String mName;
    private final long mOffset;

    Event(String name, long offset) {
        super("eventtags");
        mName = name;
        mOffset = offset;

        // A negative offset is kept as given and only logged as a warning.
        if (offset < 0) {
            Log.w(TAG, "Negative offset in event: " + this);
        }
    }

    String getName() {
        return mName;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal events always share a hash
        // code.
        return mName.hashCode() ^ (int) mOffset;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Event && mName.equals(((Event) obj).mName) && mOffset == ((Event) obj).mOffset;
    }

    @Override
    public String toString() {
        return "{" + mName + '=' + mOffset + "}";
    }

    @Override
    public void produce(JSONObject json) throws JSONException {
        json.put("name", mName);
        json.put("offset", mOffset);
        super.produce(json);
    }

}
