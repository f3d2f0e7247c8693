package com.amazon.streaming.metrics;

import com.amazon.streaming.serialization.SerializableData;

/**
 * Abstract base for archivable stats objects, adding nothing to SerializableData.
 */
public abstract class GeneralStats implements SerializableData {
}
