package aapi.client.observable;

/**
 * Told of each entity that a request brings into an observable, the requested one or one streamed with it.
 */
public interface ObservableWatcher {

    void update(AAPIObservable observable, String url, String type);
}
