package aapi.client.core.types;

/**
 * A value that stands for a resource of the API.
 */
public interface HasResource {

    /** The resource, or null for a value that has none. */
    Resource resource();

    /** Where a resource is. */
    interface Resource {
        String url();
    }
}
