/*
 * Describes which sunset experience to show: its type, the forced and critical flags, and an
 * optional custom activity and message URL. Values are either copied from a SunsetConfigRule or
 * given directly.
 */
package com.amazon.mShop.sunsetting.model;

/**
 * Configuration for a Sunset Experience.
 * The experience that needs to be shown on a sunset event is given by the <code>experienceType</code>.
 */
public class SunsetExperience {

    /**
     * The no-argument constructor leaves the type as "pass", both flags false, and no custom
     * activity or URL.
     */
    private String mExperienceType = "pass";
    private boolean mForced;
    private boolean mCritical;
    private String mCustomActivity;
    private String mCustomMessageUrl;

    public SunsetExperience() {
    }

    public SunsetExperience(
            final String experienceType,
            final boolean forced,
            final boolean critical,
            final String customActivity,
            final String customMessageUrl
    ) {
        mExperienceType = experienceType;
        mForced = forced;
        mCritical = critical;
        mCustomActivity = customActivity;
        mCustomMessageUrl = customMessageUrl;
    }

    public SunsetExperience(final SunsetConfigRule configRule) {
        // The rule's Boolean getters are backed by primitives, so unboxing them here cannot hit
        // null.
        this(configRule.getExperienceType(), configRule.getForced(), configRule.getCritical(), configRule.getCustomActivity(), configRule.getCustomMessageUrl());
    }

    public SunsetExperience(
            final String experienceType,
            final boolean forced,
            final boolean critical
    ) {
        this(experienceType, forced, critical, null, null);
    }

    /*
     * Returns the type of sunset experience that needs to be shown.
     */
    public String getExperienceType() {
        return mExperienceType;
    }

    public boolean isForced() {
        return mForced;
    }

    public boolean isCritical() {
        return mCritical;
    }

    /**
     * Case-insensitive match against the enum names UPGRADE, PASS and OSSUNSET. For example,
     * "Upgrade" and "pass" return true, while any other text or null returns false.
     */
    public static boolean isExperienceTypeSupported(final String experienceType) {
        boolean found = false;
        for (final ExperienceType sunsetExperienceType : ExperienceType.values()) {
            if (sunsetExperienceType.name().equalsIgnoreCase(experienceType)) {
                found = true;
                break;
            }
        }
        return found;
    }

    private enum ExperienceType {
        UPGRADE, PASS, OSSUNSET
    }


}
