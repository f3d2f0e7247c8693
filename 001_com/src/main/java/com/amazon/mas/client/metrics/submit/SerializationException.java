/*
 * Checked exception that MetricsSerializer.serialize declares for a failed conversion.
 */
package com.amazon.mas.client.metrics.submit;

public class SerializationException extends Exception {
}
