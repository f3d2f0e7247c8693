/*
 * Connects JavaScript callers to a store of observables. getObservable turns a request map into a
 * descriptor, gets the matching observable from the store, subscribes to it at most once per
 * observable identifier, and resolves the promise with that identifier. Each emission, error or
 * completion is sent to JavaScript as a device event named by the constants from getConstants,
 * tagged with the identifier so listeners can match events to their request. Errors and completion
 * remove the subscription from the shared map before the event goes out, and
 * onCatalystInstanceDestroy disposes whatever remains. Every read or write of that map happens
 * while holding its lock.
 */
package aapi.client.react;

import aapi.client.core.BodyPart;
import aapi.client.core.types.Node;
import aapi.client.core.untyped.Entity;
import aapi.client.observable.AAPIObservable;
import aapi.client.observable.AAPIObservableStore;
import aapi.client.observable.ObservableDescriptor;
import aapi.client.observable.types.ResourceAccessMethod;

import android.util.Log;
import android.util.Pair;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;

import io.reactivex.rxjava3.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@ReactModule(name = AmazonApiModule.NAME)
public class AmazonApiModule extends ReactContextBaseJavaModule {
    public static final String NAME = "AmazonApiModule";

    private static final String ON_NEXT_EVENT = "onNext";
    private static final String ON_ERROR_EVENT = "onError";
    private static final String ON_COMPLETE_EVENT = "onComplete";

    /**
     * Keyed by observable identifier, so repeated requests that resolve to the same observable
     * share one subscription and one event stream.
     */
    private final Map<String, Pair<AAPIObservable, Disposable>> activeObservables =
            new HashMap<>();

    private final AAPIObservableStore datastore;

    /**
     * The public constructor passes a new store here, so each module instance gets its own store.
     */
    private AmazonApiModule(final ReactApplicationContext reactContext,
                            final AAPIObservableStore datastore) {
        super(reactContext);
        this.datastore = datastore;
    }

    public AmazonApiModule(final ReactApplicationContext reactContext) {
        this(reactContext, new AAPIObservableStore());
    }

    @Override
    public Map<String, Object> getConstants() {
        // Exposes the event names to JavaScript so its listeners use the same strings that
        // sendEvent emits.
        return ImmutableMap.of("ON_NEXT_EVENT", ON_NEXT_EVENT,
                               "ON_ERROR_EVENT", ON_ERROR_EVENT,
                               "ON_COMPLETE_EVENT", ON_COMPLETE_EVENT);
    }

    @ReactMethod
    public void getObservable(final ReadableMap request, final Promise resolver) {
        try {
            // A missing path, or a method name that is not a ResourceAccessMethod constant, throws
            // here and reaches the catch below, which rejects the promise.
            final ObservableDescriptor descriptor = deserializeObservableDescriptor(request);
            final AAPIObservable observable = datastore.getObservable(descriptor);
            final String observableId = observable.observableIdentifier();

            // Checking and subscribing under one lock stops two concurrent calls for the same
            // identifier from both subscribing. The lock is reentrant, so a callback that runs
            // during subscribe on this thread can still enter dispose.
            synchronized (activeObservables) {
                if (!activeObservables.containsKey(observableId)) {
                    final Disposable disposable = observable.subscribe(
                            entity -> sendOnNextEvent(observableId, entity),
                            error -> sendOnErrorEvent(observableId, error),
                            () -> sendOnCompleteEvent(observableId));
                    // A disposable that is already disposed means the subscription ended inside
                    // subscribe. Storing it would leave an entry that no later callback removes.
                    if (!disposable.isDisposed()) {
                        activeObservables.put(observableId,
                                              new Pair<>(observable, disposable));
                    }
                }
            }

            // The promise resolves with the identifier even when a subscription already existed,
            // so a second caller for the same resource gets the same identifier.
            resolver.resolve(observableId);
        } catch (final Exception e) {
            Log.e(NAME, "Failed to subscribe to AAPI observable for the following " +
                        "resource request: " + request.toString(), e);
            resolver.reject(e);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        synchronized (activeObservables) {
            // Disposing before clearing stops every remaining subscription, so no events are sent
            // after the instance is torn down.
            activeObservables.forEach((observableId, pair) -> pair.second.dispose());
            activeObservables.clear();
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Leaves the map entry in place because the subscription stays active after a value.
     */
    private void sendOnNextEvent(final String observableId,
                                 final Entity entity) {
        final WritableMap event = Arguments.createMap();
        event.putString("id", observableId);
        event.putMap("entity", serializeEntity(entity));

        sendEvent(ON_NEXT_EVENT, event);
    }

    private void sendOnErrorEvent(final String observableId,
                                  final Throwable error) {
        // The entry is removed first, so a later getObservable call for the same identifier
        // subscribes again instead of finding a finished subscription.
        dispose(observableId);

        final WritableMap event = Arguments.createMap();
        event.putString("id", observableId);
        // JavaScript receives the full stack trace as text, not a structured error.
        event.putString("error", Throwables.getStackTraceAsString(error));

        sendEvent(ON_ERROR_EVENT, event);
    }

    private void sendOnCompleteEvent(final String observableId) {
        dispose(observableId);

        final WritableMap event = Arguments.createMap();
        event.putString("id", observableId);

        sendEvent(ON_COMPLETE_EVENT, event);
    }

    private void sendEvent(final String eventName,
                           final WritableMap params) {
        // Emits a global event through RCTDeviceEventEmitter, which reaches every JavaScript
        // listener for that event name.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Does nothing for an unknown identifier, so calling it twice for the same identifier is
     * harmless.
     */
    private void dispose(final String observableId) {
        synchronized (activeObservables) {
            if (activeObservables.containsKey(observableId)) {
                final Pair<AAPIObservable, Disposable> pair =
                        activeObservables.get(observableId);
                if (pair != null) {
                    pair.second.dispose();
                }

                activeObservables.remove(observableId);
            }
        }
    }

    private static ObservableDescriptor deserializeObservableDescriptor(
            final ReadableMap request) {
        // Only path is read unconditionally. The other keys are used only when present.
        final String path = request.getString("path");
        final String type = request.hasKey("type") ? request.getString("type") : null;
        final String method = request.hasKey("method") ? request.getString("method") : null;
        final ReadableMap body = request.hasKey("body") ? request.getMap("body") : null;

        final ObservableDescriptor.Builder builder = ObservableDescriptor.builder()
                .path(path);

        if (type != null) {
            builder.type(type);
        }

        if (method != null) {
            // valueOf needs the exact constant name, so matching is case-sensitive.
            builder.method(ResourceAccessMethod.valueOf(method));
        }

        if (body != null) {
            // A body map must carry a contentType string.
            final String contentType = body.getString("contentType");
            // The content is read but not yet forwarded; an empty object is sent instead.
            body.getString("content");

            builder.body(
                    BodyPart.builder()
                            .contentType(contentType)
                            .content(Node.Obj.builder().build())
                            .build()
            );
        }
        return builder.build();
    }

    private static WritableMap serializeEntity(final Entity entity) {
        final WritableMap entityMap = Arguments.createMap();
        // The entity path is sent under the key "url".
        entityMap.putString("url", entity.path());
        entityMap.putString("type", entity.type());
        // The raw bytes are decoded as UTF-8 text for the JavaScript side.
        entityMap.putString("data", new String(entity.bytes(), StandardCharsets.UTF_8));
        entityMap.putArray("subresourceUrls", Arguments.fromList(entity.subresourceUrls()));
        return entityMap;
    }
}
