/*
 * Holds lookup tables keyed by region. The endpoint map starts empty here and is filled by
 * subclass static initializers. getAssocHandle falls back to the NA handle for any region not in
 * its map, including null.
 */
package com.amazon.identity.auth.device.dcp;

import com.amazon.identity.auth.device.api.authorization.Region;

import java.util.HashMap;
import java.util.Map;

abstract class AbstractAuthPortalUtils {
    protected static Map<Region, String> sEndpointMap;
    private static Map<Region, String> sAssocHandleMap;

    static {
        sEndpointMap = new HashMap<Region, String>();

        sAssocHandleMap = new HashMap<Region, String>();
        sAssocHandleMap.put(Region.NA, "amzn_lwa_na");
        sAssocHandleMap.put(Region.EU, "amzn_lwa_eu");
        sAssocHandleMap.put(Region.FE, "amzn_lwa_apac");
    }

    String getAssocHandle(final Region region) {
        if (!sAssocHandleMap.containsKey(region)) {
            return "amzn_lwa_na"; // Default to NA region
        }

        return sAssocHandleMap.get(region);
    }
}
