package com.amazon.mas.client.iap.resources;

/**
 * A counted hold on a shared resource: the holder uses {@link #obj()} until it calls {@link #release()},
 * and the owner frees the resource when the last hold is released.
 *
 * @param <T> the resource
 */
public class Reference<T> {

    /**
     * Told when a hold on its resource ends.
     */
    public interface Owner<T> {
        void released(T obj);
    }

    private final Owner<T> owner;

    private T obj;

    public Reference(final T obj, final Owner<T> owner) {
        this.obj = obj;
        this.owner = owner;
    }

    /**
     * The resource; not to be used after release.
     */
    public T obj() {
        if (obj == null) {
            throw new IllegalStateException("Reference already released");
        }
        return obj;
    }

    /**
     * Ends this hold; a second call does nothing.
     */
    public void release() {
        if (obj != null) {
            final T released = obj;
            obj = null;
            owner.released(released);
        }
    }
}
