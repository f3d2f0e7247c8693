/*
 * Holds a paired list of double values and their counts, which must be non-null, non-empty and
 * equal in length. The instance keeps the caller's lists as given, and the getters hand back those
 * same lists. toString and parseAggregatedDouble form a text round trip, and getSizeInBytes
 * estimates the encoded size.
 */
package com.amazon.minerva.client.thirdparty.metric;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AggregatedDouble {

    private List<Double> mValues;

    private List<Double> mCounts;

    public AggregatedDouble(List<Double> values, List<Double> counts) {

        Objects.requireNonNull(values, "Values array cannot be null");
        Objects.requireNonNull(counts, "Counts array cannot be null");

        if (values.isEmpty() || counts.isEmpty()) {
            throw new IllegalArgumentException("Values and Counts cannot be empty!");
        }

        // Lists of equal length let each value at index i match the count at the same index.
        if (values.size() != counts.size()) {
            throw new IllegalArgumentException("Values and Counts must be the same length");
        }

        this.mValues = values;
        this.mCounts = counts;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("values");
        sb.append(":");
        // For values [1.0,2.0] and counts [3.0,4.0] this builds "values:1.0,2.0;counts:3.0,4.0".
        for (int i = 0; i < mValues.size(); i++) {
            sb.append(mValues.get(i));
            if (i != mValues.size() - 1) {
                sb.append(",");
            }
        }
        sb.append(";");
        sb.append("counts");
        sb.append(":");
        for (int i = 0; i < mCounts.size(); i++) {
            sb.append(mCounts.get(i));
            if (i != mCounts.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static AggregatedDouble parseAggregatedDouble(String strAggDouble) {
        List<Double> values = new ArrayList<>();
        List<Double> counts = new ArrayList<>();

        // Reads only the part after the first colon in each of the first two ';' sections, so the
        // labels are not checked. Input without ':' or ';' throws ArrayIndexOutOfBoundsException,
        // and bad numbers throw NumberFormatException.
        String[] pairs = strAggDouble.split(";");
        String[] slotValues = pairs[0].split(":");
        String[] vals = slotValues[1].split(",");
        for (int i = 0; i < vals.length; i++) {
            values.add(Double.parseDouble(vals[i]));
        }

        String[] slotCounts = pairs[1].split(":");
        String[] cnts = slotCounts[1].split(",");
        for (int i = 0; i < cnts.length; i++) {
            counts.add(Double.parseDouble(cnts[i]));
        }

        return new AggregatedDouble(values, counts);
    }

    // Get Size of AggregatedDouble in Bytes
    public int getSizeInBytes() {
        // 8 Bytes Per Double
        int size = mValues.size() * 8;
        size += mCounts.size() * 8;

        // commas separating list of values
        size += mValues.size() - 1;

        // commas separating list of counts
        size += mCounts.size() - 1;

        // the semicolon
        size += 1;

        // fixed overhead
        size += 20;

        // For two values and two counts this returns 16+16+1+1+1+20 = 55.
        return size;
    }

    public List<Double> getValues() {
        return mValues;
    }

    public List<Double> getCounts() {
        return mCounts;
    }
}
