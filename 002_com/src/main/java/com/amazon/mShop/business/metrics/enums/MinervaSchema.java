package com.amazon.mShop.business.metrics.enums;

/**
 * The metric schemas the business features record under, each a group id and a schema id.
 */
public enum MinervaSchema {
    DEEPLINKING("ab_mshop_android", "ab_deeplinking"),
    AMAZON_BUSINESS_ANDROID("ab_mshop_android", "ab_business_android"),
    APP_PROMO_LAUNCH_AB_APP("ab_mshop_android", "ab_app_promo_launch");

    private final String mGroupId;
    private final String mSchemaId;

    MinervaSchema(String groupId, String schemaId) {
        mGroupId = groupId;
        mSchemaId = schemaId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getSchemaId() {
        return mSchemaId;
    }
}
