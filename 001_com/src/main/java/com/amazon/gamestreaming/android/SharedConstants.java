/*
 * Holds a short version string, made by cutting the full version string just before its second
 * dot.
 */
package com.amazon.gamestreaming.android;

public class SharedConstants {

    // Version truncated after its second dot
    public static final String SCL_VERSION_SHORT = "0.07.12102.2".substring(
                                                        0,
                                                        "0.07.12102.2".indexOf('.', "0.07.12102.2".indexOf('.') + 1)
                                                    );
}
