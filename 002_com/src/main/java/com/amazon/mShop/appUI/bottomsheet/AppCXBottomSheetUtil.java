/*
 * Turns the JSON arguments for an AppCX bottom sheet into a built AppCXBottomSheetConfig.
 * parseArgsToConfig picks a builder by sheet type and copies the recognised keys onto it. It then
 * wraps either a web URL or an SSNAP feature in a FragmentGenerator and builds the config with it.
 * SSNAP props arrive as a JSONObject, and the nested converter turns them into a Bundle by mapping
 * each JSON value class to a Bundle setter and recursing into nested objects and arrays. Parsing
 * and validation problems surface as IllegalArgumentException, with any JSONException kept as the
 * cause, and the only shared state is the converter's two lookup tables, filled once at class
 * initialisation.
 */
package com.amazon.mShop.appUI.bottomsheet;

import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetHeight;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXModalBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXPersistentBottomSheetConfig;
import com.amazon.mShop.appUI.bottomsheet.config.AppCXStandardBottomSheetConfig;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Util class to handle transformations of values relevant for the AppCX Bottom sheet */
public class AppCXBottomSheetUtil {

    /**
     * Transforms the JSONObject received when showing a bottom sheet from the AppCX side into the
     * appropriate {@link AppCXBottomSheetConfig} for that bottom sheet
     *
     * @param type Type of bottom sheet
     * @param args JSONObject with arguments for the bottom sheet received from the AppCX side
     * @return Configuration for showing the bottom sheet
     * @throws IllegalArgumentException Exception on parsing the JSONObject or invalid arguments
     */
    public static AppCXBottomSheetConfig parseArgsToConfig(
            @NonNull final AppCXBottomSheetConfig.Type type, @NonNull final JSONObject args)
            throws IllegalArgumentException {
        // The builder is chosen first so that each recognised key below can be applied as soon as
        // it is read; an unknown type throws before any argument is looked at.
        final AppCXBottomSheetConfig.Builder<?> configBuilder = initConfigBuilder(type);

        // Content fields are only collected during the loop, because the FragmentGenerator can be
        // made only after every key has been seen, and the keys come in no fixed order.
        String url = null;
        String featureName = null;
        String launchPoint = null;
        JSONObject props = null;
        final Iterator<String> argumentKeysIterator = args.keys();

        while (argumentKeysIterator.hasNext()) {
            final String argKey = argumentKeysIterator.next();
            // Keys not listed here are ignored without error, while a listed key whose value
            // cannot be read as the expected type throws.
            switch (argKey) {
                case "header":
                    try {
                        configBuilder.setTitle(args.getString("header"));
                    } catch (JSONException e) {
                        throw new IllegalArgumentException("Could not get header title", e);
                    }
                    break;
                case "extendable":
                    try {
                        configBuilder.setExtendable(args.getBoolean("extendable"));
                    } catch (JSONException e) {
                        throw new IllegalArgumentException("Could not get extendability", e);
                    }
                    break;
                case "defaultHeight":
                    try {
                        configBuilder.setDefaultHeight(AppCXBottomSheetHeight.fromAbsolute(args.getDouble("defaultHeight")));
                    } catch (JSONException e) {
                        throw new IllegalArgumentException("Could not get default height", e);
                    }
                    break;

                case "bottomTabVisible":
                    try {
                        // Only the standard sheet's builder has a bottom tab setting, so for modal
                        // and persistent sheets this key is neither read nor checked and has no
                        // effect.
                        if (configBuilder instanceof AppCXStandardBottomSheetConfig.Builder) {
                            ((AppCXStandardBottomSheetConfig.Builder) configBuilder)
                                    .setBottomTabVisible(args.getBoolean("bottomTabVisible"));
                        }
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(
                                "Could not get bottom tab visibility", e);
                    }
                    break;
                case "url":
                    try {
                        url = args.getString("url");
                    } catch (JSONException e) {
                        throw new IllegalArgumentException("Could not get URL", e);
                    }
                    break;

                case "ssnap":
                    // optJSONObject gives null both when the value is missing and when it is not
                    // an object, so a string or array under ssnap is rejected here too;
                    // featureName and launchPoint are then both required.
                    final JSONObject ssnap = args.optJSONObject("ssnap");
                    if (ssnap == null) {
                        throw new IllegalArgumentException("Could not get SSNAP content");
                    }

                    try {
                        featureName = ssnap.getString("featureName");
                    } catch (JSONException e) {
                        throw new IllegalArgumentException("Could not get feature name", e);
                    }

                    try {
                        launchPoint = ssnap.getString("launchPoint");
                    } catch (JSONException e) {
                        throw new IllegalArgumentException("Could not get launch point", e);
                    }

                    // props is optional; a missing or non-object value leaves it null, and the
                    // feature is launched without a props Bundle.
                    props = ssnap.optJSONObject("props");
                    break;
            }
        }

        final FragmentGenerator fragmentGenerator;
        // A URL wins when both url and ssnap are present, whatever their order in the JSON. With
        // neither, there is nothing to show, so for example {"header":"Hi"} alone throws "No
        // content provided".
        if (url != null) {
            fragmentGenerator = createWebFragmentGenerator(url);
        } else if (featureName != null && launchPoint != null) {
            fragmentGenerator = createSsnapFragmentGenerator(featureName, launchPoint, props);
        } else {
            throw new IllegalArgumentException("No content provided");
        }

        return configBuilder.build(fragmentGenerator);
    }

