package aapi.client.impl;

/**
 * A request of an untyped resource: its entities are the raw entities that the untyped parser reads.
 */
final class UntypedSingleRequest<T> extends SingleRequest<T> {

    UntypedSingleRequest(RequestContext.Builder builder) {
        super(builder);
    }
}
