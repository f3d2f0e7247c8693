package com.amazon.mobile.mash.transition;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a motion path
 */
public final class Motion implements Parcelable {

    /** Display density of the system screen */
    private static final double SCALE = Resources.getSystem().getDisplayMetrics().density;

    /** Parcelable implementation of this class */
    public static final Parcelable.Creator<Motion> CREATOR = new Parcelable.Creator<Motion>() {
        @Override
        public Motion createFromParcel(final Parcel parcel) {
            try {
                // createFromParcel cannot throw a checked exception, so the JSONException is
                // wrapped in an unchecked one.
                return new Motion(new JSONArray(parcel.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public Motion[] newArray(final int size) {
            return new Motion[size];
        }
    };

    /**
     * Parsable segment types
     */
    enum SegmentType {
        MOVE_TO("moveTo"),
        MOVE_BY("moveBy"),
        ARC_TO("arcTo"),
        ARC_BY("arcBy"),
        QUAD_BEZIER_TO("quadraticBezierTo"),
        QUAD_BEZIER_BY("quadraticBezierBy"),
        CUBIC_BEZIER_TO("cubicBezierTo"),
        CUBIC_BEZIER_BY("cubicBezierBy");

        /** Maps strings to enum values; nested so the enum constructor can reach it */
        private interface ALL {
            Map<String, SegmentType> SEGMENTS = new HashMap<>();
        }

        /**
         * Instantiates a new segment type
         * @param key The value to match for this type
         */
        SegmentType(final String key) {
            ALL.SEGMENTS.put(key, this);
        }

        /**
         * Parses a segment type from the given string
         * @param value The type to parse
         * @return the segment type
         */
        public static SegmentType parse(final String value) {
            final SegmentType type = ALL.SEGMENTS.get(value);
            if (type == null) {
                throw new IllegalArgumentException("Unexpected segment name: " + value);
            }
            return type;
        }
    }

    /**
     * Represents a single segment in the motion path
     */
    static class Segment {
        /** The type of the segment */
        private final SegmentType mType;
        /** The values for this segment */
        private float[] mValues;

        /**
         * Instantiates a new segment
         * @param type The type of the segment
         * @param values The values describing the segment
         * @throws JSONException on parsing error
         */
        Segment(final SegmentType type, final float[] values) throws JSONException {
            mType = type;
            mValues = values;
        }
    }

    /** Motion is originally in the format:
     * [
     *   [TYPE, value1, value2, value3],
     *   [TYPE, value1, value2, value3],
     * ]
     * or a single [TYPE, value1, value2, ...] sub path.
     */
    private final JSONArray mData;
    /** All of the segments that comprise this motion path */
    private final List<Segment> mSegments;

    /**
     * Parses a motion from JSON array
     * @param arr JSON array
     * @throws JSONException on parse error
     */
    public Motion(final JSONArray arr) throws JSONException {
        mSegments = new ArrayList<>();
        mData = arr;
        // An empty array is rejected here, before anything else is read.
        if (arr.length() <= 0) {
            throw new IllegalArgumentException("must include at least one subpath");
        }

        // Only the first element is examined. [["moveTo",1,2],["arcTo",3,4,5]] gives two segments,
        // while ["moveTo",1,2] is treated as one sub path.
        if (arr.get(0) instanceof JSONArray) { // assume array of arrays
            for (int i = 0; i < arr.length(); i++) {
                processSubPath(arr.getJSONArray(i));
            }
        } else {
            processSubPath(arr);
        }
    }

    /**
     * Processes a sub path. Arrays of arrays are interpreted as sub paths
     * and several sub paths may be interpreted as a single composing motion
     * @param points The sub path JSON data
     * @throws JSONException on parse error
     */
    private void processSubPath(final JSONArray points) throws JSONException {
        // Element 0 is the type name and the rest are values, so ["moveTo",10,20] gives values
        // {10,20}. An empty sub path makes the length -1 and fails here.
        final float[] values = new float[points.length() - 1];
        for (int i = 0; i < values.length; ++i) {
            // Error positions count from the first value, so a bad JSON element at index 3 is
            // reported as position 2.
            int index = i + 1;
            final Object value = points.get(index);
            if (value == JSONObject.NULL) {
                throw new IllegalArgumentException("null element not allowed in path at position " + i);
            }
            if (!(value instanceof Number)) {
                throw new IllegalArgumentException("Expected number element in path at position " + i);
            }
            values[i] = ((Number) value).floatValue();
        }

        // The type name is checked only after every value has parsed.
        addSegment(points.getString(0), values);
    }

    /**
     * Add a segment to the path
     * @param type The value of the type of segment
     * @param values The values describing the segment
     * @throws JSONException on parsing error
     */
    private void addSegment(final String type, final float[] values) throws JSONException {
        final SegmentType segment = SegmentType.parse(type);
        mSegments.add(new Segment(segment, values));
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mData.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
