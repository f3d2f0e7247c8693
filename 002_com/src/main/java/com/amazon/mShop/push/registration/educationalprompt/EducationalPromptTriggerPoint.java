package com.amazon.mShop.push.registration.educationalprompt;

/**
 * Where the push educational prompt may be shown. The SSNAP value travels to the prompt as its
 * "triggerPoint" launch option and comes back in its events; Invalid marks a page that is none of
 * them.
 */
public enum EducationalPromptTriggerPoint {
    AppStart("app_start"),
    Gateway("gateway"),
    ThankYouPage("thank_you_page"),
    NotificationSettings("notification_settings"),
    Invalid("invalid");

    private final String mSsnapValue;

    EducationalPromptTriggerPoint(final String ssnapValue) {
        mSsnapValue = ssnapValue;
    }

    /**
     * @return the trigger point with the given SSNAP value, or null when there is none.
     */
    public static EducationalPromptTriggerPoint fromSSNAPValue(final String ssnapValue) {
        for (EducationalPromptTriggerPoint triggerPoint : values()) {
            if (triggerPoint.mSsnapValue.equals(ssnapValue)) {
                return triggerPoint;
            }
        }
        return null;
    }

    public String toSSNAPValue() {
        return mSsnapValue;
    }

    public String toMetricSuffix() {
        return name();
    }

    public String toSharedPreferencesSuffix() {
        return mSsnapValue.toUpperCase(java.util.Locale.US);
    }

    public boolean isValid() {
        return this != Invalid;
    }
}
