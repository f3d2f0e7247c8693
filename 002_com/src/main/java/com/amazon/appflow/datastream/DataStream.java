package com.amazon.appflow.datastream;

import aapi.client.core.types.Node;
import aapi.client.core.types.Reference;
import aapi.client.core.untyped.Entity;
import aapi.client.impl.jackson.JacksonImpl;
import aapi.client.impl.jackson.JacksonTokenWriter;
import aapi.client.observable.types.ResourceAccessMethod;

import com.amazon.appflow.datastream.api.Operation;
import com.amazon.appflow.datastream.api.UndeliverableException;
import com.amazon.appflow.datastream.metrics.Metrics;
import com.amazon.appflow.datastream.metrics.MetricsRecorder;
import com.amazon.appflow.datastream.providers.ResourceProviderManager;
import com.amazon.appflow.datastream.utils.ThreadUtils;
import com.amazon.mShop.util.DebugUtil;
import com.fasterxml.jackson.core.JsonGenerator;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * UDL is a System to hooking up data sources to a DataStream Object, DataStream
 * will fullfill the a data request and notify all related subscribed data
 * Observable Basically it is a client side cache which to store the graphQL
 * entity,And entity would be used when fulfill the next level entity request
 */
public class DataStream {

    private static final String TAG = "<UDL>." +  DataStream.class.getSimpleName();

    /**
     * Default client id for AAPI
     */
    private String clientId = "msf-fast";
    /**
     * Observable Map to store the observableIdentifier and observable
     */
    private final ObservableCache observableMap = new ObservableCache();

    /**
     * Create a new DataStream that starts with no subscribers.
     */
    public DataStream() {
        // if the initial tree is null, no need to use the tree to build a observableMap.
        this(null);
    }

    /**
     * Create a new DataStream based at least partially on an initial Entity
     * tree.
     *
     * @param initialTree Entity from which to initialize the DataStream.
     */
    public DataStream(Entity initialTree) {
        if (initialTree != null) {
            // The tree's path serves as the trace id, so promises found in it are cached under
            // that path.
            buildObservableMap(initialTree.path(), initialTree.data(), null);
        }
    }

    /**
     * Override the default clientId with "Inspire-Tab"
     */
    public void enableInspireTab() {
        // Only execute calls made after this use the new client id, since clientId is read on each
        // execute.
        clientId = "Inspire-Tab";
    }

    /**
     * Returns the cached observable for a promised entity, creating it if absent.
     *
     * @param path path of the resource holding the promise
     * @param targetRef promise of the target entity
     * @param traceId id of the operation the promise belongs to
     */
    public Observable<Entity> getObservable(String path, Reference.Promise targetRef, String traceId) throws UndeliverableException {
        // Nothing is fetched here. The subject is shared by key (traceId, path, type, identity)
        // and is filled when a matching promise registered by buildObservableMap resolves.
        if (path == null || path.trim().isEmpty() || targetRef == null || traceId == null) {
            // shouldn't allow empty path
            throw new UndeliverableException("Illegal arguments");
        }
        MetricsRecorder metricsRecorder = new MetricsRecorder();
        // similar behavior to execute
        String targetEntityType = targetRef.entityType();
        String targetEntityIdentity = targetRef.identity();
        ObservableCache.ObservableIdentifier observableIdentifier = new ObservableCache.ObservableIdentifier(traceId, path,
                targetEntityType, targetEntityIdentity);
        Observable<Entity> observable = observableMap.getOrCreateEntry(observableIdentifier);
        // Measures only the cache lookup, not data arrival.
        metricsRecorder.recordAndSendDurationMetric(Metrics.DURATION_GET_OBSERVABLE);
        return observable;
    }

    /**
     * Returns a new observable that receives the promised entity of the given type,
     * or an error entity if the promise fails.
     *
     * @param targetRef target to get entity
     * @param type type of the promised entity
     */
    public Observable<Entity> getObservable(Reference<Node> targetRef, String type) throws UndeliverableException {
        if (targetRef == null || type == null || type.trim().isEmpty() || !targetRef.promised(type)
                .isPresent()) {
            throw new UndeliverableException("Illegal arguments.");
        }
        MetricsRecorder metricsRecorder = new MetricsRecorder();
        // Not cached, so each call gets its own subject. It never completes, and as a
        // BehaviorSubject it replays the entity to subscribers who arrive after delivery.
        Subject<Entity> subject = BehaviorSubject.create();
        targetRef.promised(type).get().whenCompleteAsync((entity, exp) -> {
            if (exp == null) {
                subject.onNext(entity);
            } else {
                // On failure the error entity's path is the referenced resource url, and
                // subscribers receive data rather than onError.
                subject.onNext(wrapExceptionToErrorEntity(targetRef.referenced().get("resource", "url").get().asString(), type, exp));
            }
            metricsRecorder.recordAndSendDurationMetric(Metrics.DURATION_GET_OBSERVABLE);
        }, ThreadUtils.asyncExecutor);
        return subject;
    }

