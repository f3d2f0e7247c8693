/*
 * Compares and hashes ordered lists of compiled regexes by their source text and flags, because
 * Pattern itself keeps identity equality. The config classes use both helpers so that their equals
 * and hashCode agree.
 */
package com.amazon.mShop.wolfgang.config;

import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

final class PatternUtils {
    private PatternUtils() {
    }

    /**
     * Order matters: lists holding "a","b" and "b","a" compare unequal. Two empty lists compare
     * equal.
     */
    static boolean comparePatternLists(@Nonnull List<Pattern> first, @Nonnull List<Pattern> second) {
        if (first.size() != second.size()) { return false; }
        for (int i = 0; i < first.size(); ++i) {
            Pattern firstPattern = first.get(i);
            Pattern secondPattern = second.get(i);
            if (firstPattern.flags() != secondPattern.flags()) { return false; }
            if (!firstPattern.pattern().equals(secondPattern.pattern())) { return false; }
        }
        return true;
    }

    /** A hash code that agrees with comparePatternLists: each position's regex source, in order. */
    static int hashPatternList(@Nonnull List<Pattern> patterns) {
        int result = 1;
        for (Pattern pattern : patterns) {
            result = 31 * result + pattern.pattern().hashCode();
        }
        return result;
    }
}
