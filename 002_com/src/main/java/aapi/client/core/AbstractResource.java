package aapi.client.core;

/**
 * A resource of the API: it makes its requests through the builder that it was made with.
 */
public abstract class AbstractResource {

    protected final ResourceBuilder resourceBuilder;

    protected AbstractResource(ResourceBuilder resourceBuilder) {
        this.resourceBuilder = resourceBuilder;
    }
}
