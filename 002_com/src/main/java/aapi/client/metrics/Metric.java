/*
 * Names the duration and count metrics the client reports, each mapped to a string name. Two
 * holder classes build derived names by appending a suffix with no separator.
 * MetricBasedOrdinalNumber appends an integer, and MetricBasedErrorCategory appends an
 * ErrorCategory string. For example, COUNT_RECEIVED_REQUEST_BASED_ERROR_CATEGORY with
 * NETWORK_ERROR gives "ReceivedRequestBasedNetworkError".
 */
package aapi.client.metrics;

public enum Metric {
    DURATION_RECEIVED_LAST_ENTITY("ReceivedLastEntity"),

    DURATION_RECEIVED_FIRST_BYTE("ReceivedFirstByte"),
    DURATION_RECEIVED_BYTES_NUMBER("ReceivedBytes"),
    DURATION_RECEIVED_LAST_BYTE("ReceivedLastByte"),

    DURATION_RECEIVED_LAST_BYTE_FOR_FIRST_REQUEST("ReceivedLastByteForFirstRequest"),
    DURATION_RECEIVED_LAST_BYTE_FOR_SECOND_REQUEST("ReceivedLastByteForSecondRequest"),

    COUNT_EXECUTED_REQUEST("ExecutedRequest"),
    COUNT_RECEIVED_REQUEST_BASED_ERROR_CATEGORY("ReceivedRequestBased"),

    COUNT_EXECUTED_RAW_REQUEST("ExecutedRawRequest"),
    COUNT_RECEIVED_RAW_REQUEST_BASED_ERROR_CATEGORY("ReceivedRawRequestBased"),

    ;

    private String metricName;

    Metric(String name) {
        this.metricName = name;
    }

    public String metricName() {
        return metricName;
    }

    public static class MetricBasedOrdinalNumber {
        private String metricName;

        public MetricBasedOrdinalNumber(Metric metric, int ordinalNumber) {
            // The ordinal is appended as decimal text, so DURATION_RECEIVED_LAST_BYTE with 2 gives
            // "ReceivedLastByte2".
            this.metricName = metric.metricName() + ordinalNumber;
        }

        public String metricName() {
            return metricName;
        }
    }

    public static class MetricBasedErrorCategory {
        private String metricName;

        public MetricBasedErrorCategory(Metric metric, ErrorCategory errorCategory) {
            this.metricName = metric.metricName() + errorCategory.getErrorCategory();
        }

        public String metricName() {
            return metricName;
        }
    }

    /**
     * Suffixes for MetricBasedErrorCategory. Each string is appended exactly as written, so
     * renaming one changes the reported metric name.
     */
    public enum ErrorCategory {
        PARSING_ERROR("ParsingError"),
        SUBRESOURCE_PARSING_ERROR("SubresourceParsingError"),
        RESPONSE_ERROR("ResponseError"),
        SUBRESOURCE_RESPONSE_ERROR("SubresourceResponseError"),
        NETWORK_ERROR("NetworkError"),

        ;

        private String errorCategory;

        ErrorCategory(String name) {
            this.errorCategory = name;
        }

        public String getErrorCategory() {
            return errorCategory;
        }
    }
}
