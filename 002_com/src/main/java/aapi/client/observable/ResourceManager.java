package aapi.client.observable;

/**
 * Keeps the observables of resources and fetches what they hold.
 */
public interface ResourceManager {

    /**
     * The observable of the described resource; a request for it is sent unless valid data is at hand.
     *
     * @param useCachedData whether a new observable may be left to the data that other requests bring into it
     * @param observableWatcher told of each entity the request brings; may be null
     */
    AAPIObservable getObservable(ObservableDescriptor descriptor, boolean useCachedData,
            ObservableWatcher observableWatcher);

    /** Whether this manager keeps the observable of the identifier. */
    boolean match(String observableIdentifier);
}