    /**
     * Creates a {@link FragmentGenerator} that will result in the bottom sheet displaying a Web
     * view
     *
     * @param url URL to display
     * @return MShop Web Fragment Generator to display a Web view
     */
    @NonNull
    public static FragmentGenerator createWebFragmentGenerator(@NonNull final String url)
            throws IllegalArgumentException {
        // URLUtil.isValidUrl accepts only strings that start with a recognised scheme prefix, so a
        // host name without a scheme is rejected here.
        if (!URLUtil.isValidUrl(url)) {
            throw new IllegalArgumentException("Invalid URL");
        }

        return new MShopWebFragmentGenerator(NavigationParameters.get(url));
    }

    /**
     * Creates a {@link FragmentGenerator} that will result in the bottom sheet displaying an SSNAP
     * view
     *
     * @param featureName Name of the SSNAP Feature
     * @param launchPoint SSNAP launch point
     * @param props SSNAP feature props to be passed in
     * @return SSNAP Fragment Generator to display an SSNAP view
     */
    @NonNull
    public static FragmentGenerator createSsnapFragmentGenerator(
            @NonNull final String featureName,
            @NonNull final String launchPoint,
            @Nullable final JSONObject props)
            throws IllegalArgumentException {
        // A null Bundle is passed as the launch options when no props were given; props that fail
        // to convert throw from parsePropsToBundle before any launch is prepared.
        final FeatureLaunchParameters featureLaunchParameters =
                new FeatureLaunchParameters.Builder()
                        .featureName(featureName)
                        .launchPoint(launchPoint)
                        .launchOptions(parsePropsToBundle(props))
                        .build();

        // The generator comes from the launch manager of the SsnapService obtained through
        // ShopKitProvider, so this depends on that service being available.
        return ShopKitProvider.getService(SsnapService.class)
                .getLaunchManager()
                .fragmentGeneratorForFeature(featureLaunchParameters);
    }

    /**
     * Parse props to bundle
     *
     * @param props props to parse
     * @return Converted bundle
     * @throws IllegalArgumentException Failed to convert props as bundle
     */
    @Nullable
    private static Bundle parsePropsToBundle(@Nullable final JSONObject props)
            throws IllegalArgumentException {
        // No props means no launch options at all, rather than an empty Bundle.
        if (props == null) {
            return null;
        }
        try {
            return JsonToBundleConverter.convertToBundle(props);
        } catch (JSONException exception) {
            throw new IllegalArgumentException(
                    "Cannot convert props as JSONObject to bundle", exception);
        }
    }

    /**
     * Initializes the constructor builder for the {@link AppCXBottomSheetConfig}
     *
     * @param type App CX Bottom Sheet type
     * @return Builder to construct the {@link AppCXBottomSheetConfig} for the relevant type
     */
    private static AppCXBottomSheetConfig.Builder<?> initConfigBuilder(
            @NonNull final AppCXBottomSheetConfig.Type type) throws IllegalArgumentException {
        // Each listed type gets its own builder; the default branch is reached only by a Type
        // value not named here.
        final AppCXBottomSheetConfig.Builder<?> configBuilder;
        switch (type) {
            case MODAL:
                configBuilder = new AppCXModalBottomSheetConfig.Builder();
                break;
            case PERSISTENT:
                configBuilder = new AppCXPersistentBottomSheetConfig.Builder();
                break;
            case STANDARD:
                configBuilder = new AppCXStandardBottomSheetConfig.Builder();
                break;
            default:
                throw new IllegalArgumentException("Invalid bottom sheet type");
        }
        return configBuilder;
    }

