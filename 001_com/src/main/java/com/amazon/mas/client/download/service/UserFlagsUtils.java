/*
 * Treats a user flags string as a decimal long and tests bit masks in it, using 4 for silent and 2
 * for foreground.
 */
package com.amazon.mas.client.download.service;

import com.amazon.logging.Logger;

/**
 * Helper utility to parse user flags
 */
public class UserFlagsUtils {
    
    private static final Logger LOG = Logger.getLogger(ExtrasUtils.class);
    
    public static boolean checkSilentFlag(String userFlags) {
        return checkArbitraryFlag(userFlags, 4);
    }
    
    public static boolean checkForegroundFlag(String userFlags) {
        return checkArbitraryFlag(userFlags, 2);
    }
    
    public static boolean checkArbitraryFlag(String userFlags, int flag)
    {
        boolean result = false;
        if (userFlags != null) {
            try {
                long val = Long.parseLong(userFlags);
                // Every bit of the mask must be set. "6" gives 6 & 4 = 4, so silent and foreground
                // are both true, while "1" fails both. Null or non-numeric input yields false.
                if ((flag & val) == flag) {
                    result = true;
                }
            } catch (NumberFormatException ex){
                LOG.e("Failed to parse flag for foreground", ex);
            }
        }
        return result;
    }
    
}
