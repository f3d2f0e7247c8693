/*
 * Supplies an ad listener built on DefaultAdListener, with a logger tagged by its simple class
 * name; registerGlobalListener stores the instance in the Settings transient objects under a fixed
 * key.
 */
package com.amazon.device.ads;

public class AmazonOODefaultAdListener extends DefaultAdListener {
    private static final String LOGTAG;
    private final Settings settings;
    
    public AmazonOODefaultAdListener() {
        this(new MobileAdsLoggerFactory(), Settings.getInstance());
    }
    
    /**
     * Takes the logger factory and settings explicitly; the public constructor passes the
     * defaults.
     */
    AmazonOODefaultAdListener(final MobileAdsLoggerFactory mobileAdsLoggerFactory, final Settings settings) {
        super(mobileAdsLoggerFactory, AmazonOODefaultAdListener.LOGTAG);
        this.settings = settings;
    }
    
    public void registerGlobalListener() {
        this.settings.putTransientObject("amazonooadlistener", this);
    }
    
    static {
        LOGTAG = AmazonOODefaultAdListener.class.getSimpleName();
    }
}
