package com.amazon.testdrive.baseui.internal;

import java.net.URL;

/**
 * A struct to hold summary information about an app: its ASIN, its name and an optional logo URL.
 */
public class AppSummary {

    /**
     * The ASIN is the identifier in the Amazon app store.
     */
    public final String asin;

    /**
     * The name of the app as listed in the app store.
     */
    public final String applicationName;

    /**
     * A URL to a logo associated with the app.
     */
    public final URL logoUrl;

    /**
     * Creates a new instance of an {@link AppSummary}.
     * 
     * @param asin the ASIN for the app.
     * @param applicationName the name of the app.
     * @param logoUrl the logo URL. May be null.
     */
    public AppSummary(String asin, String applicationName, URL logoUrl) {
        // Fields are final, so an instance never changes after construction. No argument is
        // checked.
        this.asin = asin;
        this.applicationName = applicationName;
        this.logoUrl = logoUrl;
    }

}
