package aapi.client.observable;

import aapi.client.core.untyped.Entity;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * The latest entity of a resource, for its subscribers: each gets the entity held and every later one. The
 * data is valid from an update until it is invalidated.
 */
public abstract class AAPIObservable {

    protected final String observableIdentifier;
    protected volatile Entity entity;

    private final Subject<Entity> subject = BehaviorSubject.<Entity>create().toSerialized();
    private volatile boolean valid;

    protected AAPIObservable(String observableIdentifier) {
        this.observableIdentifier = observableIdentifier;
    }

    public String observableIdentifier() {
        return observableIdentifier;
    }

    public Subject<Entity> subject() {
        return subject;
    }

    /** Holds the entity and hands it to the subscribers. */
    public void update(Entity entity) {
        this.entity = entity;
        valid = true;
        subject.onNext(entity);
    }

    /** The data held is stale: the next look-up fetches it again. */
    public void invalidate() {
        valid = false;
    }

    public boolean isValid() {
        return valid && !isTerminated();
    }

    /** Whether the subscribers have had the end: an error, or the completion of a one-time request. */
    public boolean isTerminated() {
        return subject.hasComplete() || subject.hasThrowable();
    }

    /** Fetches the data again when it is stale. */
    public abstract void refresh();

    public Disposable subscribe(Consumer<Entity> onNext, Consumer<Throwable> onError, Action onComplete) {
        return subject.subscribe(onNext, onError, onComplete);
    }
}
