package aapi.client.core;

import aapi.client.core.types.Entity;
import aapi.client.http.Http;

import java.util.List;
import java.util.Optional;

/**
 * Builds the requests of a resource: its path, and the operations that it offers.
 */
public interface ResourceBuilder {

    /** The resource's URL below the endpoint, with its query. */
    String uri();

    /** The entity that another answer carried inline for this resource, if any. */
    <T> Optional<Entity<T>> inlined();

    ResourceBuilder path(String... pathSegment);

    /** The resource's path matched against the contract's resources. */
    Route route();

    <T> Request.Single<T> singleRequest(Http.Verb verb, String uniqueName, String acceptEntityType,
            String sendEntityType, String pathSegment, RequestEntity requestEntity);

    <T> Request.Batch<T> batchRequest(List<Request.Single<T>> singleRequests);
}
