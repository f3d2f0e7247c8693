/*
 * Static, stateless helpers that map integer codes to location request priorities and convert
 * location-service and Android location types into org.json trees. Each converter builds a fresh
 * object with fixed key names, so anything reading the JSON depends on those exact keys. A
 * JSONException thrown by put propagates to the caller.
 */
package com.amazon.mobile.location;

import android.location.Address;
import android.location.Location;
import android.os.Build;

import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.mShop.location.LocationException;
import com.amazon.mShop.location.LocationRequestContext;
import com.amazon.mShop.location.LocationSettingsStatesContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationServiceUtils {

   /**
    * Maps 0 to high accuracy, 1 to balanced power, 2 to low power and 3 to no power. Any other
    * value, such as 4 or -1, yields null, so callers must check for null before building a
    * request.
    */
   public static LocationRequestContext.LocationRequestPriority intToLocationRequestPriority(int priority) {
      switch (priority) {
         case 0:
            return LocationRequestContext.LocationRequestPriority.PRIORITY_HIGH_ACCURACY;
         case 1:
            return LocationRequestContext.LocationRequestPriority.PRIORITY_BALANCED_POWER_ACCURACY;
         case 2:
            return LocationRequestContext.LocationRequestPriority.PRIORITY_LOW_POWER;
         case 3:
            return LocationRequestContext.LocationRequestPriority.PRIORITY_NO_POWER;
         default:
            return null;
      }
   }

   /**
    * Produces {"code": ..., "message": ...}, taking the code from the nested error-code object; a
    * null exception throws NullPointerException.
    */
   public static JSONObject locationExceptionToJSON(LocationException locationException) throws JSONException {
      JSONObject reason = new JSONObject();
      reason.put("code", locationException.getErrorCode().getErrorCode());
      reason.put("message", locationException.getErrorMessage());
      return reason;
   }

   /**
    * Builds {"coords": {latitude, longitude, altitude, accuracy, optionally altitudeAccuracy},
    * "timestamp": time}. Values are written as reported, so an altitude of 0.0 appears even when
    * the fix carries no altitude.
    */
   public static JSONObject locationToJSON(Location location) throws JSONException {

      JSONObject coordJson = new JSONObject();
      coordJson.put("latitude", location.getLatitude());
      coordJson.put("longitude", location.getLongitude());
      coordJson.put("altitude", location.getAltitude());
      coordJson.put("accuracy", location.getAccuracy());
      // Vertical accuracy exists only from API 26, so on older devices the key is absent rather
      // than zero.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         coordJson.put("altitudeAccuracy", location.getVerticalAccuracyMeters());
      }

      JSONObject locationJson = new JSONObject();
      locationJson.put("coords", coordJson);
      locationJson.put("timestamp", location.getTime());

      return locationJson;
   }

   /**
    * Nests the eight presence and usability flags under a single "settingsStates" key.
    */
   public static JSONObject locationSettingsStatesToJSON(LocationSettingsStatesContext locationSettingsStatesContext) throws JSONException {

      JSONObject locationSettingsStatesWrapper = new JSONObject();
      JSONObject locationSettingsStates = new JSONObject();
      locationSettingsStates.put("isBlePresent", locationSettingsStatesContext.isBlePresent());
      locationSettingsStates.put("isBleUsable", locationSettingsStatesContext.isBleUsable());
      locationSettingsStates.put("isGpsPresent", locationSettingsStatesContext.isGpsPresent());
      locationSettingsStates.put("isGpsUsable", locationSettingsStatesContext.isGpsUsable());
      locationSettingsStates.put("isLocationPresent", locationSettingsStatesContext.isLocationPresent());
      locationSettingsStates.put("isLocationUsable", locationSettingsStatesContext.isLocationUsable());
      locationSettingsStates.put("isNetworkLocationPresent", locationSettingsStatesContext.isNetworkLocationPresent());
      locationSettingsStates.put("isNetworkLocationUsable", locationSettingsStatesContext.isNetworkLocationUsable());

      locationSettingsStatesWrapper.put("settingsStates", locationSettingsStates);

      return locationSettingsStatesWrapper;
   }


   /**
    * Returns {"placemarks": [...]} with one object per address, in list order; a null or empty
    * list gives an empty placemarks array instead of an error.
    */
   public static JSONObject addressListToJSON (List<Address> addressList) throws JSONException {

      JSONObject addressWrapper = new JSONObject();
      JSONArray placemarks = new JSONArray();

      if (addressList != null) {
         for (Address address : addressList) {

            JSONObject addressJSON = new JSONObject();

            // location
            JSONObject coord = new JSONObject();
            coord.put("latitude", address.getLatitude());
            coord.put("longitude", address.getLongitude());

            JSONObject location = new JSONObject();
            location.put("coords", coord);

            addressJSON.put("location", location);

            // addressDict
            JSONObject addressDictionary = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so missing address
            // parts are left out of the JSON rather than written as null.
            addressDictionary.put("subAdministrativeArea", address.getSubAdminArea());
            addressDictionary.put("CountryCode", address.getCountryCode());

            addressDictionary.put("subLocality", address.getSubLocality());
            addressDictionary.put("thoroughfare", address.getThoroughfare());

            JSONArray lines = new JSONArray();

            for (int i=0; i<=address.getMaxAddressLineIndex(); ++i) {
               lines.put(address.getAddressLine(i));
            }

            addressDictionary.put("FormattedAddressLines", lines);
            addressDictionary.put("subThoroughfare", address.getSubThoroughfare());
            addressDictionary.put("country", address.getCountryName());

            addressJSON.put("addressDictionary", addressDictionary);

            // The same street, locality, area and country values also appear at the top level of
            // each placemark, with the country code under "ISOcountryCode".
            addressJSON.put("thoroughfare", address.getThoroughfare());
            addressJSON.put("subThoroughfare", address.getSubThoroughfare());
            addressJSON.put("locality", address.getLocality());
            addressJSON.put("subLocality", address.getSubLocality());
            addressJSON.put("administrativeArea", address.getAdminArea());
            addressJSON.put("subAdministrativeArea", address.getSubAdminArea());
            addressJSON.put("postalCode", address.getPostalCode());
            addressJSON.put("ISOcountryCode", address.getCountryCode());
            addressJSON.put("country", address.getCountryName());
            addressJSON.put("feature", address.getFeatureName());
            addressJSON.put("hasLatitude", address.hasLatitude());
            addressJSON.put("hasLongitude", address.hasLongitude());
            addressJSON.put("premises", address.getPremises());

            // The locale is converted to a language-tag string only when set, so toLocaleString
            // never receives null.
            if (address.getLocale() != null) {
               addressJSON.put("locale", LanguageTag.toLocaleString(address.getLocale()));
            }

            addressJSON.put("phone", address.getPhone());
            addressJSON.put("url", address.getUrl());
            // Extras are stored as the Bundle object itself; they are not converted into a nested
            // JSON object here.
            addressJSON.put("extra", address.getExtras());

            placemarks.put(addressJSON);
         }
      }
      addressWrapper.put("placemarks", placemarks);
      return addressWrapper;
   }


}
