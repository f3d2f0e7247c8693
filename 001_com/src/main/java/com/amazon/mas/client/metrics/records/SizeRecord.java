package com.amazon.mas.client.metrics.records;

import com.amazon.mcc.record.Record;

/**
 * A metric record of a size, in bytes.
 */
public class SizeRecord extends Record {

    public SizeRecord(final String name, final long bytes) {
        super(name);
        setType("size");
        setProperty("bytes", Long.toString(bytes));
    }
}
