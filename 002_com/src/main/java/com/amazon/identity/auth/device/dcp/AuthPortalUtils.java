/*
 * Fills the inherited endpoint map with host names for the NA, EU and FE regions when the class is
 * initialized.
 */
package com.amazon.identity.auth.device.dcp;

import com.amazon.identity.auth.device.api.authorization.Region;

public class AuthPortalUtils extends AbstractAuthPortalUtils {
    static {
        sEndpointMap.put(Region.NA, "na.account.amazon.com");
        sEndpointMap.put(Region.EU, "eu.account.amazon.com");
        sEndpointMap.put(Region.FE, "apac.account.amazon.com");
    }
}
