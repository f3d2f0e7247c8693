package com.amazon.mobile.mash.jungo;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * A message between native code and a page: its type, its own id, the id of the message it
 * answers, and its data. On the wire it is one JSON object with the keys contract, name, id,
 * replyTo and data.
 */
public final class MessageEvent {
    private final MessageType mType;
    private final String mId;
    private final String mReplyTo;
    private final JSONObject mData;

    private MessageEvent(MessageType type, String id, String replyTo, JSONObject data) {
        mType = type;
        mId = id;
        mReplyTo = replyTo;
        mData = data;
    }

    /**
     * A new message of the type, with no data yet.
     */
    public static MessageEvent obtain(MessageType type) {
        return new MessageEvent(type, UUID.randomUUID().toString(), null, new JSONObject());
    }

    /**
     * Reads a message that the page sent.
     */
    public static MessageEvent fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject data = object.optJSONObject("data");
        return new MessageEvent(MessageType.create(object.getString("contract"), object.getString("name")),
                object.getString("id"), object.optString("replyTo", null), data != null ? data : new JSONObject());
    }

    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("contract", mType.getContract());
        object.put("name", mType.getName());
        object.put("id", mId);
        object.put("replyTo", mReplyTo);
        object.put("data", mData);
        return object.toString();
    }

    /**
     * The answer to this message: same type, no data yet.
     */
    public MessageEvent reply() {
        return new MessageEvent(mType, UUID.randomUUID().toString(), mId, new JSONObject());
    }

    public MessageType getType() {
        return mType;
    }

    public String getId() {
        return mId;
    }

    public String getReplyTo() {
        return mReplyTo;
    }

    public JSONObject getData() {
        return mData;
    }

    public MessageEvent put(String key, Object value) throws JSONException {
        mData.put(key, value);
        return this;
    }

    public Uri getUri(String key) throws JSONException {
        return Uri.parse(mData.getString(key));
    }
}
