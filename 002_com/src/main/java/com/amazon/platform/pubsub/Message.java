package com.amazon.platform.pubsub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a message, and provides methods for sending and parsing messages.
 */
public final class Message<T> {
    /**
     * Set through the inner Builder, which writes straight into this instance; build() returns
     * this same object, so Builder calls made after build() change the built message.
     */
    private String mTopic;
    private T mData;

    /**
     * Constructor is private. This class is meant to be instantiated only via its builder.
     */
    private Message() {

    }

    /**
     * Returns the topic of this message.
     */
    public String getTopic() {
        return mTopic;
    }

    /**
     * Returns the data contained in this message.
     */
    public T getData() {
        return mData;
    }

    /**
     * Sends this message to all subscribers through the {@link Dispatcher}.
     */
    public void send(Object publisher) {
        Dispatcher.getInstance().dispatch(publisher, this);
    }

    /**
     * Provides a new message builder, to create a new message.
     */
    public static Message.Builder create() {
        // Builder is an inner class and needs an enclosing Message; the raw types used here drop
        // the type parameter.
        return new Message().new Builder();
    }

    /**
     * Given JSON with a "topic" and a "data" object, returns the message that the JSON
     * represents. Throws an exception if "data" is missing or not an object.
     */
    public static Message<JSONObject> parse(String message) throws JSONException {
        Message.Builder builder = create();
        JSONObject jsonMessage = new JSONObject(message);

        String topic = jsonMessage.optString("topic");
        if (null == topic) {
            throw new JSONException("Missing property: topic");
        }
        // getJSONObject throws JSONException when "data" is absent or not an object, while
        // optString turns a missing "topic" into an empty string.
        JSONObject data = jsonMessage.getJSONObject("data");

        builder.setTopic(topic);
        builder.setData(data);

        return builder.build();
    }

    /**
     * Message builder helper, which makes it easier to chain calls, e.g.:
     * <pre>
     *     Message.create().setTopic("TestTopic").setData("Some Data");
     * </pre>
     */
    public class Builder<D> {

        public Builder setTopic(String topicName) {
            mTopic = topicName;
            return this;
        }

        public Message<T>.Builder<D> setData(T data) {
            mData = data;
            return this;
        }

        /* package visible */
        Message build() {
            // Returns the enclosing message itself.
            return Message.this;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Message ").append(mTopic)
               .append(" - ")
               .append(mData);
        return builder.toString();
    }

}
