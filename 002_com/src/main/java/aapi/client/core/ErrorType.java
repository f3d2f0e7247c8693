package aapi.client.core;

/**
 * The payload of an error that the API answers with; the contract's exception factory makes the exception
 * from it.
 */
public interface ErrorType {
}
