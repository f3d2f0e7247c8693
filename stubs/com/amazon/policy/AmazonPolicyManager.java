// Stand-in for Fire OS's device policy manager (README: Stand-ins): a device service that this machine
// does not have; no policy is set on it.
package com.amazon.policy;

import android.content.Context;

/** The device's policies, by name. */
public class AmazonPolicyManager {
    private AmazonPolicyManager() {
    }

    public static AmazonPolicyManager newInstance(Context context) {
        return new AmazonPolicyManager();
    }

    /** Every policy is unset: it has no attributes. */
    public Policy getPolicy(String name) {
        return new Policy(name);
    }
}
