/*
 * Exposes metric recording to React Native. recordMetricEvent reads the group and schema ids from
 * the incoming map, creates an event through the MinervaWrapperService fetched at construction,
 * lets the parser copy the remaining values into it, and records it.
 */
package com.amazon.mShop.minerva.ssnap;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

/**
 * React Native bridge module for MinervaWrapperService.
 */
@ReactModule(name = "MinervaWrapperModule")
public class MinervaWrapperServiceSSNAPModule extends ReactContextBaseJavaModule {
    private final MinervaWrapperService mMinervaWrapperService;
    private MinervaWrapperMetricEventParser mMinervaWrapperMetricEventParser;

    public MinervaWrapperServiceSSNAPModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mMinervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
        mMinervaWrapperMetricEventParser = new MinervaWrapperMetricEventParser();
    }

    protected void setMinervaWrapperMetricEventParser(final MinervaWrapperMetricEventParser minervaWrapperMetricEventParser){
        // Replaces the parser used by every later recordMetricEvent call.
        mMinervaWrapperMetricEventParser = minervaWrapperMetricEventParser;
    }

    @ReactMethod
    public void recordMetricEvent(final ReadableMap metricEvent) {
        String groupId = metricEvent.getString("metric_group_id");
        String schemaId = metricEvent.getString("schema_id");
        // The ids stay in the map passed to the parser, which ignores them because they match none
        // of its dict keys.
        MinervaWrapperMetricEvent event = mMinervaWrapperService.createMetricEvent(groupId, schemaId);
        mMinervaWrapperMetricEventParser.addValueToEvent(metricEvent, event);
        mMinervaWrapperService.recordMetricEvent(event);

    }
  @Override
  public String getName() {
    // Must match the name in @ReactModule, since JavaScript looks the module up by this string.
    return "MinervaWrapperModule";
  }
}
