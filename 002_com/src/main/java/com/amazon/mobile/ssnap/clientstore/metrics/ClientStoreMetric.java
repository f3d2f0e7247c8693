/*
 * Lists the metrics the client store can log, each carrying an aggregate flag and, for some
 * constants, a three-entry metadata map keyed by the SsnapMetric constants. Constants built with
 * only the flag have null metadata, so callers of getMinervaMetadata must handle null. The name
 * reported through SsnapMetric is the enum constant's own name, not the metric name string passed
 * to the four-argument constructor.
 */
package com.amazon.mobile.ssnap.clientstore.metrics;

import java.util.HashMap;
import java.util.Map;

public enum ClientStoreMetric implements SsnapMetric
{
    /**
     * The first seven constants use the one-argument constructor, so each is non-aggregate and has
     * no metadata map.
     */
    SSNAP_FEATURE_RETRIEVAL_DURATION(false),
    SSNAP_MANIFEST_FETCH_DURATION(false),
    SSNAP_BUNDLE_FETCH_DURATION(false),
    ABS_FEATURE_RETRIEVAL_DURATION(false),
    ABS_METADATA_FETCH_DURATION(false),
    ABS_BUNDLE_FETCH_DURATION(false),
    SIGNATURE_VALIDATION_FAILURE(false),

    /**
     * Time taken to retrieve a feature from the clientstore.
     */
    CLIENTSTORE_SSNAP_FEATURE_FETCH_DURATION(
            false,
            "ClientstoreSsnapFeatureFetchDuration",
            "rr2o9z2w",
            "oskn/2/02330400"
    ),

    /**
     * Time taken to retrieve a feature from local caches only.
     */
    CLIENTSTORE_SSNAP_FEATURE_FETCH_FROM_CACHE_DURATION(
            false,
            "ClientstoreSsnapFeatureFetchFromCacheDuration",
            "rr2o9z2w",
            "ayya/2/04330400"
    ),

    /**
     * Time taken to retrieve a feature from a remote source.
     */
    CLIENTSTORE_SSNAP_FEATURE_FETCH_FROM_REMOTE_DURATION(
            false,
            "ClientstoreSsnapFeatureFetchFromRemoteDuration",
            "rr2o9z2w",
            "v1q5/2/03330400"
    ),

    /**
     * Time taken to fetch a manifest from a local cache.
     */
    CLIENTSTORE_SSNAP_MANIFEST_FETCH_FROM_CACHE_DURATION(
            false,
            "ClientstoreSsnapManifestFetchFromCacheDuration",
            "rr2o9z2w",
            "zl2s/2/03330400"
    ),

    /**
     * Time taken to fetch a manifest from a remote source.
     */
    CLIENTSTORE_SSNAP_MANIFEST_FETCH_FROM_REMOTE_DURATION(
            false,
            "ClientstoreSsnapManifestFetchFromRemoteDuration",
            "rr2o9z2w",
            "1st2/2/03330400"
    ),

    /**
     * Time taken to fetch a bundle from a local cache.
     */
    CLIENTSTORE_SSNAP_BUNDLE_FETCH_FROM_CACHE_DURATION(
            false,
            "ClientstoreSsnapBundleFetchFromCacheDuration",
            "rr2o9z2w",
            "m1tg/2/03330400"
    ),

    /**
     * Time taken to fetch a bundle from a remote source.
     */
    CLIENTSTORE_SSNAP_BUNDLE_FETCH_FROM_REMOTE_DURATION(
            false,
            "ClientstoreSsnapBundleFetchFromRemoteDuration",
            "rr2o9z2w",
            "9vux/2/03330400"
    ),

    /**
     * Time taken to download a manifest.
     */
    CLIENTSTORE_SSNAP_MANIFEST_DOWNLOAD_DURATION(
            false,
            "ClientstoreSsnapManifestDownloadDuration",
            "rr2o9z2w",
            "4bvo/2/03330400"
    ),

    /**
     * Time taken to download a bundle.
     */
    CLIENTSTORE_SSNAP_BUNDLE_DOWNLOAD_DURATION(
            false,
            "ClientstoreSsnapBundleDownloadDuration",
            "rr2o9z2w",
            "eowu/2/03330400"
    ),

    /**
     * Time taken to download a file.
     */
    CLIENTSTORE_SSNAP_FILE_DOWNLOAD_DURATION(
            false,
            "ClientstoreSsnapFileDownloadDuration",
            "rr2o9z2w",
            "fc5a/2/03330400"
    ),

    /**
     * Time taken to retrieve a file from resources.
     */
    CLIENTSTORE_SSNAP_FILE_DOWNLOAD_FROM_RESOURCES_DURATION(
            false,
            "ClientstoreSsnapFileDownloadFromResourcesDuration",
            "rr2o9z2w",
            "xlpi/2/03330400"
    ),

