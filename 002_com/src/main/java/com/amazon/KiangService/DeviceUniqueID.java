package com.amazon.KiangService;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * An identifier of the device, with its type (such as "UDID"). Equality and hash cover every
 * field; any may be null.
 */
public class DeviceUniqueID {
    private static final int classNameHashCode = Helper.hash("com.amazon.KiangService.DeviceUniqueID");
    private String type;
    private String value;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode, this.type, this.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeviceUniqueID)) {
            return false;
        }
        DeviceUniqueID rhs = (DeviceUniqueID) obj;
        return Helper.equals(this.type, rhs.type)
                && Helper.equals(this.value, rhs.value);
    }
}
