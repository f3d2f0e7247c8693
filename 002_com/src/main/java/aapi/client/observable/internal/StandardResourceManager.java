/*
 * Creates, caches and refreshes observables for API resources and routes request results into
 * them. getObservable turns a descriptor into a request and an identifier. GET and GETBATCH
 * observables are looked up in a shared cache, and a cached one is either served as is or given a
 * merged request. Requests go through RequestExecutor with a subscriber that writes each returned
 * entity into the matching observable and turns query failures into error entities. One in-flight
 * subscriber per observable is tracked so invalidation can flag it, and sign-in or sign-out
 * invalidates every cached observable.
 */
package aapi.client.observable.internal;

import aapi.client.core.types.Node;
import aapi.client.core.untyped.Entity;
import aapi.client.core.untyped.UntypedRequest;
import aapi.client.http.Http;
import aapi.client.impl.jackson.JacksonImpl;
import aapi.client.impl.jackson.JacksonTokenWriter;
import aapi.client.observable.ObservableDescriptor;
import aapi.client.observable.ObservableWatcher;
import aapi.client.observable.ResourceManager;
import aapi.client.observable.interference.InterferenceGroups;
import aapi.client.observable.interference.InterferenceInvalidator;
import aapi.client.observable.types.ResourceAccessMethod;

import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.ConnectionClosedException;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Responsible for managing and creating observables.
 */
public class StandardResourceManager implements ResourceManager, InterferenceInvalidator, UserListener {

  /**
   * Category values put into the error entities that onError builds for failed query requests.
   */
  public static final String INTERNAL_ERROR = "INTERNAL_ERROR";
  public static final String AUTHENTICATION_ERROR = "AUTHENTICATION_ERROR";
  public static final String NETWORK_ERROR = "NETWORK_ERROR";

  /* Contains the interference groups used for invalidating observables. */
  private final InterferenceGroups interferenceGroups = new InterferenceGroups(this);

  /* Contains the cache of created AAPIObservables. */
  private final Cache<StandardObservable> observableCache = new Cache<StandardObservable>() {
    @Override
    protected StandardObservable newEntry(String identifier) {
      // Passes the enclosing manager so the observable's isValid and refresh can reach back into
      // this cache.
      return new StandardObservable(identifier, StandardResourceManager.this);
    }
  };

  /* Maps each observable to the subscriber of its in-flight request. */
  private final Map<StandardObservable,AAPIClientSubscriber<Entity>> observableToAAPISubscriber =
      new ConcurrentHashMap<>();

  /**
   * Gives a fresh recorder to each getObservable call and each executed request, so their
   * durations start at that point.
   */
  private final MetricsRecorderFactory metricsRecorderFactory;

  public StandardResourceManager(MetricsRecorderFactory metricsRecorderFactory) {
    this.metricsRecorderFactory = metricsRecorderFactory;
    // The no-arg constructor delegates here, so every manager listens for sign-in and sign-out.
    User.addUserListener(this);
  }

  public StandardResourceManager() {
    this(new RequestMetricsRecorderFactory());
  }

  @Override
  public void userSignedIn(User user) {
    // Clearing the map forgets in-flight subscribers without setting their cancelled flags, so
    // later requests for the same observables can register fresh ones.
    invalidateAll();
    observableToAAPISubscriber.clear();
  }

  @Override
  public void userSignedOut() {
    invalidateAll();
    observableToAAPISubscriber.clear();
  }

  private void invalidateAll() {
    // Iterates the copy returned by allEntries, so observables added meanwhile are not visited.
    for (StandardObservable standardObservable : observableCache.allEntries()) {
      standardObservable.invalidate();
    }
  }

  public InterferenceGroups getInterferenceGroups() {
    return interferenceGroups;
  }

  /**
   * With storeable false a fresh observable is returned outside the cache; with overwrite true it
   * replaces any cached one.
   */
  protected StandardObservable getOrCreateObservable(String identifier, boolean storeable, boolean overwrite) {
    return observableCache.getOrCreateEntry(identifier, storeable, overwrite);
  }

  protected StandardObservable getObservable(String identifier) {
    return observableCache.getEntry(identifier);
  }

