/*
 * Converts Intent extras to JSON and back, and converts Intent categories to a JSON array. The
 * static toJSON overloads wrap their input in an instance and call toJSONObject or toJSONArray,
 * while populateExtrasFromJSON reverses toJSONObject. Only String, Boolean, Integer, Long, Double
 * and String array values are carried, and other types are dropped without notice in both
 * directions.
 */
package com.amazon.mas.client.download.service;

import android.os.Bundle;

import com.amazon.logging.Logger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities for Intent Extras
 */
public class ExtrasUtils {
	
	private static final Logger LOG = Logger.getLogger(ExtrasUtils.class);

	/**
	 * Packages a Bundle's contents into a JSON object.
	 */
	public static JSONObject toJSON(final Bundle extras) {
		return new ExtrasUtils(extras).toJSONObject();
	}
	
	/**
	 * Packages Intent categories into a JSON array.
	 */
	public static JSONArray toJSON(final Set<String> categories) {
		return new ExtrasUtils(null, categories).toJSONArray();
	}
	
	/**
	 * Populates a bundle from a JSON object, which is presumably created by {@link #toJSON}.
	 */
	public static void populateExtrasFromJSON(final Bundle extras, 
			final JSONObject json) {
		
        for (Iterator<?> keys = json.keys(); keys.hasNext();) {
        	// The try sits inside the loop, so a JSONException on one key is logged and the
        	// remaining keys are still copied.
        	try {
	            String key = (String) keys.next();
	
	            Object value = json.get(key);
	            if (value instanceof String) {
	                extras.putString(key, (String) value);
	            } else if (value instanceof Boolean) {
	                extras.putBoolean(key, (Boolean) value);
	            } else if (value instanceof Integer) {
	                extras.putInt(key, (Integer) value);
	            } else if (value instanceof Long) {
	                extras.putLong(key, (Long) value);
	            } else if (value instanceof Double) {
	                extras.putDouble(key, (Double) value);
	            } else if (value instanceof JSONArray) {
	                // Every JSON array becomes a String array because each element is read through
	                // optString, so a number element such as 5 is stored as the string "5".
	                JSONArray jval = (JSONArray) value;
	                String[] values = new String[jval.length()];
	                for (int i = 0; i < jval.length(); i++) {
	                    values[i] = jval.optString(i);
	                }
	                extras.putStringArray(key, values);
	            }
        	} catch (JSONException ex) {
        		LOG.e("Exception trying to create bundle from json",
        				ex);
        	}
        }
	}
	
	
	public ExtrasUtils(final Bundle extras) {
		this(extras, null);
	}
	
	/**
	 * Either argument may be null: a null Bundle yields an empty JSON object, and null categories
	 * make toJSONArray return null.
	 */
	public ExtrasUtils(Bundle extras, Set<String> categories) {
		unfilteredExtras = extras;
		intentCategories = categories;
	}
	
	private final Bundle unfilteredExtras;
	private final Set<String> intentCategories;

	/**
	 * Creates a JSON representation of this Extras Bundle.
	 * Ignores any Extras that are internal (not meant to be shared)
	 * 
	 * @return The JSON representation of the Extras.
	 */
	public JSONObject toJSONObject() {
		ProfilerScope methodScope = Profiler.methodScopeStart(ExtrasUtils.class, "toJSONObject");
		try {
		    JSONObject result = new JSONObject();
		    
		    if (this.unfilteredExtras != null) {
		    	
		    	// Keys that start with this prefix are kept out of the output, so a key such as
		    	// MACS.downloadservice.x is skipped while any other key is serialized.
		    	final String internalKeyPrefix = "MACS.downloadservice.";
		    	for(final String key : this.unfilteredExtras.keySet()) {
					if (!key.startsWith(internalKeyPrefix)) {
						Object value = this.unfilteredExtras.get(key);
						this.serializeValueToJSON(key, value, result);
					}
				}
		    }
		    return result;
		} finally {
		    // Ending the profiler scope in finally closes it even when serialization throws.
		    Profiler.scopeEnd(methodScope);
		}
		
	}
	
	/**
	 * Creates a JSON array representation of the Intent categories.
	 * 
	 * @return The JSON representation of the Intent categories
	 */
	public JSONArray toJSONArray() {
		ProfilerScope methodScope = Profiler.methodScopeStart(ExtrasUtils.class, "toJSONArray");
		try {
			// Returns null rather than an empty array when no categories were given, and the
			// finally block still ends the profiler scope.
			if (this.intentCategories == null) return null;
		    JSONArray result = new JSONArray();
		    
		    for (final String cat : intentCategories) {
		    	result.put(cat);
		    }
		    return result;
		} finally {
		    Profiler.scopeEnd(methodScope);
		}
		
	}


	void serializeValueToJSON(final String key, final Object value,
			final JSONObject result) {
		ProfilerScope methodScope = Profiler.methodScopeStart(ExtrasUtils.class, "serializeValueToJSON");
		try {
			// A value of any other type, including null or an array other than String[], matches
			// neither branch and is left out of the result.
			if ((value instanceof String) || (value instanceof Boolean) 
					|| (value instanceof Integer) || (value instanceof Long)
					|| (value instanceof Double)) {
			    result.put(key, value);
			} else if (value instanceof String[]) {
			    JSONArray array = new JSONArray(Arrays.asList((Object[]) value));
			    result.put(key, array);
			}
		} catch (JSONException ex) {
			LOG.e(
					"Caught JSONException trying to populate JSON from Bundle", ex);
		} finally {
			Profiler.scopeEnd(methodScope);
		}
	}
	
	
}
