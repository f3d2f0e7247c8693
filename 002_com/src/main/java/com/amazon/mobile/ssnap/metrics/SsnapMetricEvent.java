/*
 * Describes one occurrence of an SSNAP metric: the base SsnapMetric, the name actually logged, and
 * an optional feature name, exception and string metadata. The logged name is the base metric's
 * name plus feature details, joined with hyphens. Either the public constructors derive it or
 * Builder does, and Builder also collects metadata, an exception and extra name parts. Equality
 * and hashing use only the logged name, the metadata and the exception. Two events for different
 * base metrics or feature names therefore compare equal when these three match.
 */
package com.amazon.mobile.ssnap.metrics;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.clientstore.metrics.SsnapMetric;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class SsnapMetricEvent {

    private String mMetricLogged;
    private SsnapMetric mBaseMetric; // reference for 'base' SSNAP metric to aggregate by
    private Exception mException;
    /**
     * Starts as an empty map and only the private five-argument constructor replaces it, so events
     * from the public constructors have empty metadata rather than null.
     */
    private Map<String, String> mMetadata = new HashMap<>();
    private String mFeatureName;

    /**
     * Added as the last name part for bundle aggregate events.
     */
    static final String BUNDLE_AGGREGATE_SUFFIX = "allBundles";

    /**
     * Only Builder.build uses this, and it passes the finished name instead of having it derived
     * here.
     */
    private SsnapMetricEvent(String logged, SsnapMetric ssnapMetricEvent,
                             @Nullable Map<String, String> metadata, @Nullable Exception exeption,
                             @Nullable String featureName) {
        mMetricLogged = logged;
        mBaseMetric = ssnapMetricEvent;
        mMetadata = metadata;
        mException = exeption;
        mFeatureName = featureName;
    }

    public SsnapMetricEvent(SsnapMetric ssnapMetric) {
        this(ssnapMetric, null, null);
    }

    public SsnapMetricEvent(SsnapMetric ssnapMetric, Feature feature) {
        this(ssnapMetric, feature, null);
    }

    public SsnapMetricEvent(SsnapMetric ssnapMetric, String featureName) {
        this(ssnapMetric, null, featureName);
    }

    /**
     * The name comes from generateVerboseMetricName. A Feature wins over featureName for both the
     * name and mFeatureName.
     */
    private SsnapMetricEvent(SsnapMetric ssnapMetric, @Nullable Feature feature, @Nullable String featureName) {
        mBaseMetric = ssnapMetric;
        mMetricLogged = generateVerboseMetricName(ssnapMetric, feature, featureName);
        mFeatureName = feature != null ? feature.getFeatureName() : featureName;
    }

    /**
     * @param isBundleAggregate if this is True - set aggregation flag in the name and apply other naming transforms
     */
    public SsnapMetricEvent(SsnapMetric ssnapMetric, Feature feature, boolean isBundleAggregate) {
        mBaseMetric = ssnapMetric;

        // The aggregate name drops the package version: metric load with feature cart gives
        // "load-cart-allBundles", while the verbose form adds the package version.
        if (isBundleAggregate) {
            mMetricLogged = generateBundleAggregateMetricName(ssnapMetric, feature != null ? feature.getFeatureName() : null);
        } else {
            mMetricLogged = generateVerboseMetricName(ssnapMetric, feature, feature != null ? feature.getFeatureName() : null);
        }
        // even if feature not resolved
        mFeatureName = feature != null ? feature.getFeatureName() : null;
    }

    /**
     * There are three cases. With a Feature, the name is metric-feature-packageVersion. Otherwise,
     * with a non-empty featureName, it is metric-featureName. Otherwise it is the bare metric
     * name. For a Feature without a manifest, String.format prints the null version as "null",
     * giving "load-cart-null".
     */
    private static String generateVerboseMetricName(SsnapMetric ssnapMetric, @Nullable Feature feature, @Nullable String featureName) {
        Preconditions.checkArgument(ssnapMetric != null, "baseMetric can not be null");
        String metricName = null;
        if (feature != null) {
            metricName = String.format("%s-%s-%s", ssnapMetric.getName(), feature.getFeatureName(), feature.getManifest() != null ? feature.getManifest().getPackageVersion() : null);
        } else if (!TextUtils.isEmpty(featureName)) {
            metricName = String.format("%s-%s", ssnapMetric.getName(), featureName);
        } else {
            metricName = ssnapMetric.getName();
        }

        return metricName;
    }

    private static String generateBundleAggregateMetricName(SsnapMetric ssnapMetric, @Nullable String featureName) {
        Preconditions.checkArgument(ssnapMetric != null, "baseMetric can not be null");

        if (!TextUtils.isEmpty(featureName)) {
            return String.format("%s-%s-%s", ssnapMetric.getName(), featureName, BUNDLE_AGGREGATE_SUFFIX);
        } else {
            // Without a feature name, the aggregate name is the bare metric name, the same as the
            // verbose form.
            return ssnapMetric.getName();
        }
    }

    @Nullable
    public String getFeatureName() {
        return mFeatureName;
    }

    public String getName() {
        return mMetricLogged;
    }

    public SsnapMetric getBaseMetric() {
        return mBaseMetric;
    }

    @Nullable
    public Exception getException() {
        return mException;
    }

    @Nullable
    public Map<String, String> getMetadata() {
        return mMetadata;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof SsnapMetricEvent) {
            SsnapMetricEvent other = (SsnapMetricEvent) o;
            isEqual = Objects.equal(getName(), other.getName())
                    && Objects.equal(getMetadata(), other.getMetadata())
                    && Objects.equal(getException(), other.getException());
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getName(), getMetadata(), getException());
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Setters may be called in any order, because only build() derives the name from the collected
     * parts.
     */
    public static class Builder {
        private SsnapMetric mBaseMetric;
        private Feature mFeature;
        private Exception mException;
        private Map<String, String> mMetadata;
        private List<String> mAppendedMetricNames;
        private String mFeatureName;

        public Builder(SsnapMetric ssnapMetric) {
            Preconditions.checkArgument(ssnapMetric != null, "ssnapMetric can not be null.");
            mMetadata = new HashMap<>();
            mAppendedMetricNames = new ArrayList<>();
            mBaseMetric = ssnapMetric;
        }

        /**
         * Passing null clears mFeature but keeps any earlier featureName value; a non-null feature
         * overwrites it.
         */
        public Builder feature(Feature feature) {
            mFeature = feature;
            if (feature != null) {
                mFeatureName = feature.getFeatureName();
            }
            return this;
        }

        /**
         * When called after feature(), this replaces mFeatureName. The logged name still uses the
         * Feature, because generateVerboseMetricName checks the Feature first.
         */
        public Builder featureName(String featureName) {
            mFeatureName = featureName;
            return this;
        }

        public Builder exception(Exception exception) {
            mException = exception;
            return this;
        }

        /**
         * Parts are kept in call order and joined after the base name with hyphens in build().
         */
        public Builder appendToMetricName(String name) {
            mAppendedMetricNames.add(name);
            return this;
        }

        public Builder uri(Uri uri) {
            // Stored under the key "URI"; a later uri call or metadata("URI", ...) overwrites it.
            mMetadata.put("URI", uri.toString());
            return this;
        }

        public Builder metadata(String key, String value) {
            mMetadata.put(key, value);
            return this;
        }

        public SsnapMetricEvent build() {
            // Example: metric load, feature cart with package version 4 and appended parts a and b
            // give "load-cart-4-a-b".
            String nameLogged = SsnapMetricEvent.generateVerboseMetricName(mBaseMetric, mFeature, mFeatureName);
            if (!mAppendedMetricNames.isEmpty()) {
                nameLogged = nameLogged + "-" + StringUtils.join(mAppendedMetricNames, "-");
            }
            // The event keeps a copy of this builder's metadata map. Metadata added after
            // build() does not show up in events already built.
            return new SsnapMetricEvent(nameLogged, mBaseMetric, new HashMap<>(mMetadata), mException, mFeatureName);
        }
    }
}