  @Override
  public StandardObservable getObservable(
      ObservableDescriptor descriptor,
      boolean useCachedData,
      ObservableWatcher observerWatcher) {

    StandardObservable result = null;

    // A null descriptor yields null before any metric is recorded.
    if (descriptor == null) {
      return result;
    }

    // Created first, so DURATION_GET_OBSERVABLE below covers the whole call.
    MetricsRecorder metricsRecorder = metricsRecorderFactory.createMetricsRecorder();

    String observableIdentifier = createObservableIdentifier(descriptor);

    UntypedRequest request = createUntypedRequest(descriptor);

    // Only GET and GETBATCH are looked up; any other verb gets a new observable that is never
    // stored, so each such call has its own.
    boolean canUseCache = isQueryOperation(request.verb());

    StandardObservable observable = canUseCache ? getObservable(observableIdentifier) : null;
    boolean isNewObservable = (observable == null);

    if (isNewObservable) {
      // Need to create a new observable (i.e. does not exist in the cache)
      // Overwrite is false so that concurrent callers creating the same query observable share one
      // instance.
      observable = getOrCreateObservable(observableIdentifier, canUseCache, false);
    } else {
      // Will need to merge the existing observable request with the new one
      // (e.g. inclusions and experiments).
      request = prepareRequest(request, observable);
    }

    // No request => data exists in cache
    if (request == null) {
      // Reached only on the cached path: prepareRequest returned null because the stored request
      // already covers the inclusions and experiments and the observable is still valid.
      metricsRecorder.recordAndSendCountMetric(Metric.COUNT_HIT_CACHE);
    } else {

      // Store the inputs in store for invalidating
      if (request.verb() == Http.Verb.GET) {
        // Only GET identifiers become interference receivers; the updater side is invalidated in
        // onComplete of non-query requests.
        interferenceGroups.checkAndRegisterReceiverObservableIdentifier(observableIdentifier);
      }

      // Stored before sending so invalidateResource and refresh replay the latest, possibly
      // merged, request.
      observable.setRequest(request);
      executeRequest(request, observable, observerWatcher);
    }

    result = observable;


    // Recorded once the request is sent, not when it finishes; network time is measured in
    // onComplete.
    metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_GET_OBSERVABLE);

