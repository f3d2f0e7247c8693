/*
 * Bridges JavaScript to DataStream objects, which are looked up by id in DataStreamManager. Both
 * execute and getObservable turn their arguments into an RxJava Observable of Entity, subscribe to
 * it, and resolve the JS promise straight away with a composite observable id. Each emission,
 * error and completion is then sent to JS as a device event tagged with dataStreamId and
 * observableId. Live subscriptions sit in a map keyed by that id and guarded by the map's own
 * lock. Error and completion remove their entry, and teardown of the catalyst instance disposes
 * all of them.
 */
package com.amazon.appflow.datastream.react;

import aapi.client.core.BodyPart;
import aapi.client.core.types.Node;
import aapi.client.core.types.Reference;
import aapi.client.core.untyped.Entity;
import aapi.client.impl.jackson.JacksonTokenReaderProvider;
import aapi.client.observable.types.ResourceAccessMethod;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.appflow.datastream.DataStream;
import com.amazon.appflow.datastream.DataStreamManager;
import com.amazon.appflow.datastream.api.Operation;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Module that allows JS layer to create and execute resource request for the pre-defined DataStream objects.
 */
@ReactModule(name = AAPIDataStreamModule.NAME)
public class AAPIDataStreamModule extends ReactContextBaseJavaModule {
    public static final String NAME = "AAPIDataStreamModule";
    private static final String EVENT_KEY_DATASTREAM = "dataStreamId";
    private static final String EVENT_KEY_OBSERVABLE = "observableId";
    private static final String EVENT_KEY_ENTITY = "entity";
    private static final String EVENT_KEY_ERROR = "error";
    private static final String ON_NEXT_EVENT = "DataStreamEventOnNext";
    private static final String ON_ERROR_EVENT = "DataStreamEventOnError";
    private static final String ON_COMPLETE_EVENT = "DataStreamEventOnComplete";

    /**
     * Live subscriptions keyed by observable id. Subscribing, terminal callbacks and teardown all
     * access it only inside synchronized blocks on this map.
     */
    private final Map<String, Disposable> activeObservables = new HashMap<>();

