package com.amazon.vsearch.lens.mshop.features.stylesnap.results.reactnative;

/**
 * The credentials that a style snap search was signed with: the application, the token built
 * from the timestamp (epoch seconds), and the key and secret. The search result carries them to
 * the results page.
 */
public class AuthenticationDetails {

    private final String application;
    private final String authToken;
    private final String timestampInEpochSeconds;
    private final String key;
    private final String secret;

    public AuthenticationDetails(String application, String authToken, String timestampInEpochSeconds,
                                 String key, String secret) {
        this.application = application;
        this.authToken = authToken;
        this.timestampInEpochSeconds = timestampInEpochSeconds;
        this.key = key;
        this.secret = secret;
    }
}