    return result;
  }

  @Override
  public void invalidateResource(String url) {
    // The url is used as an observable identifier, so a GETBATCH entry is found only with its
    // "[GETBATCH]:" prefix.
    StandardObservable observable = getObservable(url);

    if (observable != null) {

      // Stop all current requests for the specified observable.
      AAPIClientSubscriber subscriber = observableToAAPISubscriber.get(observable);
      if(subscriber != null) {
        // The flag makes this subscriber's later onNext skip writes and its onError return early.
        // Removing it lets the replay below register its own subscriber through putIfAbsent.
        subscriber.isCancelled.set(true);
        observableToAAPISubscriber.remove(observable);
      }
      // Invalidate the observable.
      observable.invalidate();

      // Refresh the observable if it has a request.
      if (observable.getRequest() != null) {
        // Replayed without a watcher, so results update the observable but notify no watcher.
        executeRequest(observable.getRequest(), observable, null);
      }
    }
  }

  /*
   * Will merge the new and existing requests such that both sets of inclusions and experiments are
   * fetched.
   */
  private UntypedRequest prepareRequest(UntypedRequest newRequest, StandardObservable observable) {
    // Example: with stored inclusions {a,b} and new {a}, the new set is covered; if experiments
    // are covered too, the result is null when valid or the stored request when stale. New {c}
    // instead yields {a,b,c}.
    Set<String> existingInclusions =
        (observable.getRequest() != null)
            ? observable.getRequest().inclusions()
            : Collections.emptySet();
    Set<String> newInclusions = new HashSet<>(newRequest.inclusions());

    Set<String> existingExperiments =
        (observable.getRequest() != null)
            ? observable.getRequest().experiments()
            : Collections.emptySet();
    Set<String> newExperiments = new HashSet<>(newRequest.experiments());

    if (existingInclusions.containsAll(newInclusions) && existingExperiments.containsAll(newExperiments)) {
      return observable.isValid() ? null : observable.getRequest();
    }

    // The sets are unioned; the empty checks only skip adding nothing.
    if (!existingInclusions.isEmpty()) {
      newInclusions.addAll(existingInclusions);
    }

    if (!existingExperiments.isEmpty()) {
      newExperiments.addAll(existingExperiments);
    }

    // Path, types, verb and body come from the new request; only inclusions and experiments are
    // merged.
    return UntypedRequest.builder()
        .path(newRequest.path())
        .acceptEntityType(newRequest.acceptEntityType())
        .contentType(newRequest.contentType())
        .inclusions(newInclusions)
        .verb(newRequest.verb())
        .experiments(newExperiments)
        .body(newRequest.body())
        .build();
  }

  Http.Verb convertToVerb(ResourceAccessMethod method) {
    // Each ResourceAccessMethod name must match an Http.Verb constant, or valueOf throws
    // IllegalArgumentException.
    return Http.Verb.valueOf(method.name());
  }

  private UntypedRequest createUntypedRequest(ObservableDescriptor descriptor) {
    Http.Verb verb = convertToVerb(descriptor.method());

    return UntypedRequest.builder()
        .path(descriptor.path())
        .acceptEntityType(descriptor.type())
        .verb(verb)
        .inclusions(descriptor.inclusions())
        .body(descriptor.content())
        .contentType(descriptor.contentType())
        .experiments(descriptor.experiments())
        .build();
  }

  String createObservableIdentifier(ObservableDescriptor descriptor) {
    Http.Verb verb = convertToVerb(descriptor.method());
    return createObservableIdentifier(descriptor.path(), verb);
  }

  /**
   * A GETBATCH on /p gives "[GETBATCH]:/p"; GET or any other verb on /p gives just "/p".
   */
  private String createObservableIdentifier(String resourceUrl, Http.Verb verb) {
    // GETBATCH identifiers are prefixed with the verb so they do not collide with
    // GET identifiers for the same path.
    return (verb == Http.Verb.GETBATCH)
        ? String.format("[%s]:%s", verb.name(), resourceUrl)
        : resourceUrl;
  }

  private boolean isQueryOperation(Http.Verb verb) {
    return (Http.Verb.GET == verb || Http.Verb.GETBATCH == verb);
  }

  /*
   * Executes the request and process the results received from the service. If the request is
   * successful, the observable will contain the updated data.
   */
  private void executeRequest(
      final UntypedRequest request,
      StandardObservable observable,
      ObservableWatcher observableWatcher) {
    final StandardObservable finalObservable = observable;
    // Its own recorder, so FIRST_RESPONSE and NETWORK durations count from when this request is
    // sent.
    final MetricsRecorder metricsRecorder = metricsRecorderFactory.createMetricsRecorder();
    // Registered with putIfAbsent before sending, so an existing in-flight subscriber stays
    // registered and this one is not the one invalidateResource flags.
    final AAPIClientSubscriber<Entity> aapiClientSubscriber =
        new AAPIClientSubscriber<Entity>() {
          @Override
          public void onSubscribe(Subscription subscription) {
          }

          @Override
          public void onNext(Entity entity) {
            // Attempt to update the correct observable.
            StandardObservable standardObservable = finalObservable;
            // An entity is redirected when a GETBATCH item has no collection type or its path
            // identifier differs from this observable's. It then goes to the cached GET observable
            // for its own path, created if needed; a batch returning /item/1 updates the GET
            // observable for /item/1. Only entities landing on the requesting observable record
            // first-response time.
            if (((request.verb() == Http.Verb.GETBATCH)
                    && (entity.type() == null || !(entity.type().startsWith("collection"))))
                || !(finalObservable.observableIdentifier().equals(createObservableIdentifier(entity.path(), request.verb())))) {
              standardObservable =
                getOrCreateObservable(createObservableIdentifier(entity.path(), Http.Verb.GET), true, false);
            } else {
              metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_FIRST_RESPONSE);
            }
            // A flagged subscriber still notifies the watcher below but no longer writes data.
            if (!isCancelled.get()) {
              // Update with the new data
              standardObservable.update(entity);
            }

            if (observableWatcher != null) {
              // The watcher gets whichever observable received the entity, not necessarily the
              // requesting one.
              observableWatcher.update(standardObservable, entity.path(), entity.type());
            }
          }

          // The registered subscriber is removed only if it is still this one, so a failing old
          // request does not drop a newer subscriber from a replay.
          @Override
          public void onError(Throwable throwable) {
            // Remove the subscriber registered for this observable if it is still this one.
            if (observableToAAPISubscriber.get(finalObservable) == this) {
              observableToAAPISubscriber.remove(finalObservable);
            }
            if(finalObservable.isTerminated()) {
              return;
            }
            if (isCancelled.get()) {
              return;
            }
            // Checks the verb of the observable's current request. Query failures become an error
            // entity delivered as data; other verbs error the subject and invalidate.
            if (isQueryOperation(finalObservable.getRequest().verb())) {
              Node errorObject;
              // The category is chosen from the cause, not the throwable itself; with no cause the
              // result is INTERNAL_ERROR, using the outer message.
              Throwable th = throwable.getCause();
              if (th instanceof UnknownHostException
                  || th instanceof SocketTimeoutException
                  || th instanceof ConnectionClosedException
                  || th instanceof ConnectException) {
                errorObject =
                    Node.Obj.builder()
                        .add("message", th.getMessage())
                        .add("category", NETWORK_ERROR)
                        .build();
              } else if (th instanceof MAPCallbackErrorException) {
                errorObject =
                    Node.Obj.builder()
                        .add("message", th.getMessage())
                        .add("category", AUTHENTICATION_ERROR)
                        .build();
              } else {
                String message = (th != null) ? th.getMessage() : throwable.getMessage();
                errorObject =
                    Node.Obj.builder()
                        .add("message", message)
                        .add("category", INTERNAL_ERROR)
                        .build();
              }

              // Serialized to JSON so the entity carries both the node and its raw bytes; a write
              // failure is rethrown unchecked.
              ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
              try (JsonGenerator jsonGenerator =
                  JacksonImpl.JSON_FACTORY.createGenerator(byteArrayOutputStream)) {
                JacksonTokenWriter tokenWriter = new JacksonTokenWriter(jsonGenerator);
                errorObject.$writeTo(tokenWriter);
              } catch (IOException e) {
                throw new RuntimeException(e);
              }

              Entity entity =
                  Entity.builder()
                      .path(finalObservable.getRequest().path())
                      .type("client.error/v1")
                      .data(errorObject)
                      .bytes(byteArrayOutputStream.toByteArray())
                      .build();
              // Delivered as a normal update of type client.error/v1, so observers see it as data
              // rather than as a stream error.
              finalObservable.update(entity);
            } else {
              finalObservable.subject().onError(throwable);
              finalObservable.invalidate();
            }
          }

          @Override
          public void onComplete() {
            // Remove the subscriber registered for this observable.
            metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_NETWORK);
            // Removed without the identity check that onError uses.
            observableToAAPISubscriber.remove(finalObservable);
            // Completion of a non-query request invalidates the observables that interfere with
            // its identifier and completes the subject; query observables stay open for further
            // updates.
            if (!isQueryOperation(request.verb())) {
              interferenceGroups.checkAndInvalidateUpdaterObservableIdentifier(
                  finalObservable.observableIdentifier());
              finalObservable.subject().onComplete();
            }
          }
        };

    // Add a single listener for observable.
    observableToAAPISubscriber.putIfAbsent(finalObservable, aapiClientSubscriber);

    // Send the request.
    RequestExecutor.getInstance().executeRequest(request, aapiClientSubscriber);
  }

  @Override
  public boolean match(String observableIdentifier) {
    return true;
  }

  @Override
  public void userUpdated(User user) {

  }

  /**
   * Cancellation is only a flag read in onNext and onError; onSubscribe keeps no Subscription.
   */
  private static abstract class AAPIClientSubscriber<T> implements Subscriber<T> {
      AtomicBoolean isCancelled = new AtomicBoolean();
  }
}