    /**
     * Execute a {@link Operation}.
     *
     * @param op {@link Operation} to execute.
     * @return observable that receives the result of the operation
     */
    public Observable<Entity> execute(Operation op) throws UndeliverableException {
        return execute(op, null);
    }

    /**
     * Execute a {@link Operation}.
     *
     * @param op       {@link Operation} to execute.
     * @param callback Callback to use when data changes.
     * @return observable that receives the result of the operation
     */
    public Observable<Entity> execute(Operation op, UpdateWatcher callback) throws UndeliverableException {
        MetricsRecorder metricsRecorder = new MetricsRecorder();

        // Send the {@link Operation} to the resource provider and wait for a response
        CompletableFuture<Entity> future = ResourceProviderManager.getInstance()
                .execute(op, clientId);
        metricsRecorder.recordAndSendDurationMetric(Metrics.DURATION_TRIAGE_PROVIDER);

        // subscribe the operation and store operation will be used to
        // fulfill the following related request
        ObservableCache.ObservableIdentifier operationIdentifier = createObservableIdentifier(op);
        // GET results share a cached subject keyed by (op.id, path, type, "0"), so repeated GETs
        // with the same id reuse it. Other methods get a fresh, uncached subject.
        Subject<Entity> subject =
                (op.method() == ResourceAccessMethod.GET)
                ? observableMap.getOrCreateEntry(operationIdentifier) : BehaviorSubject.create();
        metricsRecorder.recordAndSendCountMetric(Metrics.COUNT_SUBSCRIBED_ROOT_RESOURCE);

        future.whenCompleteAsync(
                // Handle the data once the {@link CompletableFuture} completes.
                (Entity response, Throwable exception) -> {
                    // Non-GET subjects are completed, or terminated with onError, after the first
                    // result. GET subjects stay open for later updates.
                    metricsRecorder.recordAndSendDurationMetric(Metrics.DURATION_RECEIVED_FIRST_ENTITY);
                    // Send data to any available (root) Observables.
                    notifyObservable(subject, op.id(), op.path(), op.type(), response, exception,
                            callback, metricsRecorder, op.method() != ResourceAccessMethod.GET, false);
                },
                // Execute the callback asynchronously once the request is complete
                ThreadUtils.asyncExecutor
        );
        metricsRecorder.recordAndSendDurationMetric(Metrics.DURATION_GET_OBSERVABLE);
        return subject;
    }

