package com.amazon.platform.logging;

/**
 * The schema a logged event follows, named by its URN.
 */
public final class LogSchema {

    private final String mUrn;

    private LogSchema(String urn) {
        mUrn = urn;
    }

    /**
     * @param urn for example "urn:mshop-nexus:generic"
     */
    public static LogSchema of(String urn) {
        if (urn == null || urn.isEmpty()) {
            throw new IllegalArgumentException("A schema needs a URN");
        }
        return new LogSchema(urn);
    }

    public String getUrn() {
        return mUrn;
    }
}
