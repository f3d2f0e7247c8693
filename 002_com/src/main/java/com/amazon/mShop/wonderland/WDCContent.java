package com.amazon.mShop.wonderland;

import com.amazon.mShop.wonderland.model.WonderlandData;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * One Wonderland card as the Wonderland dynamic content (WDC) hands it to a SSNAP page: the
 * fields a page needs to show the card and to follow it.
 */
public class WDCContent {
    private final WonderlandData mData;

    public WDCContent(WonderlandData data) {
        mData = data;
    }

    public WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putString("imageUrl", mData.getImageUrl());
        map.putString("backgroundColor", mData.getBackgroundColor());
        map.putString("a11yString", mData.getA11yString());
        map.putString("landingPageUrl", mData.getLandingPageUrl());
        map.putString("refmarker", mData.getRefmarker());
        map.putInt("cardOrder", mData.getCardOrder());
        return map;
    }
}
