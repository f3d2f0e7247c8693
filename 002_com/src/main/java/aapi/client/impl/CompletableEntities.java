package aapi.client.impl;

import aapi.client.core.untyped.Entity;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * The entities of one request's answer by identity ("0" is the requested one), each a future that completes
 * when its part has been read, and the subscribers that get each entity as it completes. When the answer ends,
 * the entities it did not bring fail and the subscribers complete; when it breaks off, both fail.
 */
public final class CompletableEntities {

    private final Map<String, CompletableFuture<Entity>> entities = new ConcurrentHashMap<>();
    private final List<Subscriber<Object>> subscribers = new CopyOnWriteArrayList<>();

    /** The entity of the identity, as it arrives. */
    public CompletableFuture<Entity> future(String identity) {
        return entities.computeIfAbsent(identity, key -> new CompletableFuture<>());
    }

    public void complete(String identity, Entity entity) {
        if (future(identity).complete(entity)) {
            synchronized (subscribers) {
                subscribers.forEach(subscriber -> subscriber.onNext(entity));
            }
        }
    }

    /** The part of the identity could not be read. */
    public void completeExceptionally(String identity, Throwable cause) {
        future(identity).completeExceptionally(cause);
    }

    /** The answer broke off: every entity still awaited fails, and so do the subscribers. */
    public void completeUnfinished(Throwable cause) {
        entities.values().forEach(entity -> entity.completeExceptionally(cause));
        synchronized (subscribers) {
            subscribers.forEach(subscriber -> subscriber.onError(cause));
            subscribers.clear();
        }
    }

    /** The answer ended: the entities it did not bring fail, and the subscribers complete. */
    public void end() {
        entities.forEach((identity, entity) ->
                entity.completeExceptionally(new IOException("The answer brought no entity " + identity)));
        synchronized (subscribers) {
            subscribers.forEach(Subscriber::onComplete);
            subscribers.clear();
        }
    }

    @SuppressWarnings("unchecked")
    <T> void subscribe(Subscriber<T> subscriber) {
        final Subscriber<Object> each = (Subscriber<Object>) subscriber;
        subscribers.add(each);
        subscriber.onSubscribe(new Subscription() {
            @Override
            public void request(long n) {
                // Every entity is delivered as it arrives, whatever was requested.
            }

            @Override
            public void cancel() {
                subscribers.remove(each);
            }
        });
    }
}
