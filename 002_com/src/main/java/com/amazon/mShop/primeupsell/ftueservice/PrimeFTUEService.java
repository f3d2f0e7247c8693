package com.amazon.mShop.primeupsell.ftueservice;

/**
 * Stand-in for the Prime upsell first-use service, a membership sales backend that is not part of this
 * program. Like a billing stand-in it offers nothing: no upsell URL, so every customer stays not eligible
 * for the upsell funnel.
 */
public final class PrimeFTUEService {

    private static final PrimeFTUEService INSTANCE = new PrimeFTUEService();

    private PrimeFTUEService() {
    }

    public static PrimeFTUEService getInstance() {
        return INSTANCE;
    }

    /**
     * @return the upsell funnel URL for the signed-in customer; null, as no upsell backend is reachable.
     */
    public String fetchURL() {
        return null;
    }
}
