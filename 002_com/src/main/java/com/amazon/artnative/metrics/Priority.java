/*
 * Three priority constants declared in the order HIGH, NORMAL, CRITICAL, which fixes their ordinal
 * values.
 */
package com.amazon.artnative.metrics;

public enum Priority {
    HIGH, NORMAL, CRITICAL
}
