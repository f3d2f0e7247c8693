package com.amazon.vsearch.creditcardutils.metrics;

public class CreditCardMetricsRecorderImpl {
}
