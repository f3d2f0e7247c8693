// Stand-in for the Amazon web view library (README: Stand-ins), a web renderer that is not rebuilt: it runs
// the pages in the platform's own android.webkit.WebView.
package com.amazon.android.webkit;

/**
 * Holds the factory that the program's web views come from.
 */
public final class AmazonWebKitFactories {
    private static final AmazonWebKitFactory DEFAULT_FACTORY = new AmazonWebKitFactory();

    private AmazonWebKitFactories() {
    }

    public static AmazonWebKitFactory getDefaultFactory() {
        return DEFAULT_FACTORY;
    }
}