    /**
     * Unlike the download and fetch durations around it, this processing-duration constant has no
     * metadata, so getMinervaMetadata returns null for it.
     */
    CLIENTSTORE_SSNAP_FILE_PROCESSING_DURATION(false),
    MANIFEST_PARSE_ERROR(
            false,
            "ManifestParseError",
            "7tul9305",
            "zb6l/2/03330400"
    ),
    MANIFEST_STORE_CACHE_EXPIRED(
            false,
            "ManifestStoreCacheExpired",
            "7tul9305",
            "wnyo/2/03330400"
    ),
    /**
     * Cache hit and miss are marked aggregate, while the expired and TTL-zero constants beside
     * them are not.
     */
    MANIFEST_STORE_CACHE_HIT(
            true,
            "ManifestStoreCacheHit",
            "7tul9305",
            "1gs1/2/08330400"
    ),
    MANIFEST_STORE_CACHE_MISS(
            true,
            "ManifestStoreCacheMiss",
            "7tul9305",
            "4n1b/2/03330400"
    ),
    MANIFEST_STORE_TTL_ZERO(
            false,
            "ManifestStoreTtlZero",
            "7tul9305",
            "ym0l/2/03330400"
    ),
    /**
     * Logged by the staged deployment manager when a marketplace's dialup distributions do not sum
     * to 100, with the marketplace ID appended to the metric name; parsing still carries on after
     * it is logged.
     */
    STAGED_DEPLOYMENTS_DISTRIBUTION_INVALID(
            true,
            "StagedDeploymentsDistributionInvalid",
            "7tul9305",
            "8dg9/2/03330400"
    ),
    STAGED_DEPLOYMENTS_INVALID_MANIFEST(
            true,
            "StagedDeploymentsInvalidManifest",
            "7tul9305",
            "7g2i/2/03330400"
    ),
    /**
     * Counted once each time the staged deployment manager draws a new dialup, with the chosen
     * dialup ID appended; being flag-only, it has a null metadata map.
     */
    STAGED_DEPLOYMENTS_TREATMENT_ALLOCATION(true),
    FILE_STORE_REQUEST_TIMED_OUT(
            false,
            "FileStoreRequestTimedOut",
            "oj6v1ps1",
            "pxzz/2/03330400"
    ),
    FILE_STORE_REQUEST_FAILED_HIT_ASSET(
            false,
            "FileStoreRequestFailedHitAsset",
            "oj6v1ps1",
            "fqb5/2/03330400"
    ),
    FILE_STORE_RESPONSE_CODE(
            false,
            "FileStoreResponseCode",
            "oj6v1ps1",
            "rrv9/2/03330400"
    ),
    FILE_STORE_RESPONSE_EMPTY_ERROR(
            false,
            "FileStoreResponseEmptyError",
            "oj6v1ps1",
            "c2qc/2/03330400"
    ),
    /**
     * Flag-only, like the processing-duration and certificate-fetch constants further down, so
     * these carry no metadata.
     */
    CHECKSUM_NULL_REMOTE_HASH(false),
    CLIENTSTORE_CHECKSUM_VALIDATION_FAILURE(
            false,
            "ClientstoreChecksumValidationFailure",
            "679aiip8",
            "f58c/2/03330400"
    ),
    CHECKSUM_VALIDATION_PROCESSING_DURATION(
            false
    ),
    CACHE_HIT(
            false,
            "CacheHit",
            "rxlubc1f",
            "8bds/2/03330400"
    ),
    SSNAP_CERT_FETCH_DURATION(false),
    THROTTLING_THRESHOLD_HIT(
            false,
            "ThrottlingThresholdHit",
            "sfiqpz1z",
            "j0d6/2/04330400"
    ),
    /**
     * The lone semicolon ends the constant list so that the fields and constructors can follow.
     */
    ;

    /**
     * Holds the three metadata entries, or null for constants built with the one-argument
     * constructor; the getter returns this same map rather than a copy.
     */
    private final Map<String, String> minervaMetadata;
    /**
     * Fixed per constant at declaration and reported unchanged by isAggregate.
     */
    private final boolean isAggregate;

    /**
     * Used by constants with no reporting metadata; the null set here is exactly what
     * getMinervaMetadata later returns for them.
     */
    ClientStoreMetric(final boolean isAggregate)
    {
        this.isAggregate = isAggregate;
        this.minervaMetadata = null;
    }

    /**
     * Stores the three strings under the interface's key constants exactly as given, with no
     * checks on their content.
     */
    ClientStoreMetric(final boolean isAggregate, final String minervaMetricName, final String minervaGroupId, final String minervaSchemaId)
    {
        this.isAggregate = isAggregate;
        minervaMetadata = new HashMap<String, String>();
        minervaMetadata.put(MINERVA_METRIC_KEY, minervaMetricName);
        minervaMetadata.put(MINERVA_GROUP_ID_KEY, minervaGroupId);
        minervaMetadata.put(MINERVA_SCHEMA_ID_KEY, minervaSchemaId);
    }

    @Override
    public Map<String, String> getMinervaMetadata()
    {
        return minervaMetadata;
    }

    @Override
    public String getName()
    {
        // Returns the enum constant's identifier, for example
        // STAGED_DEPLOYMENTS_DISTRIBUTION_INVALID, not the camel-case metric name held in the
        // metadata map.
        return this.name();
    }

    @Override
    public boolean isAggregate()
    {
        return this.isAggregate;
    }

}
