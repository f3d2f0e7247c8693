package com.amazon.mobile.ssnap.internal.core;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A weak reference that keeps the id it is stored under, and the simple name of its referent's
 * class, so that the entry can be found and removed once the referent is collected.
 *
 * @param <T> the type of the referent.
 * @param <I> the type of the id.
 */
public class WeakReferenceWithId<T, I> extends WeakReference<T> {
    private final I mId;
    private final String mReferentType;

    @SuppressWarnings("unchecked")
    public WeakReferenceWithId(I id, T referent, ReferenceQueue<WeakReferenceWithId> queue) {
        super(referent, (ReferenceQueue) queue);
        mId = id;
        mReferentType = referent.getClass().getSimpleName();
    }

    public I getId() {
        return mId;
    }

    /**
     * @return the simple name of the referent's class, such as "Core" or "Task".
     */
    public String getReferentType() {
        return mReferentType;
    }
}
