package com.a9.fez.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gson model of a category of the AR view's browse sheet, with the products loaded into it so far
 * (page by page, each ASIN once).
 */
public class ARCategoryContent {
    /** The category's name. */
    @SerializedName("content")
    public String content;

    @SerializedName("properties")
    public Properties properties;

    /** The products loaded so far. */
    public transient List<ARProductsContent> mProducts = new ArrayList<>();
    /** The last product page loaded. */
    public transient int mCurrentPage;
    /** The ASINs loaded so far. */
    public transient Set<String> mUniqueAsins = new HashSet<>();

    /** A category's title and where its products come from: a browse node or a specialty. */
    public static class Properties {
        @SerializedName("categoryTag")
        public String categoryTag;

        @SerializedName("browseNode")
        public String browseNode;

        @SerializedName("specialtyId")
        public String specialtyId;

        @SerializedName("maxDisplayCount")
        public int maxDisplayCount;
    }
}
