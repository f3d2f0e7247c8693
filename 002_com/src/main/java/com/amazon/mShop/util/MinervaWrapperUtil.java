package com.amazon.mShop.util;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Records the app's ref markers as metric events.
 */
public final class MinervaWrapperUtil {

    static final String REF_MARKER_GROUP_ID = "mshop_android_ref_markers";
    static final String REF_MARKER_SCHEMA_ID = "ref_marker";
    private static final MinervaWrapperUtil INSTANCE = new MinervaWrapperUtil();

    private MinervaWrapperUtil() {
    }

    public static MinervaWrapperUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Records the ref marker with the app's version and marketplace.
     *
     * @param pageType    the page the marker was seen on, or null
     * @param subPageType the part of the page, or null
     */
    public void logRefMarker(final String refMarker, final String pageType, final String subPageType) {
        final MinervaWrapperService service = ShopKitProvider.getService(MinervaWrapperService.class);
        final MinervaWrapperMetricEvent event = service.createMetricEvent(REF_MARKER_GROUP_ID, REF_MARKER_SCHEMA_ID);
        event.addString("refMarker", refMarker);
        if (pageType != null) {
            event.addString("pageType", pageType);
        }
        if (subPageType != null) {
            event.addString("subPageType", subPageType);
        }
        event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        event.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
        service.recordMetricEvent(event);
    }
}
