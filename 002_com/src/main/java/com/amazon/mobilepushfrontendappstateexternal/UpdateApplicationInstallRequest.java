/*
 * Carries the fields of a request that updates an application install: the install id,
 * marketplace, locale, OS notification state, sequence number, and the application and push
 * information. It is a mutable bean used as both a client input and a client output type. Callers
 * fill it through setters, and nothing is checked when a value is set, so any field may be left
 * null. hashCode and equals cover the same seven fields, so a field added here must be added to
 * both to keep equal requests hashing alike.
 */
package com.amazon.mobilepushfrontendappstateexternal;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;
import com.amazon.KiangService.ApplicationInformation;
import com.amazon.KiangService.PushInformation;

public class UpdateApplicationInstallRequest implements ClientInput, ClientOutput {
    /**
     * A seed derived from the fully qualified class name, computed once and mixed into every
     * hashCode.
     */
    private static final int classNameHashCode = Helper.hash("com.amazon.mobilepushfrontendappstateexternal.UpdateApplicationInstallRequest");
    private ApplicationInformation applicationInformation;
    private String applicationInstallId;
    private String localeId;
    private String marketplaceId;
    private String osNotificationState;
    private PushInformation pushInformation;
    /**
     * Boxed so it stays null when never set, rather than defaulting to zero as an int would.
     */
    private Integer sequenceNumber;

    public String getMarketplaceId() {
        return this.marketplaceId;
    }

    public void setMarketplaceId(String marketplaceId) {
        this.marketplaceId = marketplaceId;
    }

    public String getApplicationInstallId() {
        return this.applicationInstallId;
    }

    public void setApplicationInstallId(String applicationInstallId) {
        this.applicationInstallId = applicationInstallId;
    }

    public PushInformation getPushInformation() {
        return this.pushInformation;
    }

    public void setPushInformation(PushInformation pushInformation) {
        this.pushInformation = pushInformation;
    }

    public String getLocaleId() {
        return this.localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    public ApplicationInformation getApplicationInformation() {
        return this.applicationInformation;
    }

    public void setApplicationInformation(ApplicationInformation applicationInformation) {
        this.applicationInformation = applicationInformation;
    }

    public Integer getSequenceNumber() {
        return this.sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getOsNotificationState() {
        return this.osNotificationState;
    }

    public void setOsNotificationState(String osNotificationState) {
        this.osNotificationState = osNotificationState;
    }

    @Override
    public int hashCode() {
        // Lists the same seven fields that equals compares, so objects that equals treats as equal
        // produce the same hash.
        return Helper.hash(classNameHashCode, this.marketplaceId, this.applicationInstallId, this.pushInformation,
                this.localeId, this.applicationInformation, this.sequenceNumber, this.osNotificationState);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof UpdateApplicationInstallRequest) {
            UpdateApplicationInstallRequest rhs = (UpdateApplicationInstallRequest) obj;
            // Stops at the first field that differs; an argument of another type, or null, leaves
            // result false.
            result = Helper.equals(this.marketplaceId, rhs.marketplaceId) && Helper.equals(this.applicationInstallId, rhs.applicationInstallId) && Helper.equals(this.pushInformation, rhs.pushInformation) && Helper.equals(this.localeId, rhs.localeId) && Helper.equals(this.applicationInformation, rhs.applicationInformation) && Helper.equals(this.sequenceNumber, rhs.sequenceNumber) && Helper.equals(this.osNotificationState, rhs.osNotificationState);
        }

        return result;
    }
}
