package com.amazon.traffic.automation.notification.geofence;

import org.json.JSONObject;

/**
 * A geofence push's fence, the JSON object of its "d.geofence" extra: the point ("latitude",
 * "longitude"), "radius" in metres, "expiry" and "dwellTime" in milliseconds, and what its trip does:
 * the callback "type" and "action", the templates ("geoTemplate", "newTemplate") and the optional
 * "validate", "override" and "remove" values.
 */
public class GeofenceParameterData {
    private final JSONObject mGeofence;

    public GeofenceParameterData(JSONObject geofence) {
        mGeofence = geofence;
    }

    public String getLatitude() {
        return mGeofence.optString("latitude", null);
    }

    public String getLongitude() {
        return mGeofence.optString("longitude", null);
    }

    public String getRadius() {
        return mGeofence.optString("radius", null);
    }

    public String getExpiry() {
        return mGeofence.optString("expiry", null);
    }

    public String getDwellTime() {
        return mGeofence.optString("dwellTime", null);
    }

    public String getType() {
        return mGeofence.optString("type", null);
    }

    public String getAction() {
        return mGeofence.optString("action", null);
    }

    public String getGeoTemplate() {
        return mGeofence.optString("geoTemplate", null);
    }

    public String getNewTemplate() {
        return mGeofence.optString("newTemplate", null);
    }

    public Object getValidate() {
        return mGeofence.opt("validate");
    }

    public Object getOverride() {
        return mGeofence.opt("override");
    }

    public Object getRemove() {
        return mGeofence.opt("remove");
    }
}
