package aapi.client;

import aapi.client.core.ResourceBuilder;

import java.util.function.Function;

/**
 * Makes the resources of one session's API.
 */
public interface ApiFactory {

    /**
     * @param resource makes the resource from its builder, such as {@code UntypedResource::new}
     * @param path the resource's path below the endpoint, already encoded
     */
    <T> T of(Function<ResourceBuilder, T> resource, String path);
}
