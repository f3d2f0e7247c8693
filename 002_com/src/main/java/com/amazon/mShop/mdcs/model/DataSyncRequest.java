package com.amazon.mShop.mdcs.model;

import com.amazon.mShop.util.DebugUtil;

import java.time.Instant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope for data sync messages: type name, version, a JSON object and/or array payload, and a
 * creation time in epoch seconds.
 */
public class DataSyncRequest {
    private static final String TAG = DataSyncRequest.class.getName();
    /**
     * Types of data synchronous request types
     */
    public enum Types {
        /**
         * These strings go under the "type" key; fromJsonString accepts any type string, not only
         * these.
         */
        METADATA_CHANGE("clientMetadataChange"),
        TOPIC_CHANGE("topicChange"),
        METADATA_CHANGE_RESPONSE("clientMetadataChangeResponse"),
        TOPIC_REQUEST_ACK("topicRequestACK");

        private final String name;

        Types(String s) {
            name = s;
        }

        public String typeName() {
            return name;
        }
    }

    /**
     * Attribute names of fields
     */
    public enum Attributes {
        DATA_SYNC_REQUEST_TYPE("type"),
        DATA_SYNC_REQUEST_TYPE_VERSION("typeVersion"),
        DATA_SYNC_REQUEST_DATA("data"),
        DATA_SYNC_REQUEST_DATA_ARRAY("dataArray"),
        DATA_SYNC_REQUEST_TIMESTAMP("timestamp");

        private final String name;

        Attributes(String s) {
            name = s;
        }

        public String attributeName() {
            return name;
        }
    }

    private final String dataType;
    private final int typeVersion;
    private final JSONObject data;
    private final JSONArray dataArray;
    private final long timestamp;

    /**
     * Constructor
     * @param type the synchronous request type
     * @param data the data payload
     * @param dataArray the data array payload
     */
    public DataSyncRequest(String type, JSONObject data, JSONArray dataArray) {
        // Currently the versions are all set to 1 initially.
        dataType = type;
        this.data = data;
        this.dataArray = dataArray;
        typeVersion = 1;
        // Seconds, not milliseconds; isValid rejects a timestamp of zero or below.
        timestamp = Instant.now().getEpochSecond();
    }

    /**
     * Used by fromJsonString to keep the parsed version and timestamp instead of defaulting them.
     */
    DataSyncRequest(
            String type,
            int typeVersion,
            JSONObject data,
            JSONArray dataArray,
            long timestamp) {
        dataType = type;
        this.typeVersion = typeVersion;
        this.data = data;
        this.dataArray = dataArray;
        this.timestamp = timestamp;
    }

    public String getDataType() {
        return dataType;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONArray getDataArray() {
        return dataArray;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * convert the data sync request object to JSON string
     * @return a JSON representation of data sync request
     */
    public String toJsonString() {
        JSONObject jsonObject = toJsonObject();
        // toJsonObject returns null only when a put fails; "{}" keeps the result valid JSON text
        // even then.
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return "{}";
    }

    /**
     * Check the validity of the data sync request
     * @return true if the data is valid, otherwise false
     */
    public boolean isValid() {
        // At least one of data or dataArray must be present; both may be.
        return dataType != null
                && typeVersion > 0
                && timestamp > 0
                && (data != null || dataArray != null);
    }

    /**
     * Create a data sync request from its JSON representation
     * @return the data sync request, or null if the input is missing or invalid
     */
    public static DataSyncRequest fromJsonString(String jsonString) {
        if (jsonString == null) {
            DebugUtil.Log.e(TAG, "Invalid attributes when converting the MdcsMessage: null input");
            return null;
        }

        DataSyncRequest dataSyncRequest = null;
        try {
            JSONObject jsonRequest = new JSONObject(jsonString);
            // type, typeVersion and timestamp are required: a missing or mistyped one throws
            // JSONException and the method returns null.
            String dataType = jsonRequest.getString(Attributes.DATA_SYNC_REQUEST_TYPE.attributeName());
            int typeVersion = jsonRequest.getInt(Attributes.DATA_SYNC_REQUEST_TYPE_VERSION.attributeName());
            JSONArray dataArray;
            // dataArray and data are optional; if one is absent or of the wrong type it is left
            // null instead of failing the parse.
            try {
                dataArray = jsonRequest.getJSONArray(Attributes.DATA_SYNC_REQUEST_DATA_ARRAY.attributeName());
            } catch (JSONException e) {
                dataArray = null;
            }
            JSONObject data;
            try {
                data = jsonRequest.getJSONObject(Attributes.DATA_SYNC_REQUEST_DATA.attributeName());
            } catch (JSONException e) {
                data = null;
            }
            long timestamp = jsonRequest.getLong(Attributes.DATA_SYNC_REQUEST_TIMESTAMP.attributeName());

            dataSyncRequest = new DataSyncRequest(dataType, typeVersion, data, dataArray, timestamp);

            // Rejects e.g. typeVersion 0, a timestamp of 0, or a message with neither data nor
            // dataArray.
            if (!dataSyncRequest.isValid()) {
                DebugUtil.Log.e(TAG, "Invalid attributes when converting the MdcsMessage.");
                dataSyncRequest = null;
            }
        } catch (JSONException e) {
            DebugUtil.Log.e(TAG, "failed to create control data from JSONObject with error="+e.getMessage());
        }

        return dataSyncRequest;
    }

    /**
     * Convert the data sync request object to JSON object
     * @return a JSON representation of data sync request
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(Attributes.DATA_SYNC_REQUEST_TYPE.attributeName(), dataType);
            json.put(Attributes.DATA_SYNC_REQUEST_TYPE_VERSION.attributeName(), typeVersion);
            // Optional parts are written only when present, matching how fromJsonString treats
            // them.
            if (data != null) {
                json.put(Attributes.DATA_SYNC_REQUEST_DATA.attributeName(), data);
            }
            if (dataArray != null) {
                json.put(Attributes.DATA_SYNC_REQUEST_DATA_ARRAY.attributeName(), dataArray);
            }
            json.put(Attributes.DATA_SYNC_REQUEST_TIMESTAMP.attributeName(), timestamp);
        } catch (JSONException e) {
            DebugUtil.Log.e(TAG, "Convert DataSyncRequest to JSONObject error:"+e.getMessage());
            // Null signals failure; toJsonString maps it to "{}".
            return null;
        }
        return json;
    }
}