    public AAPIDataStreamModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Exposes the event names to JS so its listeners use the same strings that sendEvent
        // emits.
        return ImmutableMap.of(
                "ON_NEXT_EVENT", ON_NEXT_EVENT,
                "ON_ERROR_EVENT", ON_ERROR_EVENT,
                "ON_COMPLETE_EVENT", ON_COMPLETE_EVENT
        );
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Disposes every remaining subscription and empties the map, so no entry outlives the
        // bridge.
        synchronized (activeObservables) {
            for (final Disposable disposable : activeObservables.values()) {
                disposable.dispose();
            }
            activeObservables.clear();
        }
    }

    @ReactMethod
    public void enableInspireTabForDataStream(String dataStreamId) {
        final DataStream dataStream = getDataStream(dataStreamId);
        dataStream.enableInspireTab();
    }

    @ReactMethod
    public void execute(final ReadableMap operationMap, String dataStreamId, Promise promise) {
        try {
            final Operation operation = deserializeOperation(operationMap);
            final DataStream dataStream = getDataStream(dataStreamId);
            final Observable<Entity> observable = dataStream.execute(operation);
            // Passes "0" as identity and the operation id in the policy slot, so repeated
            // executions with the same stream, operation id, path and type map to one observable
            // id, e.g. "s1:op7:/cart:Cart:0", and share one subscription.
            subscribeObservable(observable, operation.path(), operation.type(), "0", operation.id(), dataStreamId, promise);
        } catch (final Exception e) {
            // Any failure is reported through the rejected promise rather than thrown across the
            // bridge, including an unknown method name, a missing path or a stream lookup error.
            AAPILog.e(NAME, "Failed to subscribe to AAPI observable for the following resource request: " + operationMap.toString(), e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getObservable(final String path,
                              final ReadableMap promiseMap,
                              final String policy,
                              final String dataStreamId,
                              final Promise promise) {
        try {
            final String type = promiseMap.getString("type");
            // The identity arrives as a JS number and is read as an int, so 42 becomes "42".
            final String identity = String.valueOf(promiseMap.getInt("identity"));
            final Reference.Promise reference = new Reference.Promise(identity, type);
            AAPILog.i(NAME, String.format("Promise type: %s identity: %s", type, identity));

            final DataStream dataStream = getDataStream(dataStreamId);
            final Observable<Entity> observable = dataStream.getObservable(path, reference, policy);
            subscribeObservable(observable, path, type, identity, policy, dataStreamId, promise);
        } catch (final Exception e) {
            AAPILog.e(NAME, "Failed to subscribe to AAPI observable for the following resource: " + path, e);
            promise.reject(e);
        }
    }

    @NonNull
    private DataStream getDataStream(String dataStreamId) {
        // Lookup goes through the DataStreamManager singleton, so every call sees the same
        // registry of streams.
        return DataStreamManager.instance().get(dataStreamId);
    }

    private void subscribeObservable(final Observable<Entity> observable,
                                     final String path,
                                     final String type,
                                     final String identity,
                                     final String policy,
                                     final String dataStreamId,
                                     final Promise promise) {
        final String observableId = createObservableIdentifier(dataStreamId, policy, path, type, identity);
        // Resolves before subscribing and even when the id is already active, so a second caller
        // just listens for events on the existing id.
        promise.resolve(observableId);

        synchronized (activeObservables) {
            // On a duplicate id the new observable is never subscribed; events keep coming from
            // the first subscription.
            if (!activeObservables.containsKey(observableId)) {
                final Disposable disposable = observable.subscribe(
                        entity -> sendOnNextEvent(dataStreamId, observableId, entity),
                        error -> sendOnErrorEvent(dataStreamId, observableId, error),
                        () -> sendOnCompleteEvent(dataStreamId, observableId)
                );
                // If the observable terminates during subscribe, its callback runs dispose while
                // the key is still absent, so the entry is removed nowhere. Skipping put on a
                // disposed handle keeps a dead entry out of the map.
                if (!disposable.isDisposed()) {
                    activeObservables.put(observableId, disposable);
                }
            }
        }
    }

    @NonNull
    private String createObservableIdentifier(final String dataStreamId, final String policy, final String path, final String type, final String identity) {
        // Joins the parts with colons, e.g. "streamA:cache:/home:Page:42"; the same inputs always
        // yield the same id, which is how subscriptions are deduplicated.
        return String.format("%s:%s:%s:%s:%s", dataStreamId, policy, path, type, identity);
    }

    private void sendOnNextEvent(final String dataStreamId, final String observableId, final Entity entity) {
        final WritableMap map = Arguments.createMap();
        map.putString(EVENT_KEY_DATASTREAM, dataStreamId);
        map.putString(EVENT_KEY_OBSERVABLE, observableId);
        map.putMap(EVENT_KEY_ENTITY, serializeEntity(entity));
        sendEvent(ON_NEXT_EVENT, map);
    }

    private void sendOnErrorEvent(final String dataStreamId, final String observableId, final Throwable error) {
        // Drops the map entry first, so a later request with the same id subscribes afresh instead
        // of reusing this terminated stream.
        dispose(observableId);
        final WritableMap map = Arguments.createMap();
        map.putString(EVENT_KEY_DATASTREAM, dataStreamId);
        map.putString(EVENT_KEY_OBSERVABLE, observableId);
        // JS receives the full stack trace as text rather than a structured error.
        map.putString(EVENT_KEY_ERROR, Throwables.getStackTraceAsString(error));
        sendEvent(ON_ERROR_EVENT, map);
    }

    private void sendOnCompleteEvent(final String dataStreamId, final String observableId) {
        // Completion is terminal too, so the entry is freed before the event goes out.
        dispose(observableId);
        final WritableMap map = Arguments.createMap();
        map.putString(EVENT_KEY_DATASTREAM, dataStreamId);
        map.putString(EVENT_KEY_OBSERVABLE, observableId);
        sendEvent(ON_COMPLETE_EVENT, map);
    }

    private void sendEvent(final String eventName, @Nullable final WritableMap params) {
        // Delivers to JS through RCTDeviceEventEmitter, which broadcasts to every listener
        // registered for eventName.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Does nothing for an unknown id, so the terminal callbacks and teardown can each call it
     * without checking first.
     */
    private void dispose(final String observableId) {
        synchronized (activeObservables) {
            if (activeObservables.containsKey(observableId)) {
                final Disposable disposable = activeObservables.get(observableId);
                if (disposable != null) {
                    disposable.dispose();
                }
                activeObservables.remove(observableId);
            }
        }
    }

    @Nullable
    private Set<String> convertToSet(final ReadableArray array) {
        // Null in gives null out, so the builder receives null rather than an empty set when the
        // key was absent.
        if (array == null) {
            return null;
        }
        final Set<String> set = new HashSet<>();
        for (final Object element : array.toArrayList()) {
            // Each element is stringified, and equal strings collapse into one entry.
            set.add(element.toString());
        }
        return set;
    }

    @Nullable
    private Map<String, String> convertToMap(final ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        final Map<String, String> map = new HashMap<>();
        // Every value is converted with toString, so numbers and booleans reach the operation as
        // strings.
        readableMap.toHashMap().forEach((K, V) -> map.put(K, V.toString()));
        return map;
    }

    private Operation deserializeOperation(final ReadableMap operationMap) {
        // Only path is read unconditionally; every other key becomes null when absent.
        final String path = operationMap.getString("path");
        final String type = operationMap.hasKey("type") ? operationMap.getString("type") : null;
        final String method = operationMap.hasKey("method") ? operationMap.getString("method") : null;
        final ReadableArray inclusions = operationMap.hasKey("inclusions") ? operationMap.getArray("inclusions") : null;
        final ReadableArray experiments = operationMap.hasKey("experiments") ? operationMap.getArray("experiments") : null;
        final ReadableMap bodyMap = operationMap.hasKey("body") ? operationMap.getMap("body") : null;
        final ReadableMap extrasMap = operationMap.hasKey("extras") ? operationMap.getMap("extras") : null;

        final Operation.Builder builder = Operation.builder()
                .path(path)
                .type(type)
                .method(ResourceAccessMethod.valueOf(method))
                .inclusions(convertToSet(inclusions))
                .experiments(convertToSet(experiments))
                .extras(convertToMap(extrasMap));

        // The body carries a contentType plus content text, which is parsed as JSON into a Node
        // tree through Jackson.
        if (bodyMap != null) {
            final String contentType = bodyMap.getString("contentType");
            final String content = bodyMap.getString("content");

            try (final JacksonTokenReaderProvider tokenReaderProvider =
                         new JacksonTokenReaderProvider(content.getBytes(StandardCharsets.UTF_8))) {
                builder.body(BodyPart.builder()
                        .contentType(contentType)
                        .content(Node.parse(tokenReaderProvider.provide()))
                        .build());
            } catch (final IOException e) {
                // A parse failure is only logged: the operation is still built, just without a
                // body.
                AAPILog.e(NAME, "Failed to build operation content: " + content, e);
            }
        }
        return builder.build();
    }

    @NonNull
    private static WritableMap serializeEntity(@NonNull final Entity entity) {
        final WritableMap entityMap = Arguments.createMap();
        entityMap.putString("path", entity.path());
        entityMap.putString("type", entity.type());
        // The raw entity bytes are decoded as UTF-8 and passed to JS as one string for it to
        // parse.
        entityMap.putString("data", new String(entity.bytes(), StandardCharsets.UTF_8));
        entityMap.putBoolean("isError", entity.isError());
        return entityMap;
    }
}
