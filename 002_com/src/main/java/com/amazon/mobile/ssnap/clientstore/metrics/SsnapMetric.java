/*
 * Describes a loggable metric by name, an aggregate flag and an optional metadata map whose
 * entries use the three key constants below.
 */
package com.amazon.mobile.ssnap.clientstore.metrics;

import java.util.Map;

public interface SsnapMetric
{

    public static final String MINERVA_METRIC_KEY = "MINERVA_METRIC_KEY";
    public static final String MINERVA_GROUP_ID_KEY = "MINERVA_GROUP_ID_KEY";
    public static final String MINERVA_SCHEMA_ID_KEY = "MINERVA_SCHEMA_ID_KEY";

    public Map<String, String> getMinervaMetadata();

    public String getName();

    public boolean isAggregate();

}
