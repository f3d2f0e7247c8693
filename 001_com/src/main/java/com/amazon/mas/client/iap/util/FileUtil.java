/*
 * Finds the first free file name by appending three-digit counters to a path and testing each
 * candidate on disk. SuffixGenerator yields the counters as zero-padded strings and serves as both
 * iterable and iterator.
 */
package com.amazon.mas.client.iap.util;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Contains utility methods for working with Files
 */
public final class FileUtil {

    /**
     * Suffix generator for a non existent file
     *
     * @param filePath File path
     * @return Non-existent file path with incremental increment suffix
     */
    public static String firstNonExistentFile(final String filePath) {
        // Tries suffixes "001" through "999" in order, so "log.txt" becomes "log.txt001" when that
        // name is free. If all 999 names exist, the method returns null.
        for (final String suffix : new SuffixGenerator(1, 3)) {
            final String suffixedFilePath = filePath + suffix;
            final File suffixedFile = new File(suffixedFilePath);
            if (!suffixedFile.exists()) {
                return suffixedFilePath;
            }
        }
        return null;
    }

    /**
     * Provides an iterator over {@link String}s that are zero-padded
     * if necessary for a given length.
     */
    private static final class SuffixGenerator implements Iterable<String>, Iterator<String> {

        private final int start;
        private final int length;
        private final String formatString;
        private final int max;
        private int current;
        private boolean alreadyCreated;

        SuffixGenerator(final int start, final int length) {
            this.start = start;
            this.length = length;
            current = start;
            // With length 3 the bound is 1000, exclusive, which keeps every suffix at three
            // digits.
            max = (int) Math.pow(10, length);
            // Builds the pattern "%03d" for length 3; the doubled percent yields a literal percent
            // sign.
            formatString = String.format("%%0%dd", length);
            alreadyCreated = false;
        }

        @Override
        public Iterator<String> iterator() {
            // The first call hands out this object itself. Later calls get a fresh generator from
            // start, so a second loop does not resume a spent one.
            if (!alreadyCreated) {
                alreadyCreated = true;
                return this;
            } else {
                return new SuffixGenerator(start, length);
            }
        }

        @Override
        public boolean hasNext() {
            return current < max;
        }

        @Override
        public String next() {
            if (!hasNext()) throw new NoSuchElementException("max element is " + max);
            final String nextElement = String.format(formatString, current);
            current++;
            return nextElement;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Cannot remove.");
        }
    }
}
