/*
 * Holds the fields describing one app install for registration, as a mutable bean with getters and
 * setters. hashCode and equals compare every field by content through Helper, so two instances
 * built from the same values are equal and hash alike. A hash of the class name is mixed into
 * hashCode, so an instance of another model class holding the same values will likely hash
 * differently.
 */
package com.amazon.KiangService;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.Map;

/**
 * The app install that the device registration service registers: the device, the OS, the app and
 * its metadata. Equality and hash cover every field; any may be null.
 */
public class ApplicationInformation {
    /**
     * Computed once when the class loads, from the class name; hashCode passes it as the first
     * value.
     */
    private static final int classNameHashCode = Helper.hash("com.amazon.KiangService.ApplicationInformation");
    private String ubid;
    private String hardwareIdentifier;
    private String osIdentifier;
    private String osVersion;
    private String applicationIdentifier;
    private String applicationVersion;
    private String associateTag;
    /**
     * Compared by map equality through deepEquals, so entry order does not matter. The setter
     * stores the caller's map as passed, so later changes to that map show here and change the
     * hash.
     */
    private Map<String, String> appMetaData;
    /**
     * Nested model whose own equals and hashCode take part in this class's equality and hash.
     */
    private DeviceUniqueID deviceUniqueId;

    public String getUbid() {
        return this.ubid;
    }

    public void setUbid(String ubid) {
        this.ubid = ubid;
    }

    public String getHardwareIdentifier() {
        return this.hardwareIdentifier;
    }

    public void setHardwareIdentifier(String hardwareIdentifier) {
        this.hardwareIdentifier = hardwareIdentifier;
    }

    public String getOsIdentifier() {
        return this.osIdentifier;
    }

    public void setOsIdentifier(String osIdentifier) {
        this.osIdentifier = osIdentifier;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getApplicationIdentifier() {
        return this.applicationIdentifier;
    }

    public void setApplicationIdentifier(String applicationIdentifier) {
        this.applicationIdentifier = applicationIdentifier;
    }

    public String getApplicationVersion() {
        return this.applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getAssociateTag() {
        return this.associateTag;
    }

    public void setAssociateTag(String associateTag) {
        this.associateTag = associateTag;
    }

    public Map<String, String> getAppMetaData() {
        return this.appMetaData;
    }

    public void setAppMetaData(Map<String, String> appMetaData) {
        this.appMetaData = appMetaData;
    }

    public DeviceUniqueID getDeviceUniqueId() {
        return this.deviceUniqueId;
    }

    public void setDeviceUniqueId(DeviceUniqueID deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    @Override
    public int hashCode() {
        // Argument order matters because deepHashCode folds the array element by element, so
        // reordering the values changes every hash; a null field contributes 0.
        return Helper.hash(classNameHashCode, this.ubid, this.hardwareIdentifier, this.osIdentifier, this.osVersion, this.applicationIdentifier, this.applicationVersion, this.associateTag, this.appMetaData, this.deviceUniqueId);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false before the cast.
        if (!(obj instanceof ApplicationInformation)) {
            return false;
        }
        ApplicationInformation rhs = (ApplicationInformation) obj;
        // Stops at the first field that differs; two nulls in the same field count as equal under
        // deepEquals.
        return Helper.equals(this.ubid, rhs.ubid)
                && Helper.equals(this.hardwareIdentifier, rhs.hardwareIdentifier)
                && Helper.equals(this.osIdentifier, rhs.osIdentifier)
                && Helper.equals(this.osVersion, rhs.osVersion)
                && Helper.equals(this.applicationIdentifier, rhs.applicationIdentifier)
                && Helper.equals(this.applicationVersion, rhs.applicationVersion)
                && Helper.equals(this.associateTag, rhs.associateTag)
                && Helper.equals(this.appMetaData, rhs.appMetaData)
                && Helper.equals(this.deviceUniqueId, rhs.deviceUniqueId);
    }
}
