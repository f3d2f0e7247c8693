package com.amazon.client.metrics.thirdparty;

/**
 * The kind of value a data point holds: counter, timer, discrete value or clickstream key.
 */
public enum DataPointType {
    CT,
    TI,
    DV,
    CK;

    /**
     * @return the type at this ordinal.
     * @throws IllegalArgumentException when no type has it.
     */
    public static DataPointType fromInt(int value) {
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown data point type: " + value);
        }
        return values()[value];
    }
}
