/*
 * Names every metric the networking layer records: request counts, failure categories, and latency
 * checkpoints measured from call start.
 */
package com.amazon.unl.metrics

internal enum class Metric(val metricName: String) {
    TotalRequest("TotalRequest"),
    SuccessfulRequest("SuccessfulRequest"),
    FailedRequest("FailedRequest"),
    /**
     * Failure categories share the Error/ prefix and differ only by the numeric suffix in
     * metricName.
     */
    ErrorOthers("Error/0"),
    ErrorConnection("Error/1"),
    ErrorTimeout("Error/2"),
    ErrorDNS("Error/3"),
    ErrorSSL("Error/4"),
    ErrorCancelled("Error/5"),
    ResponseFirstByte("ResponseFirstByte"),
    ResponseEnd("ResponseEnd"),
    RequestEnd("RequestEnd"),
    DNSStart("DNSStart"),
    DNSEnd("DNSEnd"),
    ConnectStart("ConnectStart"),
    ConnectEnd("ConnectEnd"),
    SecureConnectStart("SecureConnectStart"),
    SecureConnectEnd("SecureConnectEnd"),
    ;
}
