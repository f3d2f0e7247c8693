/*
 * Parses a logo-match result's JSON tag into a brand display name, image name, brand name, image
 * folder, string metrics and a have-product flag. When a key is absent, most fields stay null, the
 * folder falls back to the display name, and haveProduct defaults to true.
 */
package com.valrorel.android.engine.library.objectinfo;

import android.util.Log;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowLogoMatchObjectInfo extends FlowObjectInfo {
    private String displayName;
    private String imageName;
    private String amazonBrandName;
    private String imageDirectoryName;
    private HashMap<String, String> metrics;
    private boolean haveProduct;
    private String uniqueId;

    public FlowLogoMatchObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
        // Set before parsing, so haveProduct is still true if the JSON fails.
        haveProduct = true;
        uniqueId = objectInfo.getUniqueID();
        // A JSONException at any step is caught and logged, keeping the fields set before it and
        // leaving later ones at their defaults.
        try {
            JSONObject obj = new JSONObject(objectInfo.getTag());
            displayName = obj.has("displayedBrandName") ? obj.getString("displayedBrandName") : null;
            imageName = obj.has("imageName") ? obj.getString("imageName") : null;
            if (obj.has("amazonBrandName")) {
                String name = obj.getString("amazonBrandName");
                // An empty amazonBrandName is stored as null, the same as a missing key.
                name = name == null || name.isEmpty() ? null : name;
                amazonBrandName = name;
            }
            imageDirectoryName = obj.has("getImageFolderName") ? obj.getString("getImageFolderName") : displayName;
            metrics = new HashMap<>();
            if (obj.has("metrics")) {
                JSONObject jsonObject = obj.getJSONObject("metrics");
                Iterator<?> keys = jsonObject.keys();

                while(keys.hasNext()) {
                    String key = (String)keys.next();
                    // getString turns non-string metric values into text, so 3 is stored as "3".
                    metrics.put(key, jsonObject.getString(key));
                }
            }
            haveProduct = obj.has("haveProduct") ? obj.getBoolean("haveProduct") : true;
        } catch (JSONException e) {
            Log.e("FlowLogoMatchObjectInfo", "Error", e);
        }
    }

    public String getBrandDisplayName() {
        return displayName;
    }
}
