package com.amazon.vsearch.modes.listeners.creditcard;

public interface CreditCardResultsListener {
}
