package com.amazon.avod.content.smoothstream.streamstate;

import com.amazon.avod.content.smoothstream.manifest.SmoothStreamingQualityLevel;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Range;

import java.util.AbstractMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds a set of contiguous segment number ranges ("rectangles" on a time axis since we always know duration of each segment)
 * within a linear-addressed stream. The duration of segments can vary from one to the next, which results in gaps the timeline.
 * This class does NOT track overlapping rectangles.
 * 
 * The rectangles are also each assigned an SSQualityLevel, which need not be contiguous from one rectangle to the next.
 * <p/>
 * Intent is to provide operations for buffering the data
 * and maintaining that last state (approximately) for quick lookups.
 */
public class CachedContentView {
    /**
     * Set of contiguous segments; each entry is <range, SmoothStreamingQualityLevel>.
     * Invariants:
     * <ul><li> is always sorted in ascending order w.r.t. .getValue().lowerEndpooint(), and
     *     <li> no ranges overlap.
     * </ul>
     */
    private final List<EntryTuple> mRanges = Lists.newLinkedList();

    /**
     * Initialize by clearing all previous data and starting with the given range cached at the given quality level.
     */
    public void initialize(final Range<Integer> startingRange, final SmoothStreamingQualityLevel qualityLevel) {
        // startingRange needs both endpoints, since later calls read lowerEndpoint() and
        // upperEndpoint(), which throw on an unbounded side. Endpoints are treated as inclusive.
        mRanges.clear();
        mRanges.add(new EntryTuple(qualityLevel, startingRange));
    }

    /**
     * Keeps the list sorted and non-overlapping, widening an adjacent range of equal bitrate where
     * it can. If n is already cached, it returns without changing the quality of the range that
     * holds it.
     */
    public void add(int n, SmoothStreamingQualityLevel quality) {
        EntryTuple curTuple = null;
        EntryTuple prevTuple = null;
        // The same iterator is handed on so the insert happens at the position found, without a
        // second scan.
        ListIterator<EntryTuple> iter = mRanges.listIterator();
        while (iter.hasNext()) {
            curTuple = iter.next();
            if (curTuple.getValue().contains(n)) {
                // No need to insert it.
                return;
            } else if (curTuple.getValue().lowerEndpoint() > n) {
                // Need to insert before curTuple.
                insertBefore(n, quality, curTuple, prevTuple, iter);
                return;
            } // else, no point in doing range compares, keep going looking for a better insertion point. 

            // Remember last for use in insertBefore call on next loop.
            prevTuple = curTuple;
        }
        // Given list is empty, n lost pos compared to curTuple, or none of the above.
        insertAfter(n, quality, curTuple, iter);
    }

    
    /**
     * Remove n from any range that contains it; handle splitting ranges if n was in the middle of a larger range.
     * Per note in header comment of class, CachedContentView does NOT handle overlapping ranges.
     * So this handles/removes at most one occurrence of n.
     */
    public void remove(final int n) {
        ListIterator<EntryTuple> iter = mRanges.listIterator();
        while (iter.hasNext()) {
            final EntryTuple entry = iter.next();
            if (entry.getValue().contains(n)) {
                final SmoothStreamingQualityLevel tuple = entry.getKey();
                if (entry.getValue().lowerEndpoint().equals(entry.getValue().upperEndpoint())) {
                    // Single-value range; drop the whole entry.
                    iter.remove();
                } else if (entry.getValue().lowerEndpoint().intValue() == n) {
                    // Example: removing 5 from [5,9] leaves [6,9].
                    entry.setValue(Range.closed(n + 1, entry.getValue().upperEndpoint()));
                } else if (entry.getValue().upperEndpoint().intValue() == n) {
                    entry.setValue(Range.closed(entry.getValue().lowerEndpoint(), n - 1));
                } else {
                    // n is in the interior, so we need to split the range into two.
                    // Save upper value, stuff new first half range into current entry, and then add second half range after current element.
                    final int upperValue = entry.getValue().upperEndpoint().intValue();
                    entry.setValue(Range.closed(entry.getValue().lowerEndpoint(), n - 1));
                    // add() places the upper half right after the current entry, so sort order
                    // holds; both halves keep the old quality.
                    iter.add(new EntryTuple(tuple, Range.closed(n + 1, upperValue)));
                }
                // Ranges do not overlap, so no later entry can hold n.
                break;
            }
        }
    }

    public boolean contains(final int n) {
        return findContainingRange(n) != null;
    }

    public void clear() {
        mRanges.clear();
    }

    public boolean isEmpty() {
        return mRanges.isEmpty();
    }

    /**
     * Return the maximum value of any segment in the CachedContentView, ignoring quality.
     * Only valid if !isEmpty(), throws IllegalStateException if isEmpty().
     */
    public int getMax() {
        // Without this check, backValue would stay null and the return would throw
        // NullPointerException.
        Preconditions.checkState(!isEmpty(), "Can't getMax() when isEmpty()!");

        // The last range has the highest upper endpoint because ranges are sorted and disjoint.
        EntryTuple backValue = null;
        final ListIterator<EntryTuple> iter = mRanges.listIterator();
        while (iter.hasNext()) {
            backValue = iter.next();
        }
        return backValue.getValue().upperEndpoint().intValue();
    }

