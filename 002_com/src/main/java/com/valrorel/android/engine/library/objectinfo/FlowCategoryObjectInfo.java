/*
 * Turns an engine result and its alternatives into a list of categories by parsing each one's tag
 * as JSON holding display_name and url. The main result's category comes first, then the
 * alternatives in engine order. Tags that are null, malformed or lack either key are skipped, so
 * the list can be empty.
 */
package com.valrorel.android.engine.library.objectinfo;

import android.util.Log;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;
import com.a9.vs.mobile.library.impl.jni.VectorOfObjectInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowCategoryObjectInfo extends FlowObjectInfo {
    private List<Category> categories;

    public FlowCategoryObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
        if (objectInfo != null) {
            categories = new ArrayList<>();
            Category c = parseJsonToCategory(objectInfo.getTag());
            if (c != null) {
                categories.add(c);
            }
            VectorOfObjectInfo alternateObjectInfoList = objectInfo.getAlternatives();
            for (int i = 0; i < alternateObjectInfoList.size(); i++) {
                ObjectInfo alternateObjectInfo = alternateObjectInfoList.get(i);
                c = parseJsonToCategory(alternateObjectInfo.getTag());
                if (c != null) {
                    categories.add(c);
                }
            }
        } else {
            Log.e("FlowCategoryObjectInfo", "Null ObjectInfo");
        }
    }

    /**
     * Returns null for a null tag, for JSON without both display_name and url, or on a parse
     * error, which is logged. For example, {"display_name":"Shoes","url":"u"} gives
     * Category("Shoes", "u").
     */
    private Category parseJsonToCategory(String json) {
        Category retCategory = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("display_name") && jsonObject.has("url")) {
                    retCategory = new Category(jsonObject.getString("display_name"),
                            jsonObject.getString("url"));
                }
            } catch (JSONException e) {
                Log.e("FlowCategoryObjectInfo", "Error", e);
            }
        }
        return retCategory;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object's
     * categories.
     */
    public List<Category> getCategories() {
        return categories;
    }

    /**
     * A pair of display name and url taken straight from the tag's JSON strings, with no setters.
     */
    public static class Category {
        private String displayName;
        private String url;

        public Category(String displayName, String url) {
            this.displayName = displayName;
            this.url = url;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getUrl() {
            return url;
        }
    }
}