    /** Utility class to convert a JSONObject to Bundle */
    private static class JsonToBundleConverter {
        /**
         * Setter writes one JSON value under its key; ArraySetter writes a whole JSONArray once
         * its element type has been picked from the first element.
         */
        private interface Setter {
            void setOnBundle(Bundle bundle, String key, Object value) throws JSONException;
        }

        private interface ArraySetter {
            void setOnBundle(Bundle bundle, String key, JSONArray JSONArray) throws JSONException;
        }

        /**
         * Both tables are keyed by the exact runtime class of a parsed JSON value, so lookups
         * match getClass() and not subtypes, and a value of any class not put below, such as Long,
         * finds no entry.
         */
        private static final Map<Class, Setter> setterMap = new HashMap();
        private static final Map<Class, ArraySetter> arraySetterMap = new HashMap();

        static {
            setterMap.put(String.class, (bundle, key, value) -> bundle.putString(key, (String) value));
            setterMap.put(Boolean.class, (bundle, key, value) -> bundle.putBoolean(key, (Boolean) value));
            setterMap.put(Integer.class, (bundle, key, value) -> bundle.putInt(key, (Integer) value));
            setterMap.put(Double.class, (bundle, key, value) -> bundle.putDouble(key, (Double) value));
            setterMap.put(
                    JSONObject.class,
                    (bundle, key, value) -> bundle.putBundle(key, convertToBundle((JSONObject) value)));
            // This setter reads arraySetterMap, which is filled later in this same block; that
            // works because the lookup happens only when a value is converted, after
            // initialisation has finished.
            setterMap.put(
                    JSONArray.class,
                    (bundle, key, value) -> {
                        final JSONArray JSONArray = (JSONArray) value;
                        // The value stored for an empty array is a one-element Object array
                        // holding null, not a zero-length one.
                        if (JSONArray.length() == 0) {
                            // If it's an empty list, assume an array of an array
                            // We need to set empty array of arrays since it can be an array of any kind
                            bundle.putSerializable(key, new Object[1]);
                        } else {
                            // The first element decides the array type: [1, 2, 3] gives an int
                            // array, while [1, 2.5] takes the int path, fails at 2.5 and leaves
                            // the key out of the Bundle. A first element whose class has no array
                            // setter, such as JSONObject.NULL, also drops the key.
                            final Class valueClass = JSONArray.get(0).getClass();
                            final ArraySetter arraySetter = arraySetterMap.get(valueClass);
                            if (arraySetter != null) {
                                arraySetter.setOnBundle(bundle, key, JSONArray);
                            }
                        }
                    });

            // Each array setter writes only when its converter returns an array, that is when
            // every element has the same class as the first; otherwise the key is left out without
            // error.
            arraySetterMap.put(
                    String.class,
                    (bundle, key, JSONArray) -> {
                        final String[] strings = toStringArray(JSONArray);
                        if (strings != null) {
                            bundle.putStringArray(key, strings);
                        }
                    });
            arraySetterMap.put(
                    Boolean.class,
                    (bundle, key, JSONArray) -> {
                        final boolean[] booleans = toBooleanArray(JSONArray);
                        if (booleans != null) {
                            bundle.putBooleanArray(key, booleans);
                        }
                    });
            arraySetterMap.put(
                    Integer.class,
                    (bundle, key, JSONArray) -> {
                        final int[] integers = toIntArray(JSONArray);
                        if (integers != null) {
                            bundle.putIntArray(key, integers);
                        }
                    });
            arraySetterMap.put(
                    Double.class,
                    (bundle, key, JSONArray) -> {
                        final double[] doubles = toDoubleArray(JSONArray);
                        if (doubles != null) {
                            bundle.putDoubleArray(key, doubles);
                        }
                    });
            arraySetterMap.put(
                    JSONObject.class,
                    (bundle, key, JSONArray) -> {
                        final Bundle[] bundles = toBundleArray(JSONArray);
                        if (bundles != null) {
                            bundle.putParcelableArray(key, bundles);
                        }
                    });
            arraySetterMap.put(
                    JSONArray.class,
                    (bundle, key, JSONArray) -> {
                        final Object[] objects = toArrayContainingArrays(JSONArray);
                        if (objects != null) {
                            // This can be done because inner arrays are already parsed to expected arrays
                            bundle.putSerializable(key, objects);
                        }
                    });
        }

