package com.amazon.mobile.mash.weblab;

/**
 * This is the utility class for jump start weblabs and we have two sets weblabs - one for checkout jump start and the other for cart.
 */
public class JumpStartWeblabs {

    private static String getWeblab(final String weblabName,
                                    final boolean withTrigger) {
        // The flag only chooses between the trigger and no-trigger lookups. Both fall back to "C".
        return withTrigger ? WebLabUtil.getTreatmentWithTrigger(weblabName, "C") : WebLabUtil.getTreatmentWithoutTrigger(weblabName, "C");
    }

    /**
     * Fetches checkout jumpstart weblab from weblab service, and returns true if the treatment is T2.
     */
    public static boolean isCheckoutJumpstartEnabled(boolean withTrigger) {
        // This is an exact, case-sensitive match on "T2". Any other treatment, or null, gives
        // false.
        return "T2".equals(getCheckoutJumpstartWeblabTreatment(withTrigger));
    }

    /**
     * Fetches checkout jumpstart weblab treatment from weblab service.
     */
    public static String getCheckoutJumpstartWeblabTreatment(boolean withTrigger) {
        final String weblabName = "MSF_CEHCK_OUT_PAGE_JUMP_START_390542";
        return getWeblab(weblabName, withTrigger);
    }

    /**
     * Fetches cart jumpstart weblab from weblab service, and returns true if the treatment is T2.
     */
    public static boolean isCartJumpstartEnabled(boolean withTrigger) {
        // The same "T2"-only rule applies as for checkout. Only the weblab name differs.
        return "T2".equals(getCartJumpstartWeblabTreatment(withTrigger));
    }

    /**
     * Fetches cart jumpstart weblab treatment from weblab service.
     */
    public static String getCartJumpstartWeblabTreatment(boolean withTrigger) {
        String weblabName = "MSF_CART_PAGE_JUMP_START_390541";
        return getWeblab(weblabName, withTrigger);
    }
}
