// Stand-in for Fire OS's device policy manager (README: Stand-ins): a device service that this machine
// does not have; no policy is set on it.
package com.amazon.policy;

import android.content.Intent;
import android.os.Bundle;

/** One device policy; none of its attributes is set. */
public class Policy {
    /** The texts of the device's dialog that asks for the policy's password. */
    public enum DialogData {
        TITLE, DESCRIPTION, SUMMARY
    }

    /** A set attribute's value. */
    public interface Attribute {
        boolean getBoolean();
    }

    private final String name;

    Policy(String name) {
        this.name = name;
    }

    /** No attribute is set on this device. */
    public Attribute getAttribute(String attribute) {
        return null;
    }

    /**
     * The intent of the device's screen that asks for the attribute's password. This device has none, so
     * no activity takes it.
     */
    public Intent getIntentForDeviceAdmin(String attribute, Bundle dialogData, boolean forResult) {
        return new Intent("com.amazon.policy.action.DEVICE_ADMIN")
                .putExtra("policy", name).putExtra("attribute", attribute).putExtra("dialogData", dialogData);
    }
}
