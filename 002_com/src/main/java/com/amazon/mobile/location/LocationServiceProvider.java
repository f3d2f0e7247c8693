/*
 * Gives callers one shared entry point to the injected location service. It hands out location,
 * settings and geocoder clients, request contexts and builders, the metric logger, the address
 * library's location API and the current marketplace id. The instance is created lazily by
 * getInstance, and its constructor fills the three injected fields through the location module's
 * subcomponent, so every other method relies on that injection having run. The client getters turn
 * the service's listener-based creation calls into either a plain return value or a thrown
 * LocationException. They do this by capturing whichever listener fires into a local holder and
 * reading it once the creation call returns.
 */
package com.amazon.mobile.location;

import android.content.Context;

import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.mShop.location.GeocoderClient;
import com.amazon.mShop.location.LocationClient;
import com.amazon.mShop.location.LocationException;
import com.amazon.mShop.location.LocationRequestContext;
import com.amazon.mShop.location.LocationService;
import com.amazon.mShop.location.LocationSettingsClient;
import com.amazon.mShop.location.LocationSettingsRequestContext;
import com.amazon.mShop.location.OnFailureListener;
import com.amazon.mShop.location.OnSuccessListener;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mobile.location.di.SMASHLocationShopKitModule;
import com.amazon.mobile.location.metrics.LocationServiceMetricLogger;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Singleton that provides access to the location service APIs.
 */

public class LocationServiceProvider {

   /**
    * Holds the single instance; it stays null until the first getInstance call, and that object is
    * then returned by every later call.
    */
   private static LocationServiceProvider locationServiceProvider;

   @Inject
   LocationService locationService;

   @Inject
   LocationAPI locationAPI;

   @Inject
   LocationServiceMetricLogger locationServiceMetricLogger;

   /**
    * Creates the instance, and so triggers injection, only when none exists yet; later calls
    * return the same object.
    */
   public static LocationServiceProvider getInstance() {
      if (locationServiceProvider == null) {
         locationServiceProvider = new LocationServiceProvider();
      }
      return locationServiceProvider;
   }

   /**
    * Private so that instances come only from getInstance; injecting here means the fields are set
    * before any getter can be reached.
    */
   private LocationServiceProvider() {
      SMASHLocationShopKitModule.getSubComponent()
              .inject(this);
   }

   public LocationServiceMetricLogger getLocationServiceMetricLogger() {
      return locationServiceMetricLogger;
   }

   /**
    * Returns the client the service passes to the success listener, or throws the exception passed
    * to the failure listener. Both holders are read right after createLocationClient returns, so a
    * client comes back only when a listener has run before that call returns; if none has run, the
    * result is null.
    */
   public LocationClient getLocationClient(Context context, String packageName) throws LocationException {
      final Wrapper <LocationClient> locationClientWrapper = new Wrapper<>();
      final Wrapper <LocationException> locationExceptionWrapper = new Wrapper<>();
      locationService.createLocationClient(context, packageName,
                                           new OnSuccessListener<LocationClient>() {
                                              @Override
                                              public void onSuccess(LocationClient locationClient) {
                                                 locationClientWrapper.set(locationClient);
                                              }
                                           },
                                           new OnFailureListener<LocationException>() {
                                              @Override
                                              public void onFailure(@Nonnull LocationException exception) {
                                                 locationExceptionWrapper.set(exception);
                                              }
                                           });
      // Failure wins: if the failure listener stored an exception, it is thrown even if a client
      // was also stored.
      if (locationExceptionWrapper.isPresent()) {
         throw locationExceptionWrapper.get();
      }
      return locationClientWrapper.get();
   }

   public LocationRequestContext getLocationRequestContext() {
      return locationService.getLocationRequestContext();
   }

   /**
    * Uses the same capture pattern as getLocationClient for the settings client: a stored
    * exception is thrown, otherwise the stored client, possibly null, is returned.
    */
   public LocationSettingsClient getLocationSettingsClient(Context context, String packageName) throws LocationException {
      final Wrapper <LocationSettingsClient> locationSettingsClientWrapper = new Wrapper<>();
      final Wrapper <LocationException> locationExceptionWrapper = new Wrapper<>();

      locationService.createSettingsClient(context, packageName,
                                           new OnSuccessListener<LocationSettingsClient>() {
                                              @Override
                                              public void onSuccess(LocationSettingsClient locationSettingsClient) {
                                                 locationSettingsClientWrapper.set(locationSettingsClient);
                                              }
                                           },
                                           new OnFailureListener<LocationException>() {
                                              @Override
                                              public void onFailure(@Nonnull LocationException exception) {
                                                 locationExceptionWrapper.set(exception);
                                              }
                                           });
      if (locationExceptionWrapper.isPresent()) {
         throw locationExceptionWrapper.get();
      }
      return locationSettingsClientWrapper.get();
   }

   public LocationSettingsRequestContext.Builder getLocationSettingsRequestBuilder() {
      return locationService.getLocationSettingsRequestBuilder();
   }

   public GeocoderClient getGeocoderClient(Context context, String geoDataURL)
           throws LocationException {
      // One-element arrays serve as the holders here instead of Wrapper; a final local array can
      // be written from the anonymous listeners, and a null slot means that listener delivered
      // nothing.
      final GeocoderClient[] geocoderClient = new GeocoderClient[1];
      final LocationException[] locationException = new LocationException[1];
      locationService.createGeocoderClient(context, geoDataURL, new OnSuccessListener<GeocoderClient>() {
                                              @Override
                                              public void onSuccess(GeocoderClient client) {
                                                 geocoderClient[0] = client;
                                              }
                                           },
                                           new OnFailureListener<LocationException>() {
                                              @Override
                                              public void onFailure(@Nonnull LocationException exception) {
                                                 locationException[0] = exception;
                                              }
                                           });
      if (locationException[0] != null) {
         throw locationException[0];
      }
      return geocoderClient[0];
   }

   /**
    * Reads the marketplace from the PhoneLib component's localization service on each call instead
    * of caching it, so the value reflects whichever marketplace is current at that moment.
    */
   public String getCurrentMarketplace() {
      return PhoneLibShopKitModule.getComponent().getLocalization().getCurrentMarketplace().getObfuscatedId();
   }

   public LocationAPI getAndroidAddressLibLocationAPI() {
      return locationAPI;
   }

   /**
    * Mutable holder that lets the anonymous listeners pass a value back to the enclosing method,
    * since they can only capture final locals. It holds one value, and a later set replaces the
    * earlier one.
    */
   private class Wrapper<T> {
      private T obj;

      public Wrapper() {}

      /**
       * Presence means non-null, so storing null leaves the wrapper reporting absent.
       */
      public boolean isPresent() {
         return (obj != null);
      }

      public T get() {
         return obj;
      }

      public void set(T obj) {
         this.obj = obj;
      }
   }
}