    /**
     * Return the minimum range value in the CachedContentView, ignoring quality.
     * Only valid if !isEmpty(), throws IllegalStateException if isEmpty().
     */
    public int getMin() {
        Preconditions.checkState(!isEmpty(), "Can't getMin() when isEmpty()!");

        // The first range starts lowest because of the sort order.
        final EntryTuple frontVal = mRanges.get(0);
        return frontVal.getValue().lowerEndpoint().intValue();
    }

    /**
     * Find and return the tuple containing n, else return null.
     */
    public EntryTuple findContainingRange(final int n) {
        for (EntryTuple entry : mRanges) {
            if (entry.getValue().contains(n)) {
                return entry;
            } else if (entry.getValue().lowerEndpoint().intValue() > n) {
                // Easy exit; either curRange contains n or it's upper value is less than n.
                return null;
            } // else, keep going.
        }
        // Only get here if the list is empty or every range lies below n.
        return null;
    }

    /**
     * Restrict all ranges with quality higher than the given quality to start
     * at the given point; ranges that start above that point are removed.
     * <p/>
     * Also note that so long as there's no gap in the cachedContentView,
     * there can be only one rectangle to process
     */
    public ImmutableList<EntryTuple> restrictToQuality(final SmoothStreamingQualityLevel quality, final int restrictionPoint) {
        Preconditions.checkNotNull(quality);
        Preconditions.checkArgument(restrictionPoint >= 0);
        final ImmutableList.Builder<EntryTuple> removedEntries = ImmutableList.builder();

        final ListIterator<EntryTuple> iter = mRanges.listIterator();
        while (iter.hasNext()) {
            final EntryTuple entry = iter.next();
            // Entries with a null quality are never restricted; only a strictly higher bitrate is.
            if (entry.getKey() != null && entry.getKey().getBitrate() > quality.getBitrate()) {
                // Example: entry [10,20] at a higher bitrate and restrictionPoint 15: the list
                // keeps [10,14] and [15,20] is returned.
                if (entry.getValue().contains(restrictionPoint)) {
                    // Pluck out info we need while setValue()s are legal.
                    final int entryLowValue = entry.getValue().lowerEndpoint().intValue();
                    final int entryHighValue = entry.getValue().upperEndpoint().intValue();
                    final SmoothStreamingQualityLevel entryQualityLevel = entry.getKey();

                    // Split the range
                    if (entryLowValue == restrictionPoint) {
                        iter.remove();
                    } else {
                        entry.setValue(Range.closed(entryLowValue, restrictionPoint - 1));
                    }
                    // The returned piece is a new tuple with the old quality; the list no longer
                    // holds it.
                    removedEntries.add(new EntryTuple(entryQualityLevel, Range.closed(restrictionPoint, entryHighValue)));
                } else if (entry.getValue().lowerEndpoint().intValue() > restrictionPoint) {
                    iter.remove();
                    removedEntries.add(entry);
                }
            }
        }

        // Removed pieces come in ascending segment order, as met in the scan.
        return removedEntries.build();
    }

    /**
     * Return the range containing the given n; note that we are more forgiving about rect's having contiguous values than the rest of this class.
     * <p/>
     * This will return null if the CachedContentView is empty or if there is no rectangle containing n.
     */
    public Range<Integer> getContainingRangeIgnoringQuality(final int n) {
        ListIterator<EntryTuple> iter = mRanges.listIterator();
        while (iter.hasNext()) {
            EntryTuple entry = iter.next();
            // Easy exit; if entry.value.lowerEndpoint() > n without matching entry.value.contains(n), then n can't be in the set.
            if (entry.getValue().lowerEndpoint().intValue() > n) {
                return null; // Early exit.
            } else if (entry.getValue().contains(n)) {
                int low = entry.getValue().lowerEndpoint();
                int high = entry.getValue().upperEndpoint();
                // Got a match, so we're done searching for matches; still have a little work to do.
                // Now we unwind to find contiguous segment endpoints.
                // iter.previous() will effectively move backwards the same distance forwards did above.
                iter.previous(); // Necessary to move off the match we found, since next()/previous() return an element based on iter direction of movement.
                // Walk back over every range that holds low-1, whatever its quality. Example:
                // [1,3], [4,6], [8,9] and n=5 give [1,6].
                while (iter.hasPrevious()) {
                    EntryTuple prevEntry = iter.previous();
                    if (prevEntry.getValue().contains(low-1)) {
                        low = prevEntry.getValue().lowerEndpoint();
                    } else {
                        break;
                    }
                }
                // Now we move forwards again, aiming to hit the matched entry on down to the element ending our search.
                while (iter.hasNext()) {
                    // Step forward past the matched entry again so the upward walk starts at the
                    // range after it.
                    EntryTuple nextEntry = iter.next();
                    if (nextEntry == entry) {
                        break;
                    }
                }
                // Extend upward while the next range holds high+1; the first gap ends the walk.
                while (iter.hasNext()) {
                    EntryTuple nextEntry = iter.next();
                    if (nextEntry.getValue().contains(high+1)) {
                        high = nextEntry.getValue().upperEndpoint();
                    } else {
                        break;
                    }
                }
                return Range.closed(Integer.valueOf(low), Integer.valueOf(high));
            }
        }
        // Only get here if mRanges is empty or every range lies below n.
        return null;
    }

