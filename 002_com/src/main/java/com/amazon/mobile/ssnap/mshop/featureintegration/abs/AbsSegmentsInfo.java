package com.amazon.mobile.ssnap.mshop.featureintegration.abs;

import com.google.common.collect.ImmutableList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The ABS segments that a feature integration file or a debug configuration names, in their
 * order.
 */
public final class AbsSegmentsInfo {
    public static final AbsSegmentsInfo EMPTY = new AbsSegmentsInfo(ImmutableList.<String>of());

    private final ImmutableList<String> mSegments;

    private AbsSegmentsInfo(ImmutableList<String> segments) {
        mSegments = segments;
    }

    /**
     * @throws JSONException when the array cannot be read.
     */
    public static AbsSegmentsInfo fromJSONArray(JSONArray segments) throws JSONException {
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        for (int i = 0; i < segments.length(); i++) {
            builder.add(segments.get(i).toString());
        }
        return new AbsSegmentsInfo(builder.build());
    }

    @Override
    public int hashCode() {
        return mSegments.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AbsSegmentsInfo && mSegments.equals(((AbsSegmentsInfo) other).mSegments);
    }
}
