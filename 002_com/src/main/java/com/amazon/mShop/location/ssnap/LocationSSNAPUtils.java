package com.amazon.mShop.location.ssnap;

import android.location.Address;
import android.location.Location;

import com.amazon.mShop.location.LocationSettingsResponseContext;
import com.amazon.mShop.location.LocationSettingsStatesContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;

/**
 * Converts platform location objects into React Native bridge maps. JavaScript reads these exact
 * key names, so renaming a key breaks its callers.
 */
public class LocationSSNAPUtils {

    /**
     * Convert {@link Location} object into SSNAP {@link WritableMap}
     *
     * @param location
     * @return SSNAP location object {@link WritableMap}
     */
    public static WritableMap getLocationAsMap(Location location) {
        WritableMap locationMap = new WritableNativeMap();
        locationMap.putDouble("latitude", location.getLatitude());
        locationMap.putDouble("longitude", location.getLongitude());
        locationMap.putDouble("altitude", location.getAltitude());
        // Accuracy and speed are floats and heading is the bearing in degrees. All three are
        // widened to double because the map stores numbers as double.
        locationMap.putDouble("accuracy", location.getAccuracy());
        locationMap.putDouble("speed", location.getSpeed());
        locationMap.putDouble("heading", location.getBearing());
        return locationMap;
    }

    /**
     * Convert Android Location Interface {@link Address} into SSNAP {@link WritableMap}
     *
     * @param address
     * @return SSNAP address object {@link WritableMap}
     */
    public static WritableMap getAddressAsMap(Address address) {
        WritableMap addressMap = new WritableNativeMap();
        addressMap.putString("featureName", address.getFeatureName());

        // getMaxAddressLineIndex() is -1 when the address has no lines, and then nothing is added.
        // With an index of 2, the keys written are addressLine0, addressLine1 and addressLine2.
        for (int x = 0; x <= address.getMaxAddressLineIndex(); x++) {
            addressMap.putString("addressLine"+x, address.getAddressLine(x));
        }
        // Sent as the raw index, not as a count of lines.
        addressMap.putInt("maxAddressLineIndex", address.getMaxAddressLineIndex());
        // Any of these getters may return null, and the value then reaches JavaScript as null.
        addressMap.putString("administrativeArea", address.getAdminArea());
        addressMap.putString("subAdministrativeArea", address.getSubAdminArea());
        addressMap.putString("locality", address.getLocality());
        addressMap.putString("subLocality", address.getSubLocality());
        addressMap.putString("thoroughfare", address.getThoroughfare());
        addressMap.putString("subThoroughfare", address.getSubThoroughfare());
        addressMap.putString("premises", address.getPremises());
        addressMap.putString("postalCode", address.getPostalCode());
        addressMap.putString("country", address.getCountryName());
        addressMap.putString("ISOcountryCode", address.getCountryCode());
        // Address throws IllegalStateException from getLatitude and getLongitude when no
        // coordinate is set, so an address without one fails the whole conversion.
        addressMap.putDouble("latitude", address.getLatitude());
        addressMap.putDouble("longitude", address.getLongitude());
        return addressMap;
    }

    /**
     * Transform the Android Location Interface {@link Address} into a SSNAP format for {@link WritableNativeArray}
     *
     * @param addressList
     * @return SSNAP new format for address list
     */
    public static WritableNativeArray getAddressListAsMap(List<Address> addressList) {
        WritableNativeArray list = new WritableNativeArray();
        // An empty list yields an empty array. A null list throws.
        for (Address address : addressList) {
            list.pushMap(getAddressAsMap(address));
        }
        return list;
    }

    /**
     * Convert LocationSettingsResponseContext to {@link WritableMap}
     * @param locationSettingsResponseContext
     * @return SSNAP location settings object {@link WritableMap}
     */
    public static WritableMap getLocationSettingsAsMap(LocationSettingsResponseContext locationSettingsResponseContext) {
        // A null states object throws here. Otherwise each of the eight flags is copied under its
        // own key.
        LocationSettingsStatesContext locationSettingsStates = locationSettingsResponseContext.getLocationSettingsStates();
        WritableMap locationSettingsMap = new WritableNativeMap();
        locationSettingsMap.putBoolean("isBlePresent", locationSettingsStates.isBlePresent());
        locationSettingsMap.putBoolean("isBleUsable", locationSettingsStates.isBleUsable());
        locationSettingsMap.putBoolean("isGpsPresent", locationSettingsStates.isGpsPresent());
        locationSettingsMap.putBoolean("isGpsUsable", locationSettingsStates.isGpsUsable());
        locationSettingsMap.putBoolean("isLocationPresent", locationSettingsStates.isLocationPresent());
        locationSettingsMap.putBoolean("isLocationUsable", locationSettingsStates.isLocationUsable());
        locationSettingsMap.putBoolean("isNetworkLocationPresent", locationSettingsStates.isNetworkLocationPresent());
        locationSettingsMap.putBoolean("isNetworkLocationUsable", locationSettingsStates.isNetworkLocationUsable());
        return locationSettingsMap;
    }
}
