package com.amazon.platform.logging;

/**
 * Takes the posted events of the schema that it is registered for at {@link LogManager#CONSUMER_POINT}
 * (a "listener" element with its "schema" URN and its "class").
 */
public interface LogConsumer {

    void consume(LogEvent event);
}
