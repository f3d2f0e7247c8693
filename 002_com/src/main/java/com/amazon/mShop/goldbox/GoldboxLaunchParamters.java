package com.amazon.mShop.goldbox;

/**
 * Object holding the parameters for launching goldbox
 */
public class GoldboxLaunchParamters {

    /**
     * All three values are stored as given with no null check, so any getter may return null.
     */
    private String mDealType;
    private String mCategory;
    private String mTitle;

    /**
     * Constructs GoldboxLaunchParamters from the given properties
     * @param dealType the value for the deal type property
     * @param category the value for the category property
     * @param title the value for the title property
     */
    public GoldboxLaunchParamters(String dealType, String category, String title)  {
        mDealType = dealType;
        mCategory = category;
        mTitle = title;
    }

    public String getDealType() {
        return mDealType;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getTitle() {
        return mTitle;
    }
}
