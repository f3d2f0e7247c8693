/*
 * Maps device build-model strings to enum constants, each carrying a generation number and one or
 * more build models. Lookup scans the constants in declaration order and compares build models
 * case-insensitively.
 */
package com.amazon.mShop.firedevicecontext;

/**
 *  Fire device model enum with device attributes.
 */
public enum FireDeviceModel {

    GIZA(9, "KFGIWI"),
    THEBES(8, "KFTBWI"),
    MEMPHIS(8, "KFMEWI"),
    FORD(8, "KFFOWI"),
    SLOANE(8, "KFSLWI"),
    SATURN(7, "KFSAWI", "KFSAWA"),
    ARIEL(7, "KFARWI"),
    ASTON(7, "KFASWI"),
    APOLLO(6, "KFAPWI", "KFAPWA"),
    THOR(6, "KFTHWA", "KFTHWI"),
    SOHO(6, "KFSOWI"),
    JEM(5, "KFJWA", "KFJWI"),
    TATE(5, "KFTT"),
    OTTER2(5, "KFOT"),
    OTTER(4, "Kindle Fire");

    private int mGeneration;
    private String[] mBuildModels;

    /**
     * Varargs lets one constant cover several build models, as SATURN does with two.
     */
    private FireDeviceModel(int generation, String... buildModels) {
        mGeneration = generation;
        mBuildModels = buildModels;
    }

    /**
     * Returns the enum object by accepting its build model.
     */
    public static FireDeviceModel getDeviceModelByBuildModel(String buildModel) {
        // Returns the first constant holding a case-insensitive match, so "kfgiwi" gives GIZA;
        // input matching nothing, including null, falls through to null.
        for (FireDeviceModel deviceModel : FireDeviceModel.values()) {
            for (String deviceBuildModel : deviceModel.mBuildModels) {
                if (deviceBuildModel.equalsIgnoreCase(buildModel)) {
                    return deviceModel;
                }
            }
        }
        return null;
    }
}
