/*
 * Converts an org.json JSONObject tree into an Android Bundle by recursing through nested objects
 * and arrays. toBundle walks each key and picks a branch from the runtime type of the value. A
 * JSON array is typed by its first element and handed to one of the private array converters,
 * which then check every element against that type. toBundleArray and toArrayContainingArrays call
 * back into toBundle and into each other, so nesting of any depth is handled by mutual recursion.
 * A value outside the supported types stops the whole conversion with a JSONException.
 */
package com.amazon.retailsearchssnap.util;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Utility class.
 */
public final class JSONUtil
{
    /**
     * Private because every member is static, so the class is never instantiated.
     */
    private JSONUtil()
    {
    }

    /**
     * Convert a JSONObject to a Bundle
     * @param jsonObject jsonObject to convert
     * @return jsonObject converted to a bundle
     * @throws JSONException if json validation fails.
     */
    public static Bundle toBundle(final JSONObject jsonObject)
        throws JSONException
    {
        final Bundle bundle = new Bundle();
        final Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext())
        {
            final String key = iterator.next();
            // Only String, Boolean, Integer, Double, JSONObject and JSONArray values are accepted.
            // Anything else, such as JSONObject.NULL or a Long, reaches the final else and throws.
            final Object value = jsonObject.get(key);

            if (value instanceof String)
            {
                bundle.putString(key, (String) value);
            }
            else if (value instanceof Boolean)
            {
                bundle.putBoolean(key, (Boolean) value);
            }
            else if (value instanceof Integer)
            {
                bundle.putInt(key, (Integer) value);
            }
            else if (value instanceof Double)
            {
                bundle.putDouble(key, (Double) value);
            }
            else if (value instanceof JSONObject)
            {
                // Nested objects recurse, so {"a":{"b":1}} becomes a Bundle whose "a" entry is a
                // Bundle holding the int 1 under "b".
                bundle.putBundle(key, toBundle((JSONObject) value));
            }
            else if (value instanceof JSONArray)
            {
                final JSONArray jsonArray = (JSONArray) value;

                // The element type is judged from index 0 alone, and opt returns null for an empty
                // array, so [] matches no branch and throws the invalid-type exception. For
                // example, [1, 2.5] picks toIntArray, which then throws at 2.5 because a Double is
                // not an Integer.
                if (jsonArray.opt(0) instanceof String)
                {
                    bundle.putStringArray(key, toStringArray(jsonArray));
                }
                else if (jsonArray.opt(0) instanceof Boolean)
                {
                    bundle.putBooleanArray(key, toBooleanArray(jsonArray));
                }
                else if (jsonArray.opt(0) instanceof Integer)
                {
                    bundle.putIntArray(key, toIntArray(jsonArray));
                }
                else if (jsonArray.opt(0) instanceof Double)
                {
                    bundle.putDoubleArray(key, toDoubleArray(jsonArray));
                }
                else if (jsonArray.opt(0) instanceof JSONObject)
                {
                    // An array of objects becomes a Bundle[], which can be stored as a Parcelable
                    // array because Bundle is Parcelable.
                    bundle.putParcelableArray(key, toBundleArray(jsonArray));
                }
                else if (jsonArray.opt(0) instanceof JSONArray)
                {
                    // An array of arrays becomes an Object[] whose entries are primitive arrays,
                    // Bundle arrays or further Object[]. Object[] is Serializable, hence
                    // putSerializable.
                    bundle.putSerializable(key, toArrayContainingArrays(jsonArray));
                }
                else
                {
                    throw new JSONException(String.format("The JSONArray %s contains an invalid type", jsonArray.toString()));
                }
            }
            else
            {
                // The message carries the text of the whole object, not only the value that
                // failed.
                throw new JSONException(String.format("The JSONObject %s contains an invalid type", jsonObject.toString()));
            }
        }
        return bundle;
    }

    /**
     * The array is sized from the JSON length and filled index by index. Any element that is not a
     * String throws, so mixed arrays are rejected rather than converted.
     */
    private static String[] toStringArray(final JSONArray jsonArray)
        throws JSONException
    {
        final String[] array = new String[jsonArray.length()];
        Object object;

        for (int i = 0; i < jsonArray.length(); i++)
        {
            object = jsonArray.get(i);

            if (object instanceof String)
            {
                array[i] = (String) object;
            }
            else
            {
                throw new JSONException(String.format("The JSONArray %s contains more than one type.", jsonArray
                    .toString()));
            }
        }

        return array;
    }

    /**
     * Same pattern as toStringArray: each Boolean is unboxed into the primitive array, and any
     * other element type throws.
     */
    private static boolean[] toBooleanArray(final JSONArray jsonArray)
        throws JSONException
    {
        final boolean[] array = new boolean[jsonArray.length()];
        Object object;

        for (int i = 0; i < jsonArray.length(); i++)
        {
            object = jsonArray.get(i);

            if (object instanceof Boolean)
            {
                array[i] = (Boolean) object;
            }
            else
            {
                throw new JSONException(String.format("The JSONArray %s contains more than one type.", jsonArray
                    .toString()));
            }
        }

        return array;
    }

    /**
     * Only Integer elements are accepted. A Double such as 2.5 or a Long at any index throws "more
     * than one type".
     */
    private static int[] toIntArray(final JSONArray jsonArray)
        throws JSONException
    {
        final int[] array = new int[jsonArray.length()];
        Object object;

        for (int i = 0; i < jsonArray.length(); i++)
        {
            object = jsonArray.get(i);

            if (object instanceof Integer)
            {
                array[i] = (Integer) object;
            }
            else
            {
                throw new JSONException(String.format("The JSONArray %s contains more than one type.", jsonArray
                    .toString()));
            }
        }

        return array;
    }

    /**
     * Integers are not widened here. [1.5, 3] reaches this method because index 0 is a Double, and
     * then throws at 3 because it is an Integer.
     */
    private static double[] toDoubleArray(final JSONArray jsonArray)
        throws JSONException
    {
        final double[] array = new double[jsonArray.length()];
        Object object;

        for (int i = 0; i < jsonArray.length(); i++)
        {
            object = jsonArray.get(i);

            if (object instanceof Double)
            {
                array[i] = (Double) object;
            }
            else
            {
                throw new JSONException(String.format("The JSONArray %s contains more than one type.", jsonArray
                    .toString()));
            }
        }

        return array;
    }

    /**
     * Each element goes through toBundle, so an exception raised by nested content propagates
     * unchanged out of this loop.
     */
    private static Bundle[] toBundleArray(final JSONArray jsonArray)
        throws JSONException
    {
        final Bundle[] array = new Bundle[jsonArray.length()];
        Object object;

        for (int i = 0; i < jsonArray.length(); i++)
        {
            object = jsonArray.get(i);

            if (object instanceof JSONObject)
            {
                array[i] = toBundle((JSONObject) object);
            }
            else
            {
                throw new JSONException(String.format("The JSONArray %s contains more than one type.", jsonArray
                    .toString()));
            }
        }

        return array;
    }

    /**
     * Every element must itself be a JSONArray. Each inner array is dispatched by its own first
     * element, so siblings may differ: [["a"],[1,2]] becomes {String[]{"a"}, int[]{1,2}}.
     */
    private static Object[] toArrayContainingArrays(final JSONArray jsonArrayContainingArrays)
        throws JSONException
    {
        final Object[] arrayContainingArrays = new Object[jsonArrayContainingArrays.length()];
        Object object;
        JSONArray jsonArray;

        for (int i = 0; i < jsonArrayContainingArrays.length(); i++)
        {
            object = jsonArrayContainingArrays.get(i);

            if (object instanceof JSONArray)
            {
                jsonArray = (JSONArray) object;
            }
            else
            {
                throw new JSONException(String.format("The JSONArray %s contains more than one type.",
                    jsonArrayContainingArrays.toString()));
            }

            // An empty inner array matches no branch and throws, and the message reports the outer
            // array rather than the empty one.
            if (jsonArray.opt(0) instanceof String)
            {
                arrayContainingArrays[i] = toStringArray(jsonArray);
            }
            else if (jsonArray.opt(0) instanceof Boolean)
            {
                arrayContainingArrays[i] = toBooleanArray(jsonArray);
            }
            else if (jsonArray.opt(0) instanceof Integer)
            {
                arrayContainingArrays[i] = toIntArray(jsonArray);
            }
            else if (jsonArray.opt(0) instanceof Double)
            {
                arrayContainingArrays[i] = toDoubleArray(jsonArray);
            }
            else if (jsonArray.opt(0) instanceof JSONObject)
            {
                arrayContainingArrays[i] = toBundleArray(jsonArray);
            }
            else if (jsonArray.opt(0) instanceof JSONArray)
            {
                // Deeper nesting recurses, giving an Object[] inside the Object[].
                arrayContainingArrays[i] = toArrayContainingArrays(jsonArray);
            }
            else
            {
                throw new JSONException(String.format("The JSONArray %s contains an invalid type.",
                    jsonArrayContainingArrays.toString()));
            }
        }

        return arrayContainingArrays;
    }
}