    /**
     * Transforms an exception into an error entity whose data holds only a "message" field
     * with the message of the root cause, so that it can be sent to subscribers and cached.
     * @param path the operation path
     * @param type reprentation of resource/event
     * @return the error entity
     */
    private Entity wrapExceptionToErrorEntity(String path, String type, Throwable exp) {
        // Unwraps one level only; the cause usually holds the real failure because future
        // exceptions arrive wrapped.
        Throwable rootException = exp.getCause();
        Node rootCauseNode = Node.Obj.builder()
                .add("message", rootException == null ? exp.getMessage() : rootException.getMessage()).build();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // serialize the error node to JSON bytes
        try (JsonGenerator jsonGenerator = JacksonImpl.JSON_FACTORY.createGenerator(outputStream)) {
            // Bytes are the JSON form of the node, e.g. {"message":"timeout"}.
            rootCauseNode.$writeTo(new JacksonTokenWriter(jsonGenerator));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return Entity.builder().path(path)
                .type(type)
                .data(rootCauseNode)
                .bytes(outputStream.toByteArray()).build();
    }

    // wrap the operation related info as the observable identifier
    private ObservableCache.ObservableIdentifier createObservableIdentifier(Operation op) {
        // Fixed identity "0" keys the root operation; promise entries use their own identity.
        return new ObservableCache.ObservableIdentifier(op.id(), op.path(), op.type(), "0");
    }

    /**
     * used to store all the observables of an operation and subresource
     *
     * @param traceId id of operation
     * @param tree    data to traverse to find promise tree.
     */
    @SuppressWarnings("rawtypes")
    private void buildObservableMap(String traceId, Node tree, UpdateWatcher callback) {
        // Refs register their promises but are not descended into. Their nested data is walked
        // later, when the promised entity arrives in notifyObservable. Scalars are ignored.
        if (tree.isRef()) {
            // Tree has reference to another entity.
            Reference reference = tree.asRef();
            ((Node) reference.referenced()).get("resource")
                    .ifPresent((resource) -> {
                        Optional<Node> subResourceURL = resource.get("url");
                        Optional<Node> promiseList = resource.get("promises");
                        // Only resources carrying both url and promises register subjects.
                        if (subResourceURL.isPresent() && promiseList.isPresent()) {
                            generateObservables(traceId, reference, subResourceURL.get()
                                    .asString(), promiseList.get()
                                    .asList(), callback);
                        }
                    });
        } else if (tree.isObject()) {
            // Tree is an object with fields that may contain promise trees.
            Map<String, Node> fields = ((Node.Obj) tree).fields();
            fields.keySet()
                    .forEach((key) -> {
                        Node field = fields.get(key);
                        buildObservableMap(traceId, field, callback);
                    });
        } else if (tree.isList()) {
            // Tree is a list of possible promise trees.
            tree.asList()
                    .forEach((subtree) -> {
                        buildObservableMap(traceId, subtree, callback);
                    });
        }
    }

    private void generateObservables(String traceId, Reference<Node> reference, String url, List<Node> promiseList, UpdateWatcher callback) {
        // Loop through each promise available in a list.
        for (Node promise : promiseList) {
            // Promises without a type are skipped. Typed promises are expected to carry an
            // identity, which is read unconditionally.
            promise.get("type").ifPresent((type) -> {
                String typeStr = type.asString();
                ObservableCache.ObservableIdentifier observableIdentifier = new ObservableCache.ObservableIdentifier(traceId, url, typeStr,
                        promise.get("identity").get().asString());
                // Created before the future resolves, so a getObservable call with the same key
                // shares this subject whichever happens first.
                Subject<Entity> structObservable = observableMap.getOrCreateEntry(observableIdentifier);
                MetricsRecorder metricsRecorder = new MetricsRecorder();
                metricsRecorder.recordAndSendCountMetric(Metrics.COUNT_SUBSCRIBED_SUBRESOURCE);
                // If the reference holds no promise of this type, the subject stays registered but
                // receives nothing.
                reference.promised(typeStr)
                        // Notify once the promised entity of this type is available.
                        .ifPresent((future) -> {
                            // Send sideloaded resources to any available (non-root) Observables.
                            future.whenCompleteAsync(
                                    (BiConsumer<Entity, Throwable>) (entity, exception)
                                            -> notifyObservable(structObservable, traceId, url, typeStr, entity, exception,
                                            callback, metricsRecorder, false, true),
                                    ThreadUtils.asyncExecutor);
                        });
            });
        }
    }

    /**
     * helper method to complete the logic of notify the subscribers with
     * data,exception and complete. Will add all other send data to subscribers
     * here
     *
     * @param subject     The Observable to send data to.
     * @param traceId     string that can help to trace the request
     * @param url         string that contains the url of the resource
     * @param type        The type of the promise that is available.
     * @param entity      The data that is available, or null if exception!=null.
     * @param exception   The exception that occurred while getting data, or null if
     *                    entity != null.
     * @param callback    Callback to use when data has been set in the DataStream.
     * @param complete    boolean the define if need send a complete notification to
     *                    subscriber
     * @param isSubEntity boolean to indicate if the method handle sub resource so that
     *                    we can separate the duration record and count record of subResource
     */
    @SuppressWarnings({ "unchecked" })
    private void notifyObservable(Subject<Entity> subject, String traceId, String url, String type, Entity entity,
            Throwable exception, UpdateWatcher callback, MetricsRecorder metricsRecorder, boolean complete, boolean isSubEntity) {
        // With neither result nor error, nothing is emitted and the callback is not called.
        if (exception == null && entity == null) {
            return;
        }

        // Add result data to the Subject.
        if (exception == null) {
            DebugUtil.Log.i(TAG, "onNext:" + entity);
            subject.onNext(entity);
            metricsRecorder.recordAndSendDurationMetric(Metrics.DURATION_OBSERVED_FIRST_ENTITY);
            if (isSubEntity) {
                metricsRecorder.recordAndSendDurationMetric(Metrics.DURATION_OBSERVED_SUBRESOURCE);
            } else {
                metricsRecorder.recordAndSendDurationMetric(Metrics.DURATION_OBSERVED_ROOT_RESOURCE);
            }
            if (entity.isError()) {
                metricsRecorder.recordAndSendCountMetric(Metrics.COUNT_OBSERVED_ERROR_SUBRESOURCE);
            }
            // Completes before walking the entity, but nested promises are still registered
            // afterwards.
            if (complete) {
                DebugUtil.Log.i(TAG, "onComplete");
                subject.onComplete();
            }
            // Registers subjects for promises inside this entity under the same traceId, so deeper
            // levels resolve into the cache.
            buildObservableMap(traceId, entity.data(), callback);
        } else {
            // if complete subscriber will be notified via onError closing the Observable
            // if not complete an error entity is sent and it will continue to be open for further updates
            metricsRecorder.recordAndSendCountMetric(Metrics.COUNT_OBSERVED_ERROR_ROOT_RESOURCE);
            if (complete) {
                DebugUtil.Log.e(TAG, "onError:" + "{\"error\": \"" + exception + "\"}");
                // Terminates the subject. Only non-GET execute passes complete=true, so cached
                // subjects never reach this.
                subject.onError(exception);
            } else {
                Entity errorEntity = wrapExceptionToErrorEntity(url, type, exception);
                DebugUtil.Log.i(TAG, "onNext:" + errorEntity);
                subject.onNext(errorEntity);
            }
        }

        // Notify the watcher of the update
        if (callback != null) {
            // Runs after every emission, including error entities and onError.
            callback.onUpdate(subject, url, type);
        }
    }
}
