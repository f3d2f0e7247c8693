package com.amazon.mas.client.metrics.submit;

/**
 * Represents the encoding to use for a metrics record.
 * <p>
 */
public enum MetricsEncoding {

    /** Custom1 encoding is a sort-of-csv format. See {@link CustomSerializer} for format description. */
    CUSTOM1("c1");

    /** Name used to identify the encoding. */
    private String name;

    /**
     * Constructor for MetricsEncoding
     * 
     * @param name
     */
    MetricsEncoding(String name) {
        this.name = name;
    }

    /**
     * Short name "c1", which CustomSerializer reports from getEncodingName.
     */
    public String getName() {
        return name;
    }
}
