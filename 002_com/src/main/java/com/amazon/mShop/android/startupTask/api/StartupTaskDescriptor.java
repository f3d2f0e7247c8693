/*
 * Describes a startup task as a value: the task itself, an id, a priority, and two string sets
 * naming what it needs before it runs and what it provides. Every constructor ends in the
 * ImmutableSet one, which rejects a null task and fills in defaults for the other fields. The
 * nested Builder collects the same fields through chained setters and then calls the array
 * constructor. Ordering and equality both go through compareTo, which never looks at the id.
 */
package com.amazon.mShop.android.startupTask.api;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;

/**
 * A StartupTaskDescriptor describes a {@link StartupTask} with its id, priority and dependencies.
 */
public class StartupTaskDescriptor implements Comparable<StartupTaskDescriptor> {
    /**
     * Shared zero-length array used as the default for both dependency lists, so no null array
     * reaches the set copies.
     */
    protected static final String[] EMPTY_ARRAY = new String[0];

    private final String mId;
    private final StartupTask mTask;
    private final StartupTaskService.Priority mPriority;
    private final ImmutableSet<String> mRequires;
    private final ImmutableSet<String> mSatisfies;

    protected StartupTaskDescriptor(
            final String id,
            final StartupTask task,
            final StartupTaskService.Priority priority,
            final String[] requires,
            final String[] satisfies
    ) {
        // A null array becomes empty, and copying into an ImmutableSet drops duplicate names, so
        // requires {"a","a"} keeps one entry; a null element makes Guava throw
        // NullPointerException.
        this(id, task, priority, ImmutableSet.copyOf(MoreObjects.firstNonNull(requires, EMPTY_ARRAY)),
                ImmutableSet.copyOf(MoreObjects.firstNonNull(satisfies, EMPTY_ARRAY)));
    }

    protected StartupTaskDescriptor(
            final String id,
            final StartupTask task,
            final StartupTaskService.Priority priority,
            final Set<String> requires,
            final Set<String> satisfies
    ) {
        // Same defaulting as the array form, for any Set; the immutable copy keeps later changes
        // to the caller's set out of this descriptor.
        this(id, task, priority, ImmutableSet.copyOf(MoreObjects.firstNonNull(requires, Collections.emptySet())),
                ImmutableSet.copyOf(MoreObjects.firstNonNull(satisfies, Collections.emptySet())));
    }

    protected StartupTaskDescriptor(
            final String id,
            final StartupTask task,
            final StartupTaskService.Priority priority,
            final ImmutableSet<String> requires,
            final ImmutableSet<String> satisfies
    ) {
        // The task is the only mandatory argument, so a Builder made with a null task fails here,
        // when create() is called.
        Preconditions.checkNotNull(task, "StartupTask cannot be null.");

        // Without an id, the runtime class's canonical name is used, so a subclass gets its own
        // name; firstNonNull throws NullPointerException if both are null, as for an anonymous
        // subclass.
        mId = MoreObjects.firstNonNull(id, getClass().getCanonicalName());
        mTask = task;
        mPriority = MoreObjects.firstNonNull(priority, StartupTaskService.Priority.BACKGROUND);
        // These fallbacks only matter when this constructor is called directly with null sets,
        // since the other two always pass non-null sets.
        mRequires = MoreObjects.firstNonNull(requires, ImmutableSet.copyOf(EMPTY_ARRAY));
        mSatisfies = MoreObjects.firstNonNull(satisfies, ImmutableSet.copyOf(EMPTY_ARRAY));
    }

    /**
     * Gets the startup task defined by this descriptor.
     *
     * @return the given startup task
     */
    public StartupTask getTask() {
        return mTask;
    }

    /**
     * Gets a list of prerequisite dependencies for the startup task.
     *
     * @return Set of prerequisites
     */
    public Set<String> getRequires() {
        return Collections.unmodifiableSet(mRequires);
    }

    /**
     * Gets the list of requirements satisfied by the startup task.
     *
     * @return Set of satisfied requirements
     */
    public Set<String> getSatisfies() {
        return Collections.unmodifiableSet(mSatisfies);
    }

    /**
     * Gets the priority assigned to the startup task.
     *
     * @return priority assigned to the startup task
     * @see StartupTaskService.Priority
     */
    public StartupTaskService.Priority getPriority() {
        return mPriority;
    }

    /**
     * Gets the id assigned to the startup task.
     *
     * @return id
     */
    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        if (mId != null) {
            return "StartupTaskDescriptor{" +
                    "mId=" + mId +
                    ", mPriority=" + mPriority +
                    ", mRequires=" + mRequires +
                    ", mSatisfies=" + mSatisfies +
                    '}';
        } else {
            return "StartupTaskDescriptor{" +
                    "mPriority=" + mPriority +
                    ", mRequires=" + mRequires +
                    ", mSatisfies=" + mSatisfies +
                    '}';
        }
    }

    @Override
    public int hashCode() {
        // Combines task, priority and satisfies with the usual multiplier of 31; id and requires do
        // not take part, matching equals, which ignores the id.
        int result = 0;
        result = 31 * result + (mTask != null ? mTask.hashCode() : 0);
        result = 31 * result + (mPriority != null ? mPriority.hashCode() : 0);
        result = 31 * result + (mSatisfies != null ? mSatisfies.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof StartupTaskDescriptor) {
            // Equality means a compareTo result of zero, so descriptors with different ids but the
            // same priority, task and set hash codes are equal.
            return compareTo((StartupTaskDescriptor) obj) == 0;
        }
        // For an object that is not a descriptor, this falls back to identity, which gives false.
        return super.equals(obj);
    }

    @Override
    public int compareTo(final StartupTaskDescriptor obj) {
        // Orders by the priority's natural order first, then breaks ties by the hash codes of the
        // task, the required set and the satisfied set, in that order; the first difference
        // decides.
        return ComparisonChain.start()
                .compare(getPriority(), obj.getPriority())
                .compare(getTask().hashCode(), obj.getTask().hashCode())
                .compare(getRequires().hashCode(), obj.getRequires().hashCode())
                .compare(getSatisfies().hashCode(), obj.getSatisfies().hashCode())
                .result();

    }

    /**
     * Builds a descriptor step by step.
     */
    public static class Builder {
        private final StartupTask mTask;
        private String mId;
        private StartupTaskService.Priority mPriority;
        /**
         * These defaults keep create() from passing null arrays when requires or satisfies is
         * never called.
         */
        private String[] mRequires = EMPTY_ARRAY;
        private String[] mSatisfies = EMPTY_ARRAY;

        public Builder(final StartupTask task) {
            mTask = task;
        }

        public Builder withId(final String id) {
            mId = id;
            return this;
        }

        public Builder withPriority(final StartupTaskService.Priority priority) {
            mPriority = priority;
            return this;
        }

        public Builder requires(final String... requires) {
            // The caller's array is kept as is and only copied into a set at create(), so changes
            // to it before then are seen.
            mRequires = requires;
            return this;
        }

        public Builder satisfies(final String... satisfies) {
            mSatisfies = satisfies;
            return this;
        }

        public StartupTaskDescriptor create() {
            return new StartupTaskDescriptor(mId, mTask, mPriority, mRequires, mSatisfies);
        }
    }
}
