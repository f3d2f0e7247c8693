package com.amazon.mas.client.metrics.clickstream;

import android.text.TextUtils;

import com.amazon.logging.Logger;

/**
 * This class is responsible for constructing the ref part of a clickstream 
 * refTag. 
 */
public final class ReftagBuilder {

    private static final Logger LOG = Logger.getLogger(ReftagBuilder.class);
    
    /**
     * Generate a ref with all required aspects except for the pageview or event part
     * @param widgetRef user action location (i.e. library, sidenav)
     * @param pageRef page or view identifier (i.e. home, termsOfUse)
     */
    public static String buildReftag(String widgetRef, String pageRef) {
        // The cast selects the varargs overload with a null array, which the loop below skips.
        return buildReftag(widgetRef, pageRef, (String[]) null);
    }

    /**
     * Generate a ref with all required aspects
     * 
     * widgetRef are sections within a a page like sidenav, alt_inventory_view, etc. 
     * pageRef is the page relative to android like library, settings, termsOfUse, etc.
     * 
     * @param widgetRef user action location (i.e. library, sidenav)
     * @param pageRef page or view identifier (i.e. home, termsOfUse)
     * @param args additional information to append to the ref (i.e. viewing_now, re-request)
     */
    public static String buildReftag(String widgetRef, String pageRef, String ... args) {
        // A null or empty widgetRef or pageRef fails fast. Empty extra parts are only skipped.
        if (TextUtils.isEmpty(widgetRef)) {
            throw new IllegalArgumentException("widgetRef must not be empty");
        }
        if (TextUtils.isEmpty(pageRef)) {
            throw new IllegalArgumentException("pageRef must not be empty");
        }
        final StringBuilder reftag = new StringBuilder();
        reftag.append(widgetRef);
        reftag.append("_").append(pageRef);
        // Example: sidenav, library, null, viewing_now gives sidenav_library_viewing_now. A null
        // array adds nothing.
        if (args != null) {
            for (String arg : args) {
                if (!TextUtils.isEmpty(arg)) {
                    reftag.append("_").append(arg);
                }
            }
        }
        return reftag.toString();
    }

    /**
     * Private constructor, static utility class
     */
    private ReftagBuilder() {
    }

}
