package com.amazon.mas.client.metrics.submit;

import com.amazon.mas.client.metrics.capture.OperationMetrics;
import com.amazon.mas.client.metrics.capture.Timing;

import java.util.List;
import java.util.Map;

/**
 * Custom1 Encoding
 * <p>
 * Custom1 encoding is a sort-of-csv format. It looks like this: op@requestId@a|b|2@x|y|1@prop3|value3|prop4|value4
 * <p>
 * Each record is a single line.<br>
 * The record is split by '@' into 4 segments:
 * <ul>
 * <li>Operation Name</li>
 * <li>RequestId</li>
 * <li>Timings - Timing list. Each timing is encoded as: ('|' separated)
 * <ul>
 * <li>Name</li>
 * <li>Duration</li>
 * <li>Count - Omitted if = 1</li>
 * </ul>
 * </li>
 * <li>Counters - Counters are encoded like timings, but without the Count column since they cannot have timer segment
 * counts.
 * <ul>
 * <li>Name</li>
 * <li>Value</li>
 * </ul>
 * </li>
 * <li>Properties - Properties are encoded as: ('|' separated)
 * <ul>
 * <li>Name</li>
 * <li>Value</li>
 * </ul>
 * </li>
 * </ul>
 * 
 */
public class CustomSerializer implements MetricsSerializer {

    @Override
    public String getEncodingName() {
        return MetricsEncoding.CUSTOM1.getName();
    }

    @Override
    public String serialize(List<OperationMetrics> metrics) throws SerializationException {
        // A null or empty list yields null rather than an empty string, so callers must handle
        // null.
        if (metrics == null || metrics.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        boolean first = true;
        for (OperationMetrics operationMetrics : metrics) {

            // Records are joined by a newline, with no newline after the last one.
            if (!first) {
                sb.append("\n");
            }

            sb.append(operationMetrics.getOperation());
            sb.append("@");

            sb.append(operationMetrics.getRequestId());
            sb.append("@");

            // The '@' after each segment is always written, even when a map is null or empty.
            // Every record therefore has exactly four '@' and the fields stay positional, e.g.
            // "op@req@@@".
            appendTimings(sb, operationMetrics);
            sb.append("@");

            appendCounters(sb, operationMetrics);
            sb.append("@");

            appendProperties(sb, operationMetrics);

            first = false;
        }

        String result = sb.toString();
        return result;
    }

    private void appendTimings(StringBuilder sb, OperationMetrics operationMetrics) {
        Map<String, Timing> timings = operationMetrics.getTimings();
        if (timings == null) {
            return;
        }

        boolean first = true;
        // Entries are written in the map's iteration order.
        for (Map.Entry<String, Timing> entry : timings.entrySet()) {
            String timingName = entry.getKey();
            Timing timing = entry.getValue();

            if (!first) {
                sb.append("|");
            }

            sb.append(timingName);
            sb.append("|");

            sb.append(timing.getDuration());
            sb.append("|");

            // The count is written only when it is not 1. The '|' after the duration is always
            // written, so duration 5 gives "a|5|" for count 1 and "a|5|3" for count 3.
            if (timing.getCount() != 1) {
                sb.append(timing.getCount());
            }

            first = false;
        }
    }

    private void appendCounters(StringBuilder sb, OperationMetrics operationMetrics) {
        Map<String, Long> counters = operationMetrics.getCounters();
        if (counters == null) {
            return;
        }

        boolean first = true;
        for (Map.Entry<String, Long> entry : counters.entrySet()) {
            String counterName = entry.getKey();
            // A null counter value throws NullPointerException here on unboxing.
            long counterValue = entry.getValue();

            if (!first) {
                sb.append("|");
            }

            sb.append(counterName);
            sb.append("|");

            sb.append(counterValue);

            first = false;
        }
    }

    private void appendProperties(StringBuilder sb, OperationMetrics operationMetrics) {
        Map<String, String> properties = operationMetrics.getProperties();
        if (properties == null) {
            return;
        }

        boolean first = true;
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            String propName = entry.getKey();
            String propValue = entry.getValue();

            if (!first) {
                sb.append("|");
            }

            sb.append(propName);
            sb.append("|");

            // A null value is appended by StringBuilder as the text "null".
            sb.append(propValue);

            first = false;
        }
    }
}
