package com.amazon.mShop.gno;

/**
 * The util class for navigation menu
 */
class NavMenuItemUtils {
    static int sCounter = 0;
    /**
     * @return the id for an divider
     */
    static String generateUniqueDividerId() {
        // Post-increment gives divider0, divider1 and so on. The counter restarts with each
        // process.
        return "divider" + sCounter++;
    }
}
