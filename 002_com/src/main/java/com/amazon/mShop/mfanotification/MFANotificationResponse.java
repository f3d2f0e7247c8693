package com.amazon.mShop.mfanotification;

import com.google.gson.annotations.SerializedName;

/**
 * Representation of MFA notification response
 */
public class MFANotificationResponse {

    @SerializedName("action_display_string")
    private String mActionDisplayString;

    @SerializedName("action_url")
    private String mActionUrl;

    /**
     * Starts at 0.0, so a response built without JSON, as for an empty 204 reply, reports zero
     * pending orders unless the JSON supplies a value.
     */
    @SerializedName("pending_order_count")
    private Double mPendingOrderCount = 0.0D;

    @SerializedName("primary_display_string")
    private String mPrimaryDisplayString;

    @SerializedName("secondary_display_string")
    private String mSecondaryDisplayString;

    // Note: this field will be set in MFANotificationServiceImpl
    // Default set to false
    private boolean misActionRequired = false;

    /**
     * Return if action is required on the notification
     */
    public boolean isActionRequired() {
        // True only for responses parsed from a 200 reply. An empty 204 reply leaves it false.
        return misActionRequired;
    }

    /**
     * Set if action is required on the notification
     */
    public void setActionRequired(boolean isActionRequired) {
        this.misActionRequired = isActionRequired;
    }

    /**
     * Return the primary display string
     */
    public String getPrimaryDisplayString() {
        return mPrimaryDisplayString;
    }

    /**
     * Return the action display string
     */
    public String getActionDisplayString() {
        return mActionDisplayString;
    }

    /**
     * Return the action url
     */
    public String getActionUrl() {
        return mActionUrl;
    }

}