    /**
     * Exposes the underlying ranges for unit testing.
     */
    List<EntryTuple> getRanges() {
        // Returns the backing list itself; changes made through it skip the ordering and merging
        // that add() keeps.
        return mRanges;
    }

    /**
     * Does *not* assume visibility to prev is related to curEntry.
     */
    private void insertBefore(final int n, final SmoothStreamingQualityLevel quality, final EntryTuple curEntry, final EntryTuple prev,
            final ListIterator<EntryTuple> iter) {

        boolean changedEntry = true;
        // curEntry is tried before prev, so when n touches both neighbours, curEntry is widened
        // and the merge below folds it into prev.
        if (curEntry.getValue().lowerEndpoint().intValue() == n+1 && isSameQualityLevel(quality, curEntry.getKey())) {
            // n is just before curEntry, so just setValue on curEntry
            curEntry.setValue(Range.closed(n, curEntry.getValue().upperEndpoint()));
        } else if (prev != null && prev.getValue().upperEndpoint().intValue() == n-1 && isSameQualityLevel(quality, prev.getKey())) {
            // n is just after prev, so just setValue on prev
            prev.setValue(Range.closed(prev.getValue().lowerEndpoint(), n));
        } else {
            // n needs its own range.
            // Backup iter so that insertion puts n between prev and curEntry.
            iter.previous();
            iter.add(new EntryTuple(quality, Range.closed(n, n)));
            changedEntry = false;
        }
        // Only a widened entry can close a gap; a fresh [n,n] range is never merged. Example: prev
        // [1,3], curEntry [5,7], same bitrate, n=4: curEntry becomes [4,7], and since 3+1 >= 4,
        // prev becomes [1,7] and curEntry is dropped.
        if (changedEntry) {
            // There was already at least one range in the set, so the new range we found is probably the first place we found that lowerEndpoint()+1 >= n.
            // The range before it may have just been extended to also cover n such that it becomes contiguous w.r.t. this new range.
            // If this is the case, then we need to join the two ranges that are contiguous.
            if (prev != null &&
                prev.getValue().upperEndpoint().intValue()+1 >= curEntry.getValue().lowerEndpoint().intValue() &&
                isSameQualityLevel(curEntry.getKey(), prev.getKey())) {
                // Previous range is adjacent and at the same quality.  Merge it with the current range.
                prev.setValue(Range.closed(prev.getValue().lowerEndpoint(), curEntry.getValue().upperEndpoint()));
                // Removes curEntry, the last element next() returned. This is legal because
                // nothing was added or removed through iter since then.
                iter.remove();
            }
        }
    }

    /**
     * Called only after the scan passed every range, so iter sits at the end and curEntry is the
     * last range, or null when the list is empty; add() appends.
     */
    private void insertAfter(final int n, final SmoothStreamingQualityLevel quality, final EntryTuple curEntry, final ListIterator<EntryTuple> iter) {
        if (curEntry != null && curEntry.getValue().upperEndpoint().intValue() == n-1 && isSameQualityLevel(quality, curEntry.getKey())) {
            // n is just after curEntry, so just setValue on curEntry
            curEntry.setValue(Range.closed(curEntry.getValue().lowerEndpoint(), n));
        } else {
            // n needs its own range after curEntry.
            iter.add(new EntryTuple(quality, Range.closed(n, n)));
        }
    }

    /**
     * Equal when both are the same reference, both are null, or both are non-null with the same
     * bitrate. Null never matches a non-null level.
     */
    private boolean isSameQualityLevel(SmoothStreamingQualityLevel levelA, SmoothStreamingQualityLevel levelB) {
        boolean result = levelA == levelB;
        if (!result && (levelA != null || levelB != null)) {
            if (levelA != null && levelB != null) {
                result = (levelA.getBitrate() == levelB.getBitrate());
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * This class is aimed at reducing meaningless verbosity in usage code.
     * Prefer to refer to this rather than the generic Entry with explicit type argumentsANYWHERE that isn't just a declaration of the type.
     */
    public static final class EntryTuple extends AbstractMap.SimpleEntry<SmoothStreamingQualityLevel, Range<Integer>> {
        /**
         * SimpleEntry is Serializable; the fixed UID keeps the serialized form stable.
         */
        private static final long serialVersionUID = -5168010475200337994L;

        /**
         * Only constructor, plain and simple.
         */
        public EntryTuple(final SmoothStreamingQualityLevel tupleKey, final Range<Integer> tupleValue) {
            // The key is the quality level and the value the closed segment range. Methods replace
            // the range with setValue() while the tuple stays in the list.
            super(tupleKey, tupleValue);
        }

    }
}
