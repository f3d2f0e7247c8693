/*
 * Lets native callers open the LOCUX or COMPARE bottom sheet through reflection, building a new
 * BottomSheetPlugin and invoking its showBottomSheetForNativeCalls with the input map converted to
 * JSON. It also holds the param keys and flag values that BottomSheetPlugin reads, such as
 * CHECK_GPS and STRING_TRUE.
 */
package com.amazon.mobile.smash.ext;

import android.app.Activity;

import com.amazon.mobile.smash.ext.AmazonBottomSheetBehaviour.BottomSheetUseCase;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class BottomSheetPluginProxy {
    public static final String IP2LOCATION = "IP2LOCATION";
    public static final String REALM_DEFAULT = "REALM_DEFAULT";
    public static final String STRING_FALSE = "0";
    /**
     * STRING_TRUE stored under CHECK_GPS is what asks BottomSheetPlugin to gate LOCUX on a GPS
     * check.
     */
    public static final String STRING_TRUE = "1";
    public static final String CHECK_GPS = "triggerGpsCheck";
    public static final String PAGE_URL = "pageURL";
    public static final String ZIP_CODE = "zipCode";
    public static final String STORE_CONTEXT = "storeContext";
    public static final String LOCATION_TYPE = "locationType";
    public static final String PAGE_TYPE = "pageType";
    public static final String SEARCH = "Search";
    public static final String ADDRESS_ID = "addressId";

    /**
     * Every failure, including a missing class or an exception from the target, is only printed,
     * so callers get no error. A null map passes a null JSONObject, which the plugin turns into a
     * null params string.
     */
    public static void callLocUXBottomSheet(final Activity currentActivity,
                                            AmazonBottomSheetCallbackListener listener,
                                            Map<String, String> inputMap){
        try {
            Class<?> pluginClass = Class.forName("com.amazon.mobile.smash.ext.BottomSheetPlugin");
            // Creating the instance runs the plugin constructor, which fetches the MBP and Ssnap
            // services.
            Object plugin = pluginClass.newInstance();
            Method[] methods = pluginClass.getDeclaredMethods();
            for(int i = 0;i<methods.length;i++){
                // Methods are matched by name ignoring case, so any declared method with that name
                // is invoked with these four arguments.
                if(methods[i].getName().equalsIgnoreCase("showBottomSheetForNativeCalls")){
                    JSONObject jsonObject = null;
                    if(inputMap != null){
                        jsonObject = new JSONObject(inputMap);
                    }
                    methods[i].invoke(plugin, currentActivity, listener,
                            BottomSheetUseCase.LOCUX.name(),
                            jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective call as callLocUXBottomSheet but with the COMPARE use case, whose layout
     * BottomSheetPlugin picks without any checks.
     */
    public static void callCompareBottomSheet(final Activity currentActivity,
                                            AmazonBottomSheetCallbackListener listener,
                                            Map<String, String> inputMap){
        try {
            Class<?> pluginClass = Class.forName("com.amazon.mobile.smash.ext.BottomSheetPlugin");
            Object plugin = pluginClass.newInstance();
            Method[] methods = pluginClass.getDeclaredMethods();
            for(int i = 0;i<methods.length;i++){
                if(methods[i].getName().equalsIgnoreCase("showBottomSheetForNativeCalls")){
                    JSONObject jsonObject = null;
                    if(inputMap != null){
                        jsonObject = new JSONObject(inputMap);
                    }
                    methods[i].invoke(plugin, currentActivity, listener,
                            BottomSheetUseCase.COMPARE.name(),
                            jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
