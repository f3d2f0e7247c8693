/*
 * Image-match result that files the matched ids by entity type and reads an optional promotion
 * from the tag. ASIN ids go to asins and UCSKU ids to ucskus; the other list stays null, and for
 * any other type both do. A tag that parses as JSON becomes an ImageMatchPromotion.
 */
package com.valrorel.android.engine.library.objectinfo;

import android.text.TextUtils;
import android.util.Log;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;
import com.valrorel.android.engine.models.ImageMatchPromotion;

import java.util.List;

import org.json.JSONObject;

public class FlowImageMatchObjectInfo extends FlowObjectInfo {
    private List<String> asins;
    private List<String> ucskus;
    private String uniqueId;
    private ImageMatchPromotion promotion;

    public FlowImageMatchObjectInfo(ObjectInfo objectInfo) {
        super(objectInfo);
        String entityType = objectInfo.getEntityType();
        if ("ASIN".equals(entityType)) {
            asins = getContentIds(objectInfo);
        } else if ("UCSKU".equals(entityType)) {
            ucskus = getContentIds(objectInfo);
        }
        uniqueId = objectInfo.getUniqueID();
        checkAndParseForPromotion(objectInfo.getTag());
    }

    /**
     * A missing key or wrong value type throws and is logged, but promotion is assigned before the
     * reads, so it can stay set with some fields unfilled. isPromotion still needs a non-empty
     * url.
     */
    private void checkAndParseForPromotion(String tag) {

        if (!TextUtils.isEmpty(tag)) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                promotion = new ImageMatchPromotion();
                promotion.setUrl(jsonObject.getString("url"));
                promotion.setDisplayName(jsonObject.getString("display-name"));
                promotion.setLaunchImmediately(jsonObject.getBoolean("launch-immediately"));

            } catch (Exception e) {
                Log.e("FlowImageMatchObjectInfo", e.getMessage(), e);
            }
        }
    }

    public List<String> getAsins() {
        return asins;
    }

    public List<String> getUCSKUs() {
        return ucskus;
    }

    /**
     * The main content is inserted at index 0, ahead of the alternatives. For example, content A
     * with alternatives B and C gives [A, B, C].
     */
    private static List<String> getContentIds(ObjectInfo objectInfo) {
        List<String> contentIdList =
                getListOfAlternatives(objectInfo.getAlternatives());
        contentIdList.add(0, objectInfo.getContent());
        return contentIdList;
    }

    public boolean isPromotion() {
        return promotion != null && !TextUtils.isEmpty(promotion.getUrl());
    }

    public ImageMatchPromotion getPromotion() {
        return promotion;
    }

}
