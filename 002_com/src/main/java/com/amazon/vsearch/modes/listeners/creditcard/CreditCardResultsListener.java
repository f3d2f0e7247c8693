package com.amazon.vsearch.modes.listeners.creditcard;

/**
 * The host that the credit card reader hands its results to; the reader only holds it.
 */
public interface CreditCardResultsListener {
}
