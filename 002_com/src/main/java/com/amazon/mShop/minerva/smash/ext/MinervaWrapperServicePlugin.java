/*
 * Turns a Cordova "recordMetricEvent" request carrying a JSON object into a metric event and
 * records it through the MinervaWrapperService obtained at construction. execute dispatches the
 * action, and recordMetricEvent wraps the whole build-and-record step so that any exception
 * becomes an error callback. toMetricEvent checks that all eight top-level keys are present before
 * the event is created. parseMetricJson then walks every top-level key: the predefinedKeys array
 * goes to addPredefinedKeyToEvent, and each other entry is read as an object and passed to
 * addValueToEvent, which picks the typed add call from the group name.
 */
package com.amazon.mShop.minerva.smash.ext;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.minerva.utils.MinervaWrapperPredefinedKeyUtil;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.mobile.mash.util.MASHLog;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinervaWrapperServicePlugin extends MASHCordovaPlugin {
    private static final String TAG = MinervaWrapperServicePlugin.class.getSimpleName();
    private final MinervaWrapperService minervaWrapperService;

    public MinervaWrapperServicePlugin() {
        // Looked up once, so every request through this plugin instance uses the same service.
        minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
    }

    @Override
    public boolean execute(final String action, final JSONObject data, final CallbackContext callbackContext) throws JSONException {
        // Any other action returns false, which tells the Cordova bridge that this plugin did not
        // handle it.
        if(action.equals("recordMetricEvent")){
            recordMetricEvent(data, callbackContext);
            return true;
        }
        return false;
    }

    private void recordMetricEvent(final JSONObject json, final CallbackContext callbackContext){
        // Success is reported only after recordMetricEvent returns. A missing key, a JSON read
        // error or a failure in the service all land in the catch and reach the caller through
        // error with the exception's message.
        try{
            final MinervaWrapperMetricEvent metricEvent = toMetricEvent(json);
            minervaWrapperService.recordMetricEvent(metricEvent);
            callbackContext.success();
        } catch (Exception e){
            callbackContext.error(e.getMessage());
        }
    }

    private MinervaWrapperMetricEvent toMetricEvent(final JSONObject json) throws JSONException{
        // These checks only require the keys to exist, not their types. A missing key throws
        // IllegalArgumentException before any event is created.
        Preconditions.checkArgument(json.has("groupId"));
        Preconditions.checkArgument(json.has("schemaId"));
        Preconditions.checkArgument(json.has("predefinedKeys"));
        Preconditions.checkArgument(json.has("booleans"));
        Preconditions.checkArgument(json.has("longs"));
        Preconditions.checkArgument(json.has("doubles"));
        Preconditions.checkArgument(json.has("timestamps"));
        Preconditions.checkArgument(json.has("strings"));

        final String groupId = json.getString("groupId");
        final String schemaId = json.getString("schemaId");
        MinervaWrapperMetricEvent event = minervaWrapperService.createMetricEvent(groupId, schemaId);
        parseMetricJson(event, json);
        return event;
    }

    /**
     * The groupId and schemaId entries are also visited here. Because they are strings,
     * getJSONObject throws for them, and the catch logs a warning and moves on. A JSONException
     * inside one group stops only that group, and values already added from it stay on the event.
     */
    private void parseMetricJson(final MinervaWrapperMetricEvent event, final JSONObject json){
        Iterator<String> groups = json.keys();

        while(groups.hasNext()) {
            final String groupName = groups.next();
            try{
                if(groupName.equals("predefinedKeys")){
                    JSONArray predefinedKeysList = json.getJSONArray("predefinedKeys");
                    addPredefinedKeyToEvent(event, predefinedKeysList);
                } else {
                    JSONObject valueMap = json.getJSONObject(groupName);
                    addValueToEvent(event, valueMap, groupName);
                }
            } catch (JSONException e) {
                MASHLog.w(TAG, "Invalid values in group:" + groupName);
            }
        }
    }

    private void addPredefinedKeyToEvent(final MinervaWrapperMetricEvent event, final JSONArray jsonArray) throws JSONException{
        for(int i = 0; i<jsonArray.length(); i++){
            final String keyName = jsonArray.getString(i);
            final MinervaWrapperPredefinedKeys key = MinervaWrapperPredefinedKeyUtil.getKeyFromString(keyName);
            if(key!=null){
                event.addPredefined(key);
            } else {
                MASHLog.w(TAG, "Invalid predefined key:" + keyName);
            }
        }
    }

    private void addValueToEvent(final MinervaWrapperMetricEvent event, final JSONObject jsonObject, final String groupName) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        while(keys.hasNext()){
            String key = keys.next();
            switch (groupName) {
                case "booleans":
                    event.addBoolean(key, jsonObject.getBoolean(key));
                    break;
                case "longs":
                    event.addLong(key, jsonObject.getLong(key));
                    break;
                case "doubles":
                    event.addDouble(key, jsonObject.getDouble(key));
                    break;
                // Example: [1700000000000] gives a Date with no zone, while [1700000000000, "UTC"]
                // also passes the zone. TimeZone.getTimeZone falls back to GMT for an unknown id.
                case "timestamps":
                    // [millis] or [millis, timeZoneId]
                    JSONArray timestamp = jsonObject.getJSONArray(key);
                    if(timestamp.length() == 1){
                        event.addTimestamp(key, new Date(timestamp.getLong(0)));
                    } else if (timestamp.length() == 2){
                        String timeZoneName = timestamp.getString(1);
                        event.addTimestamp(key, new Date(timestamp.getLong(0)), TimeZone.getTimeZone(timeZoneName));
                    } else {
                        MASHLog.w(TAG, "Invalid length for timestamp array:" + key);
                    }
                    break;
                case "strings":
                    event.addString(key, jsonObject.getString(key));
                    break;
                // Reached for any top-level key holding an object other than the five known
                // groups, and the warning is logged once per key in that object.
                default:
                    MASHLog.w(TAG, "Invalid group name:" + groupName);
            }
        }
    }
}
