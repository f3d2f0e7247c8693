package com.amazon.mShop.bottomTabs;

/**
 * Enum class representing Bottom Tabs.
 */
public enum BottomTabStack {
    HOME ("hm"),
    ME ("me"),
    CART ("ct"),
    HAMBURGER ("mn"),
    CONTEXT_SWITCHER ("cs"),
    INSPIRE ("ip"),
    BUY_AGAIN_T1 ("ba_t1"),
    BUY_AGAIN_T2 ("ba_t2");

    // Unique id to be added to NAME so that subsequent creation of groups don't
    // error out.
    // DO NOT CHANGE THE VARIABLE LOCATION as this variable should be defined before the rest
    // of the variables
    public static int sUniqueId = 0;

    // Bottom tabs group name
    public static String NAME = "bottomTabs_"+BottomTabStack.sUniqueId;

    private final String mId;

    /**
     * Updates the sUniqueId and end result is the name of the bottom tabs group will be changed.
     * This should be called from createNavigationGroup only
     */
    static void generateNewGroupName() {
        // The first call yields "bottomTabs_1". The counter only grows, so each new group gets a
        // name not used before in this process.
        BottomTabStack.sUniqueId++;
        BottomTabStack.NAME = "bottomTabs_" + BottomTabStack.sUniqueId;
    }

    /**
     * Utility to get BottomTabStack enum from its name
     * @param id Name of the stack for which enum needs to be received
     * @return the value from the enum class
     */
    public static BottomTabStack getStack(String id) {
        // Matches the enum name such as "HOME", not the short id such as "hm". An unknown or null
        // argument returns null.
        BottomTabStack result = null;
        BottomTabStack[] values = BottomTabStack.values();
        for (BottomTabStack value : values) {
            if (value.name().equals(id)) {
                result = value;
                break;
            }
        }
        return result;
    }

    /**
     * mId is the short code that selectTab sends as "id" in navigation origin metadata.
     */
    BottomTabStack(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
