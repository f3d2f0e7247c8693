/*
 * Static strings for a service host and scheme, and three keys: timestamp, rand and signature.
 */
package com.amazon.mshop.msa.register.client.utils;

public class Constants {


    public static String OAID_IDENTITY_SERVICE_HOST = "api.oaid-identity.example";
    public static String OAID_IDENTITY_SERVICE_SCHEME = "https";

    public static String TIMESTAMP = "timestamp";
    public static String RAND = "rand";
    public static String SIGNATURE = "signature";

    private Constants() {
    }
}
