package aapi.client.impl;

import aapi.client.core.Request;

/**
 * A request of several resources in one GETBATCH call.
 */
final class BatchRequest<T> extends AbstractRequest<T> implements Request.Batch<T> {

    BatchRequest(RequestContext.Builder builder) {
        super(builder);
    }
}