        /**
         * Walks every key and writes its value through the setter for the value's class, recursing
         * for nested objects and arrays; a Bundle is returned even when every key is skipped. For
         * example {"a":"x","b":{"c":2}} gives a Bundle with string a and a nested Bundle b holding
         * int c = 2.
         */
        private static Bundle convertToBundle(JSONObject json) throws JSONException {
            final Bundle bundle = new Bundle();
            final Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                final Object object = json.get(key);
                // JSON null values are left out, so the key is absent from the Bundle rather than
                // mapped to null.
                if (object == JSONObject.NULL) {
                    continue;
                }
                // A value whose class has no setter is skipped instead of failing the whole
                // conversion.
                final Setter setter = setterMap.get(object.getClass());
                if (setter == null) {
                    continue;
                }
                setter.setOnBundle(bundle, key, object);
            }
            return bundle;
        }

        @Nullable
        private static String[] toStringArray(@NonNull final JSONArray JSONArray)
                throws JSONException {
            // The typed converters share one pattern: allocate an array of the JSON length, copy
            // while each element has the expected class, and return null at the first mismatch so
            // that the caller can drop the key.
            final String[] result = new String[JSONArray.length()];
            for (int i = 0; i < JSONArray.length(); i++) {
                final Object object = JSONArray.get(i);
                if (!(object instanceof String)) {
                    return null;
                }
                result[i] = (String) object;
            }
            return result;
        }

        @Nullable
        private static boolean[] toBooleanArray(@NonNull final JSONArray JSONArray)
                throws JSONException {
            final boolean[] result = new boolean[JSONArray.length()];
            for (int i = 0; i < JSONArray.length(); i++) {
                final Object object = JSONArray.get(i);
                if (!(object instanceof Boolean)) {
                    return null;
                }
                result[i] = (boolean) object;
            }
            return result;
        }

        @Nullable
        private static int[] toIntArray(@NonNull final JSONArray JSONArray) throws JSONException {
            final int[] result = new int[JSONArray.length()];
            for (int i = 0; i < JSONArray.length(); i++) {
                final Object object = JSONArray.get(i);
                if (!(object instanceof Integer)) {
                    return null;
                }
                result[i] = (int) object;
            }
            return result;
        }

        @Nullable
        private static double[] toDoubleArray(@NonNull final JSONArray JSONArray) throws JSONException {
            final double[] result = new double[JSONArray.length()];
            for (int i = 0; i < JSONArray.length(); i++) {
                final Object object = JSONArray.get(i);
                if (!(object instanceof Double)) {
                    return null;
                }
                result[i] = (double) object;
            }
            return result;
        }

        @Nullable
        private static Bundle[] toBundleArray(@NonNull final JSONArray JSONArray)
                throws JSONException {
            final Bundle[] result = new Bundle[JSONArray.length()];
            for (int i = 0; i < JSONArray.length(); i++) {
                final Object object = JSONArray.get(i);
                if (!(object instanceof JSONObject)) {
                    return null;
                }
                // Each object element is converted recursively, so objects nested at any depth
                // become nested Bundles.
                result[i] = convertToBundle((JSONObject) object);
            }
            return result;
        }

        @Nullable
        private static Object[] toArrayContainingArrays(@NonNull final JSONArray JSONArray)
                throws JSONException {
            // Builds an Object array whose entries are themselves typed arrays, each chosen from
            // its inner array's first element and recursing for deeper nesting. For example
            // [["a","b"],[1,2]] gives a String array {a, b} followed by an int array {1, 2}.
            final Object[] result = new Object[JSONArray.length()];
            for (int i = 0; i < JSONArray.length(); i++) {
                final Object object = JSONArray.get(i);
                // A single non-array element makes the whole outer array fail, so its setter drops
                // the key.
                if (!(object instanceof JSONArray)) {
                    return null;
                }
                final JSONArray innerArray = (JSONArray) object;
                // An empty inner array becomes a one-element Object array holding null, matching
                // the empty-array case of the top-level setter.
                if (innerArray.length() == 0) {
                    result[i] = new Object[1];
                } else if (innerArray.opt(0) instanceof String) {
                    result[i] = toStringArray(innerArray);
                } else if (innerArray.opt(0) instanceof Boolean) {
                    result[i] = toBooleanArray(innerArray);
                } else if (innerArray.opt(0) instanceof Integer) {
                    result[i] = toIntArray(innerArray);
                } else if (innerArray.opt(0) instanceof Double) {
                    result[i] = toDoubleArray(innerArray);
                } else if (innerArray.opt(0) instanceof JSONObject) {
                    result[i] = toBundleArray(innerArray);
                } else if (innerArray.opt(0) instanceof JSONArray) {
                    result[i] = toArrayContainingArrays(innerArray);
                } else {
                    // An inner array starting with a value of any other class, such as JSON null,
                    // makes the whole outer array fail.
                    return null;
                }
            }
            return result;
        }
    }
}
