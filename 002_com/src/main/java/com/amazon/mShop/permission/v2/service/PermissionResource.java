package com.amazon.mShop.permission.v2.service;

/**
 * Enum mapping to available permissions on Android
 */
public enum PermissionResource {
    /**
     * For android: CAMERA
     */
    CAMERA,
    /**
     * For android: WRITE_EXTERNAL_STORAGE
     */
    MEDIA,
    /**
     * For android: RECORD_AUDIO
     */
    MICROPHONE,
    /**
     * For android: READ_CONTACTS
     */
    CONTACTS,
    /**
     * For android: ACCESS_FINE_LOCATION
     */
    FINE_LOCATION,
    /**
     * Has no android permission string mapped
     */
    NOTIFICATIONS,
    /**
     * For android: BLUETOOTH
     */
    BLUETOOTH,
    /**
     * For android: ACCESS_BACKGROUND_LOCATION
     */
    LOCATION_ALWAYS,
    /**
     * For android: ACTIVITY_RECOGNITION this is for use when you want to know if the user is walking or driving
     * For pedometer/steps use BODY_SENSORS
     */
    MOTION,
    /**
     * For android: READ_CALENDAR
     */
    CALENDAR,
    /**
     * For android: READ_PHONE_STATE
     */
    PHONE,
    /**
     * For android: CALL PHONE
     */
    CALL_PHONE,
    /**
     * For android: GET_ACCOUNTS
     */
    GET_ACCOUNTS,
    /**
     * For android: READ_SMS
     */
    SMS,
    /**
     * For android: BODY_SENSORS, required for pedometer use
     */
    BODY_SENSORS,
    /**
     * For android: NEARBY_WIFI_DEVICES
     */
    LOCAL_NETWORK,
    /**
     * Invalid resource used to identify an unknown string
     */
    INVALID_RESOURCE;


    /**
     * Maps the resources of this object to the android string
     *
     * @return the android permission string, or null if there is none
     */
    public String androidPermissionString() {
        // NOTIFICATIONS and INVALID_RESOURCE have no case here and fall to default, so callers
        // must handle a null result before passing it to Android.
        switch (this) {
            case CAMERA:
                return "android.permission.CAMERA";
            case MEDIA:
                return "android.permission.WRITE_EXTERNAL_STORAGE";
            case MICROPHONE:
                return "android.permission.RECORD_AUDIO";
            case CONTACTS:
                return "android.permission.READ_CONTACTS";
            case FINE_LOCATION:
                return "android.permission.ACCESS_FINE_LOCATION";
            case BLUETOOTH:
                return "android.permission.BLUETOOTH";
            case LOCATION_ALWAYS:
                return "android.permission.ACCESS_BACKGROUND_LOCATION";
            case MOTION:
                return "android.permission.ACTIVITY_RECOGNITION";
            case CALENDAR:
                return "android.permission.READ_CALENDAR";
            case PHONE:
                return "android.permission.READ_PHONE_STATE";
            case CALL_PHONE:
                return "android.permission.CALL_PHONE";
            case GET_ACCOUNTS:
                return "android.permission.GET_ACCOUNTS";
            case SMS:
                return "android.permission.READ_SMS";
            case BODY_SENSORS:
                return "android.permission.BODY_SENSORS";
            case LOCAL_NETWORK:
                return "android.permission.NEARBY_WIFI_DEVICES";
            default:
                return null;
        }
    }

    /**
     * Takes a string and returns the correct permission or INVALID_RESOURCE
     *
     * @param resource The resource string to convert to a permission resource. Case insensitive.
     * @return The PermissionResource that the string represents
     */
    public static PermissionResource get(final String resource) {
        // Matching is on enum constant names, ignoring case, so "camera" gives CAMERA. A null
        // argument never matches, because equalsIgnoreCase(null) is false.
        for (PermissionResource thisResource : PermissionResource.values()) {
            // The "LOCATION" alias is checked on the first pass, right after CAMERA fails to
            // match, so "location" returns FINE_LOCATION without scanning the rest.
            if (thisResource.name().equalsIgnoreCase(resource))
                return thisResource;
            else if ("LOCATION".equalsIgnoreCase(resource)) // `LOCATION` is an alias for FINE_LOCATION
                return PermissionResource.FINE_LOCATION;
        }
        // Reached for null or unknown strings. The literal "invalid_resource" also maps here, but
        // through the loop.
        return INVALID_RESOURCE;
    }

}
