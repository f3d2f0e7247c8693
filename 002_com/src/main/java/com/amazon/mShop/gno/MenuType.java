package com.amazon.mShop.gno;

/**
 * Menu types for navigation menu.
 */
public enum MenuType {
    /**
     * Treatment values must be unique, because the first match wins.
     */
    DEFAULT("C", "nav_exp_nm_c"),
    NEW_STYLE("T1", "nav_exp_nm_t1"),
    NEW_STYLE_CONSOLIDATED("T2", "nav_exp_nm_t2");

    /** The treatment value of weblab. */
    private final String mTreatmentValue;

    /**
     * Implicit marker for analytics.
     */
    private final String mRefmarker;

    /**
     * Constructor.
     *
     * @param treatmentValue the treatment value
     * @param refMarker the refmarker
     */
    private MenuType(final String treatmentValue, final String refMarker) {
        mTreatmentValue = treatmentValue;
        mRefmarker = refMarker;
    }

    /**
     * Gets the treatment value of the weblab for current menu type.
     *
     * @return the treatment value
     */
    public String getTreatmentValue() {
        return mTreatmentValue;
    }

    /**
     * Gets the refmarker for current menu type.
     *
     * @return the refmarker
     */
    public String getRefmarker() {
        return mRefmarker;
    }

    /**
     * Gets menu type using weblab treatment value.
     *
     * @param treatmentValue the treatment value
     * @return the menu type for given treatment
     */
    public static MenuType menuTypeForTreatment(final String treatmentValue) {
        for (MenuType menuType : MenuType.values()) {
            // Matching ignores case, so "t1" gives NEW_STYLE. A null or unknown treatment falls
            // back to DEFAULT.
            if (menuType.getTreatmentValue().equalsIgnoreCase(treatmentValue)) {
                return menuType;
            }
        }
        return DEFAULT;
    }
}
