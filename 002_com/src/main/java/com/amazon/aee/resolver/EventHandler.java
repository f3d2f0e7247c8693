package com.amazon.aee.resolver;

import java.util.Locale;

/**
 * A handler of one kind of event that the export experience resolver reacts to. It registers the
 * listener of type {@code T} that hands it the event's data.
 *
 * @param <T> the listener type that delivers the event
 */
public interface EventHandler<T> {

    void handle(String... args);

    void handle(Locale locale, String... args);

    void registerHandler(T listener);
}
