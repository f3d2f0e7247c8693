// Stand-in for the AWS SDK's JSON object (README: Stand-ins): the SDK is the maker's own library. It is
// Android's org.json object whose writes throw this package's JSONException.
package com.amazonaws.util.json;

public class JSONObject extends org.json.JSONObject {
    public JSONObject() {
    }

    public JSONObject(String json) throws JSONException {
        super(parse(json));
    }

    private static java.util.Map<String, Object> parse(String json) throws JSONException {
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            java.util.Map<String, Object> map = new java.util.LinkedHashMap<String, Object>();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Only the top-level pairs are copied, so a nested object stays Android's
                // org.json.JSONObject rather than this class, unlike the SDK's own parser, whose
                // nested objects are all of this package's type.
                map.put(key, object.get(key));
            }
            return map;
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        try {
            super.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, double value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException {
        return put(name, (Object) value);
    }
}
