package com.amazon.mShop.mdcs;

import com.amazon.mShop.util.DebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates control data object
 */
class ControlData {

    /**
     * Tag for log lines written by this class.
     */
    private static final String TAG = ControlData.class.getSimpleName();

    /**
     * Fields stay null or zero until a setter runs; fromJSONString fills all four from the parsed
     * JSON.
     */
    private String dataType;
    private int typeVersion;
    private JSONObject data;
    private long timestamp;


    /**
     * Create an empty control data, filled in by fromJSONString
     */
    private ControlData() {
        // do nothing
    }


    /**
     * Create a control data with data type and attributes
     */
    ControlData(String dataType, JSONObject data) {
        this.dataType = dataType;
        this.data = data;

        // Data built locally always carries version 1. Parsed data keeps whatever version the JSON
        // held.
        typeVersion = 1; // hard-coded
        timestamp = System.currentTimeMillis();
    }


    /**
     * Get data type of the control data
     */
    public String getDataType() {
        return dataType;
    }


    /**
     * Set data type of the control data
     */
    @SuppressWarnings("unused")
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }


    /**
     * Set type version of the control data
     */
    @SuppressWarnings("unused")
    public void setTypeVersion(int typeVersion) {
        this.typeVersion = typeVersion;
    }


    /**
     * Get data
     */
    public JSONObject getData() {
        return data;
    }


    /**
     * Set data
     */
    @SuppressWarnings("unused")
    public void setData(JSONObject data) {
        this.data = data;
    }


    /**
     * Get timestamp when the control data is composed
     */
    public long getTimestamp() {
        return timestamp;
    }


    /**
     * Set timestamp when the control data is composed
     */
    @SuppressWarnings("unused")
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * Convert this control into a JSONObject
     *
     * @return A JSONObject representing this control data or null if the control data cannot be converted to
     *         a JSONObject
     */
    public JSONObject toJSONObject() {

        // A null field such as data removes its key instead of storing a JSON null, so the "data"
        // key may be absent from the output.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", dataType);
            jsonObject.put("typeVersion", typeVersion);
            jsonObject.put("data", data);
            jsonObject.put("timestamp", timestamp);

            return jsonObject;

        } catch (JSONException e) {
            DebugUtil.Log.e(TAG, "failed to convert control data to JSONObject with error=" + e.getMessage());
            return null;
        }
    }


    /**
     * Create a control data from a JSON string
     */
    public static ControlData fromJSONString(String jsonString) {
        ControlData controlData = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String dataType = jsonObject.getString("type");
            int typeVersion = jsonObject.getInt("typeVersion");
            long timestamp = jsonObject.getLong("timestamp");

            // The instance is built only after type, typeVersion and timestamp are all read. If
            // any of them is missing or the text is not a JSON object, the result is null.
            controlData = new ControlData();
            controlData.setDataType(dataType);
            controlData.setTypeVersion(typeVersion);
            controlData.setTimestamp(timestamp);
            controlData.setData(jsonObject.getJSONObject("data"));

        } catch (JSONException e) {
            // If only "data" is missing or is not an object, the exception comes after
            // construction. The partly filled instance is then returned with null data, and
            // nothing is logged.
            if (null == controlData) {
                DebugUtil.Log.e(TAG, "failed to create control data from JSONObject with error=" + e.getMessage());
            }
        }

        return controlData;
    }
}
