package com.amazon.vsearch.giftcardutils.metrics;

public class GiftCardMetricsRecorderImpl {
}
