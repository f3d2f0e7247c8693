package aapi.client.observable.types;

/**
 * The ways to reach a resource; each is the HTTP verb of the same name.
 */
public enum ResourceAccessMethod {
    GET,
    GETBATCH,
    POST,
    PUT,
    INVALIDATE,
    DELETE
}
