package aapi.client.observable;

import aapi.client.observable.internal.StandardResourceManager;

/**
 * The observables of one user of the API, such as a React context: they are looked up in the store's resource
 * manager, and made and fetched there when the data is not at hand.
 */
public class AAPIObservableStore {

    private final ResourceManager resourceManager;

    public AAPIObservableStore() {
        this.resourceManager = new StandardResourceManager();
    }

    public AAPIObservable getObservable(ObservableDescriptor descriptor) {
        return resourceManager.getObservable(descriptor, true, null);
    }
}
