/*
 * Observable for one resource, tied to the manager that created it and to the request that last
 * fetched it. Its validity extends to subresources: each subresource URL of its entity is resolved
 * through the manager's cache, and any invalid one makes this one invalid. refresh asks the
 * manager to cancel, invalidate and re-fetch only when there is data, a request and staleness.
 */
package aapi.client.observable.internal;

import aapi.client.core.untyped.UntypedRequest;
import aapi.client.observable.AAPIObservable;
import aapi.client.observable.ObservableDescriptor;

class StandardObservable extends AAPIObservable {

    /* ResourceManager that manages this observable. */
    protected final StandardResourceManager resourceManager;

    /* Request object used to fetch the entity controlled by this observable. */
    private UntypedRequest request;

    protected StandardObservable(String identifier, StandardResourceManager resourceManager) {
        super(identifier);
        this.resourceManager = resourceManager;
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        if (entity != null) {
          // Each URL maps to the identifier a plain GET on that path has. getOrCreateObservable
          // stores a new empty observable when none is cached, so checking validity can add cache
          // entries.
          for (String subresourceUrl : entity.subresourceUrls()) {
            ObservableDescriptor descriptor =
                ObservableDescriptor.builder()
                    .path(subresourceUrl)
                    .type(null)
                    .build();
            StandardObservable observable =
                resourceManager.getOrCreateObservable(resourceManager.createObservableIdentifier(descriptor), true, false);
            // Recurses, so one stale subresource at any depth makes the whole tree invalid.
            if (observable != null && !observable.isValid()) {
                return false;
              }
            }
          }
        return true;
    }

    UntypedRequest getRequest() {
      return request;
    }

    void setRequest(UntypedRequest request) {
      this.request = request;
    }

    @Override
    public void refresh() {
        // Nothing to refresh without an entity.
        if (null == entity) {
            return;
        }
        // Re-fetch only when a request is known and the data is stale.
        if (null != request && !isValid()) {
            // The manager cancels any in-flight subscriber, invalidates, and replays the stored
            // request.
            resourceManager.invalidateResource(observableIdentifier);
        }
    }
}
