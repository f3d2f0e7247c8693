package com.amazon.mcc.resources.service.updates.json;

import android.content.Context;

import com.amazon.mcc.resources.db.ResourceType;
import com.amazon.mcc.resources.db.ResourceVariation;
import com.amazon.mcc.resources.devicestate.DeviceCountryOfResidence;
import com.amazon.mcc.resources.devicestate.DeviceFamily;
import com.amazon.mcc.resources.devicestate.DeviceLanguage;
import com.amazon.mcc.resources.devicestate.DeviceMarketPlace;
import com.amazon.mcc.resources.devicestate.DeviceOrientation;
import com.amazon.mcc.resources.devicestate.DeviceProperty;
import com.amazon.mcc.resources.devicestate.DeviceRegion;
import com.amazon.mcc.resources.devicestate.DeviceScreenDensity;
import com.amazon.mcc.resources.devicestate.DeviceScreenSize;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A resource manifest: a JSON object whose "version" names its string set and whose "resources" list
 * the variations, each with its "id", "value", optional "type" (STRING or FILE, STRING by default),
 * "destination" of a file, and "properties" (by property name: marketplace, countryOfResidence,
 * screenSize, screenDensity, orientation, family, language, region) that the variation is for.
 */
public class Manifest {

    /** Where the manifest that ships with the application lies in its assets. */
    public static final String ASSETS_MANIFEST = "resources/manifest.json";

    private static final Object[][] PROPERTIES = {
            {"marketplace", DeviceMarketPlace.class}, {"countryOfResidence", DeviceCountryOfResidence.class},
            {"screenSize", DeviceScreenSize.class}, {"screenDensity", DeviceScreenDensity.class},
            {"orientation", DeviceOrientation.class}, {"family", DeviceFamily.class},
            {"language", DeviceLanguage.class}, {"region", DeviceRegion.class}};

    private final String version;

    private final ResourceDescriptor resourceDescriptor;

    /**
     * Parses a manifest.
     *
     * @param bytes the manifest's JSON text in UTF-8
     * @param fromAssets whether it ships with the application; only such a manifest may hold files,
     *            the others' file resources are left out
     * @throws JSONException if it is no manifest, or names an unknown type or property value
     */
    public Manifest(final byte[] bytes, final boolean fromAssets) throws JSONException {
        final JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        version = json.optString("version", null);
        final JSONArray resources = json.getJSONArray("resources");
        final List<ResourceVariation> variations = new ArrayList<ResourceVariation>(resources.length());
        for (int i = 0; i < resources.length(); i++) {
            final JSONObject resource = resources.getJSONObject(i);
            final ResourceType type;
            try {
                type = ResourceType.valueOf(resource.optString("type", ResourceType.STRING.name()));
            } catch (final IllegalArgumentException e) {
                throw new JSONException("Unknown resource type: " + resource.optString("type"));
            }
            if (type == ResourceType.FILE && !fromAssets) {
                continue;
            }
            variations.add(new ResourceVariation(resource.getString("id"), type, resource.getString("value"),
                    resource.optString("destination", null), readProperties(resource.optJSONObject("properties"))));
        }
        resourceDescriptor = new ResourceDescriptor(variations);
    }

    private static List<DeviceProperty> readProperties(final JSONObject json) throws JSONException {
        final List<DeviceProperty> properties = new ArrayList<DeviceProperty>();
        if (json == null) {
            return properties;
        }
        for (final Iterator<String> names = json.keys(); names.hasNext();) {
            final String name = names.next();
            Class<?> type = null;
            for (final Object[] property : PROPERTIES) {
                if (property[0].equals(name)) {
                    type = (Class<?>) property[1];
                }
            }
            if (type == null) {
                throw new JSONException("Unknown device property " + name);
            }
            try {
                properties.add((DeviceProperty) Enum.valueOf(type.asSubclass(Enum.class), json.getString(name)));
            } catch (final IllegalArgumentException e) {
                throw new JSONException("Unknown value of " + name + ": " + json.getString(name));
            }
        }
        return properties;
    }

    /**
     * Reads the manifest that ships in the application's assets.
     */
    public static Manifest readAssetsManifest(final Context context) throws IOException, JSONException {
        final InputStream in = context.getAssets().open(ASSETS_MANIFEST);
        try {
            return new Manifest(IOUtils.toByteArray(in), true);
        } finally {
            in.close();
        }
    }

    /**
     * @return the version of the manifest's string set, or null when it names none
     */
    public String getVersion() {
        return version;
    }

    public ResourceDescriptor getResourceDescriptor() {
        return resourceDescriptor;
    }
}
