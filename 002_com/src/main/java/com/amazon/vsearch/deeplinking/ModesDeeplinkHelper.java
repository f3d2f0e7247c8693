/*
 * Decides whether a launch counts as a deep link into modes, and holds the string keys used with
 * such links. A launch qualifies only when its click-stream origin equals the view-it deep-link
 * origin tag and the weblab check passes.
 */
package com.amazon.vsearch.deeplinking;

import android.text.TextUtils;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

public class ModesDeeplinkHelper {
    public static final String DEEPLINK_REFMARKER_KEY = "ref";
    public static final String DEEPLINK_MODE_KEY = "modes";
    public static final String DEEPLINK_MODE_ARVIEW = "arview";
    public static final String ARVIEW_ASIN = "arasin";
    public static final String KEY_ASIN = "KEY_ASIN";


    /**
     * A null or empty origin returns false without comparing against the tag.
     */
    private static boolean isFromDeeplink (String clickStreamTagOrigin) {
        boolean isFromDeeplink = false;
        if (!TextUtils.isEmpty(clickStreamTagOrigin)) {
            isFromDeeplink = clickStreamTagOrigin.equals(ClickStreamTag.ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_DEEP_LINK.getTag());
        }

        return isFromDeeplink;
    }

    public static boolean isDeeplinkEnabled (String clickStreamTagOrigin) {
        // The && short-circuits, so a ModesWeblabHelper is created, once per call, only when the
        // origin matches.
        return isFromDeeplink(clickStreamTagOrigin) && new ModesWeblabHelper().isDeeplinkIntoModesEnabled();
    }
}
