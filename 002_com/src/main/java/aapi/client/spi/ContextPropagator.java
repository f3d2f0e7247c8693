package aapi.client.spi;

/**
 * Carries a value of the caller's context, of the type T, over to the threads that run its requests.
 * The program has none.
 */
public interface ContextPropagator<T> {
}
