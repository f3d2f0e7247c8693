/*
 * Serves parsed SSNAP manifests for features. It reads the on-disk copy first and falls back to a
 * network fetch when that copy is missing or its caching window has passed. Both paths ask the
 * file store for the same URL built by getManifestUrl, then pass the downloaded file through
 * ParseManifestTaskContinuation, which picks the staged-deployment parser or the plain parser by
 * file name. Freshness is tracked in a SharedPreferences file per SSNAP version, holding the epoch
 * second of each feature's last successful remote fetch. Only remote results write it, and
 * isCacheExpired compares it with the manifest's timeout, while metrics record hits, misses,
 * expiries and fetch timings.
 */
package com.amazon.mobile.ssnap.clientstore.manifeststore;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;
import com.amazon.mobile.ssnap.clientstore.featureintegration.SsnapFeatureProfile;
import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.metrics.ClientStoreMetric;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.exceptions.FeatureNotFoundException;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.Log;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.json.JSONException;

/**
 * SSNAP manifest store implementation. Fetches manifests from the
 * {@link FileStore} and parses them.
 */
@Singleton
public class ManifestStoreImpl implements ManifestStore {

    private static final String TAG = ManifestStoreImpl.class.getSimpleName();
  private static final String MANIFEST_PATH = "manifests";
  public static final String FOLDER_NAME = "manifest-store";
  /**
   * Appended after MANIFEST_FILE_EXTENSION when the staged experiment is on; the parse step also
   * looks for it in the downloaded file's path to choose a parser.
   */
  static final String STAGED_DEPLOYMENT_MANIFEST_FILE_EXTENSION = ".staged";
  /**
   * Formatted with a feature name, so "foo" gives the key "manifest-updated-foo"; the long stored
   * under it is in epoch seconds.
   */
  private static final String SHARED_PREFS_KEY_MANIFEST_LAST_UPDATED_TEMPLATE = "manifest-updated-%s";
  /**
   * Formatted with the SSNAP version so each version has its own preferences file, e.g. version 3
   * uses "manifest-store-3"; clean() wipes the files of lower versions.
   */
  private static final String SHARED_PREFS_NAME = "manifest-store-%d";

  static final String MANIFEST_FILE_EXTENSION = ".manifest";

  private final Application mApplication;
  private final DeveloperHooks mDeveloperHooks;
  private final FileStore mSecureFileStore;
  private final ManifestParser mManifestParser;
  private final FeatureManager mFeatureManager;
  private final ClientStorePlatform mClientStorePlatform;
  /**
   * Opened once in the constructor for the current SSNAP version; all last-updated reads, writes
   * and removals in this class go through it.
   */
  private final SharedPreferences mSharedPreferences;
  private final SsnapMetricsHelper mSsnapMetricsHelper;
  private final StagedDeploymentManifestManager mStagedDeploymentManifestManager;
  private final WeblabDelegate mWeblabDelegate;

  @Inject
  public ManifestStoreImpl(final Application application,
                           final DeveloperHooks developerHooks,
                           final @Named("ManifestFileStore") FileStore secureFileStore,
                           final FeatureManager featureManager,
                           final ManifestParser manifestParser,
                           final SsnapMetricsHelper ssnapMetricsHelper,
                           final StagedDeploymentManifestManager stagedDeploymentManifestManager,
                           final WeblabDelegate weblabDelegate,
                           final ClientStorePlatform clientStorePlatform) {
    this.mApplication = application;
    this.mDeveloperHooks = developerHooks;
    this.mSecureFileStore = secureFileStore;
    this.mFeatureManager = featureManager;
    this.mManifestParser = manifestParser;
    this.mClientStorePlatform = clientStorePlatform;
    // Must come after mApplication is assigned, because getSharedPreferencesForSsnapVersion reads
    // that field.
    this.mSharedPreferences = getSharedPreferencesForSsnapVersion(clientStorePlatform.getSsnapVersion());
    this.mSsnapMetricsHelper = ssnapMetricsHelper;
    this.mStagedDeploymentManifestManager = stagedDeploymentManifestManager;
    this.mWeblabDelegate = weblabDelegate;
  }

  @Override
  public Task<FetchResponse<SsnapManifest>> getManifestAsync(final String featureName) {
    // continueWithTask lets both faulted and successful disk reads reach the continuation; a fault
    // counts as a cache miss and the remote task becomes the result.
    return getManifestFromDisk(featureName)
        .continueWithTask(new Continuation<FetchResponse<SsnapManifest>, Task<FetchResponse<SsnapManifest>>>() {
          @Override
          public Task<FetchResponse<SsnapManifest>> then(final Task<FetchResponse<SsnapManifest>> task) throws Exception {
            if (task.isFaulted()) {
              mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(ClientStoreMetric
                                                                          .MANIFEST_STORE_CACHE_MISS, featureName));
              return getManifestFromRemote(featureName);
            }

            final SsnapManifest ssnapManifest = task.getResult().getResponse();

            // A disk manifest exists here, and isCacheExpired returns false for a null caching
            // policy, so the policy is non-null inside this branch.
            if (isCacheExpired(ssnapManifest)) {
              // A ttl policy with timeout 0 is always expired, since elapsed seconds are never
              // below 0, so it gets its own counter apart from an ordinary expiry.
              boolean isTtlZero = ssnapManifest.getCachingPolicy().getType().equals("ttl") && ssnapManifest.getCachingPolicy().getTimeout() == 0;
              final ClientStoreMetric counterName;

              if (isTtlZero) {
                counterName = ClientStoreMetric.MANIFEST_STORE_TTL_ZERO;
              } else {
                counterName = ClientStoreMetric.MANIFEST_STORE_CACHE_EXPIRED;
              }

              mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(counterName)
                                                     .featureName(featureName)
                                                     .appendToMetricName(ssnapManifest.getPackageVersion())
                                                     .build());

              // The caller waits on the remote fetch here; if it fails, the returned task is
              // faulted even though a stale disk copy was read.
              return getManifestFromRemote(featureName);
            }

            // Async fetch a fresh contents of this manifest.
            getManifestFromRemote(featureName);

            // The refresh above is not awaited: its parse step still records a new last-updated
            // time on success, while the caller gets the disk copy straight away.
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(ClientStoreMetric.MANIFEST_STORE_CACHE_HIT)
                                                   .featureName(featureName)
                                                   .appendToMetricName(ssnapManifest.getPackageVersion())
                                                   .build());
            return task;
          }
        });

  }

  @Override
  public Uri getManifestUrl(final String featureName) throws FeatureNotFoundException {
    // The type check runs before the null check, so a profile of another type gives
    // IllegalArgumentException and only a missing profile gives FeatureNotFoundException.
    FeatureProfile featureProfile = mFeatureManager.getFeature(featureName);

    if (featureProfile != null && !(featureProfile instanceof SsnapFeatureProfile)) {
      throw new IllegalArgumentException("Should be an instance of SsnapFeatureProfile!");
    }

    if (featureProfile == null) {
      throw new FeatureNotFoundException(featureName);
    }

    Uri baseCdn = ((SsnapFeatureProfile) featureProfile).getBaseCDN();
    String fileExtension = MANIFEST_FILE_EXTENSION + (isStagedDeploymentsSupported() ? STAGED_DEPLOYMENT_MANIFEST_FILE_EXTENSION : "");

    // For feature "foo" on SSNAP version 3 this yields <baseCDN>/manifests/android/v3/foo.manifest
    // with staging off, and foo.manifest.staged with it on.
    return baseCdn.buildUpon()
        .appendPath(MANIFEST_PATH)
        .appendPath("android")
        .appendPath("v" + mClientStorePlatform.getSsnapVersion())
        .appendPath( featureName + fileExtension)
        .build();
  }

  @Override
  public void reset() {
    mSecureFileStore.reset();
  }

  @Override
  public void lockCache() {
    // Locking is left entirely to the file store; this class keeps no lock state of its own.
    mSecureFileStore.lockCache();
  }

  @Override
  public void unlockCache() {
    mSecureFileStore.unlockCache();
  }

  @Override
  public void clean() {
    mSecureFileStore.clean();

    // Clears preference files for versions 1 up to one below the current one, e.g. version 3
    // clears manifest-store-1 and manifest-store-2 and leaves its own file untouched.
    for (int ssnapVersion = 1; ssnapVersion < mClientStorePlatform.getSsnapVersion(); ssnapVersion++) {
      getSharedPreferencesForSsnapVersion(ssnapVersion).edit().clear().apply();
    }
  }

  /**
   * No policy means never expired, no stored time means expired, and otherwise the cache is
   * expired once elapsed seconds reach the timeout.
   */
  boolean isCacheExpired(final SsnapManifest ssnapManifest) {
    final SsnapManifest.CachingPolicy cachingPolicy = ssnapManifest.getCachingPolicy();
    if (cachingPolicy == null) {
      Log.e(TAG, "caching policy is null, isCachedExpired() always return false");
      return false;
    }
    final String key =
        getLastUpdatedKeyForManifest(ssnapManifest);
    // -1 marks a missing entry, as after expireManifest or before any remote fetch.
    final long lastUpdated = mSharedPreferences.getLong(key, -1);
    if (lastUpdated == -1) {
      Log.i(TAG, "no last update time found, cache considered expired.");
      return true;
    }
    // Both sides are epoch seconds. With lastUpdated 1000 and timeout 60, at second 1030 the
    // elapsed 30 is below 60 and the cache is fresh. At 1060 the elapsed 60 is not below 60, so
    // the cache is expired.
    final long timeElapsedS = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - lastUpdated;
    if (timeElapsedS < cachingPolicy.getTimeout()) {
      Log.i(TAG, "cache not expired");
      return false;
    }
    Log.i(TAG, "cache expired");
    return true;
  }

  /**
   * Stores seconds, not milliseconds, to match the seconds arithmetic in isCacheExpired; apply()
   * commits the write in the background.
   */
  void setLastUpdated(final SsnapManifest ssnapManifest, final long updateAtS) {
    final String key = getLastUpdatedKeyForManifest(ssnapManifest);
    mSharedPreferences.edit().putLong(key, updateAtS).apply();
  }

  void setLastUpdated(final SsnapManifest ssnapManifest) {
    setLastUpdated(ssnapManifest, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
  }

  @Override
  public long getManifestLastDownloadDate(final String featureName) {
    // Returns the epoch second last written by setLastUpdated for this feature, or -1 when none is
    // stored.
    return mSharedPreferences.getLong(
        String.format(Locale.US, SHARED_PREFS_KEY_MANIFEST_LAST_UPDATED_TEMPLATE, featureName), -1);
  }

  @Override
  public Long getManifestTimeout(final String featureName) throws InterruptedException {
    // Blocks the calling thread until the disk read and parse finish; a fault, a cancellation or a
    // missing caching policy all give null rather than an exception.
    final Task<FetchResponse<SsnapManifest>> diskManifest = getManifestFromDisk(featureName);
    diskManifest.waitForCompletion();
    if (diskManifest.isFaulted() || diskManifest.isCancelled()
        || diskManifest.getResult().getResponse().getCachingPolicy() == null) {
      return null;
    }
    return diskManifest.getResult().getResponse().getCachingPolicy().getTimeout();
  }

  @Override
  public String getCachedManifestPackageVersion(final String featureName) throws InterruptedException {
    // Same blocking disk read as getManifestTimeout; returns null when the read or parse faults or
    // is cancelled.
    final Task<FetchResponse<SsnapManifest>> diskManifest = getManifestFromDisk(featureName);
    diskManifest.waitForCompletion();
    if (diskManifest.isFaulted() || diskManifest.isCancelled()) {
      return null;
    }
    return diskManifest.getResult().getResponse().getPackageVersion();
  }

  /**
   * Drops the feature's last-updated time; a cached manifest without one counts as expired.
   */
  @Override
  public void expireManifest(final String featureName) {
    mSharedPreferences.edit()
        .remove(String.format(Locale.US, SHARED_PREFS_KEY_MANIFEST_LAST_UPDATED_TEMPLATE, featureName))
        .apply();
  }

  /**
   * Keys by the feature name inside the parsed manifest, while expireManifest and
   * getManifestLastDownloadDate key by the caller's name; they reach the same entry only when the
   * two names match.
   */
  String getLastUpdatedKeyForManifest(final SsnapManifest ssnapManifest) {
    return String.format(Locale.US, SHARED_PREFS_KEY_MANIFEST_LAST_UPDATED_TEMPLATE, ssnapManifest.getFeatureName());
  }

  private Task<FetchResponse<SsnapManifest>> getManifestFromDisk(final String featureName) {
    final long startTime = System.currentTimeMillis();

    try {
      // onSuccessTask skips parsing when the file fetch faults, so the file store's error reaches
      // the caller as is.
      Task<FetchResponse<SsnapManifest>> fetchSsnapManifest = mSecureFileStore.getFileAsync(FileStore.CachePolicy.DISK,
                                                         getManifestUrl(featureName))
              .onSuccessTask(new ParseManifestTaskContinuation(featureName));
      mSsnapMetricsHelper
          .logTimer(new SsnapMetricEvent(ClientStoreMetric.SSNAP_MANIFEST_FETCH_DURATION, "DISK"),
                    System.currentTimeMillis() - startTime);
      return fetchSsnapManifest;
    } catch (final FeatureNotFoundException e) {
      // Only FeatureNotFoundException becomes a faulted task; the IllegalArgumentException from
      // getManifestUrl is thrown to the caller.
      return Task.forError(e);
    }
  }

  private Task<FetchResponse<SsnapManifest>> getManifestFromRemote(final String featureName) {
    final long startTime = System.currentTimeMillis();

    try {
      // Same as the disk read but with the REMOTE policy; a successful parse here also updates the
      // feature's last-updated time.
      Task<FetchResponse<SsnapManifest>> fetchSsnapManifest = mSecureFileStore.getFileAsync(FileStore.CachePolicy.REMOTE,
                                                         getManifestUrl(featureName))
              .onSuccessTask(new ParseManifestTaskContinuation(featureName));

      mSsnapMetricsHelper.logTimer(new SsnapMetricEvent(ClientStoreMetric.SSNAP_MANIFEST_FETCH_DURATION, "REMOTE"),
              System.currentTimeMillis() - startTime);
      return fetchSsnapManifest;
    } catch (final FeatureNotFoundException e) {
      return Task.forError(e);
    }
  }
    
  private SharedPreferences getSharedPreferencesForSsnapVersion(final int ssnapVersion) {
    // MODE_PRIVATE keeps the file readable only by this app.
    return mApplication.getSharedPreferences(String.format(Locale.US, SHARED_PREFS_NAME, ssnapVersion), Context.MODE_PRIVATE);
  }

  @Override
  public void debug_addEntry(final String sourceUrl, final Uri targetUrl, final long updateTimeInMillis) {
    // Does nothing outside debug builds.
    if (mDeveloperHooks.isDebugBuild()) {
      mSecureFileStore.addEntry(sourceUrl, targetUrl);

      try {
        // Converts the millisecond time to seconds before storing it; if parsing fails, the file
        // store entry stays but no time is stored, so the entry counts as expired.
        setLastUpdated(mManifestParser.parse(sourceUrl), TimeUnit.MILLISECONDS.toSeconds(updateTimeInMillis));
      } catch (final JSONException e) {
        Log.d(TAG, "Unable to add manifest to cache");
      }
    }
  }

  private boolean isStagedDeploymentsSupported() {
    // Only a treatment equal to "T1", ignoring case, turns staging on; the "C" default and any
    // other value leave it off.
    return "T1".equalsIgnoreCase(mWeblabDelegate.getSnapshot("SSNAP_STAGED_DEPLOYMENTS_156823", "C").getTreatment());
  }

  private boolean isBoltsExceptionsWeblabEnabled() {
    try {
      // Any Throwable from the lookup falls back to false, which selects the plain try/catch path
      // in the parse step.
      return "T1".equalsIgnoreCase(mWeblabDelegate.getSnapshot("SSNAP_BOLTS_EXCEPTIONS_250264", "C").getTreatment());
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * Rethrows the task's stored error unchanged, so callers see the original exception type.
   */
  private static <T> T getResultOrThrow(final Task<T> task) throws Exception {
    if (task.isFaulted()) {
      throw task.getError();
    }
    return task.getResult();
  }
  
  /**
   * Success continuation shared by disk and remote reads: turns the fetched file into a
   * FetchResponse of SsnapManifest that keeps the fetch source and URI.
   */
  private class ParseManifestTaskContinuation implements Continuation<FetchResponse<File>, Task<FetchResponse<SsnapManifest>>> {

      private final String mFeatureName;

      public ParseManifestTaskContinuation(String featureName) {
          this.mFeatureName = featureName;
      }

      @Override
      public Task<FetchResponse<SsnapManifest>> then(final Task<FetchResponse<File>> task) throws Exception {
          final SsnapManifest ssnapManifest;
          final String fileName = task.getResult().getResponse().toString();

          // The parser is chosen from the file's path, not from the experiment flag, so a staged
          // file already on disk is still read by the staged manager if the flag turns off.
          if (fileName.contains(STAGED_DEPLOYMENT_MANIFEST_FILE_EXTENSION)) {

              if (isBoltsExceptionsWeblabEnabled()) {
                  // Bolts runs Task.call and continueWith without an executor on the current
                  // thread, so the chain has finished by the time getResultOrThrow reads it.
                  ssnapManifest = getResultOrThrow(Task.call(new Callable<SsnapManifest>() {
                      @Override
                      public SsnapManifest call() throws Exception {
                          return mStagedDeploymentManifestManager.getManifest(task.getResult().getResponse());
                      }
                  }).continueWith(new Continuation<SsnapManifest, SsnapManifest>() {
                      @Override
                      public SsnapManifest then(final Task<SsnapManifest> task) throws Exception {
                          if (task.isFaulted()) {
                              mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(ClientStoreMetric.STAGED_DEPLOYMENTS_INVALID_MANIFEST)
                                      .featureName(mFeatureName)
                                      .metadata("ManifestUrl", fileName)
                                      .metadata("Experiment", String.valueOf(isStagedDeploymentsSupported()))
                                      .exception(task.getError())
                                      .build());

                              // Rethrown after logging so the chain stays faulted and
                              // getResultOrThrow passes the error on.
                              throw task.getError();
                          }

                          return task.getResult();
                      }
                  }));
              } else {
                  // Same logging and rethrow as the branch above, done with a plain try/catch.
                  try {
                      ssnapManifest = mStagedDeploymentManifestManager.getManifest(task.getResult().getResponse());
                  } catch (final Exception e) {
                      mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(ClientStoreMetric.STAGED_DEPLOYMENTS_INVALID_MANIFEST)
                              .featureName(mFeatureName)
                              .metadata("ManifestUrl", fileName)
                              .metadata("Experiment", String.valueOf(isStagedDeploymentsSupported()))
                              .exception(e)
                              .build());

                      throw e;
                  }
              }
          } else {
              ssnapManifest = mManifestParser.parse(task.getResult().getResponse());
          }

          // Only a remote result resets the freshness clock; if disk reads reset it too, a cached
          // manifest would never expire.
          if (task.getResult().getFetchSource().equals(FetchResponse.FetchSource.REMOTE)) {
              setLastUpdated(ssnapManifest);
          }

          return Task.forResult(new FetchResponse<SsnapManifest>(ssnapManifest, task.getResult().getFetchSource(),
                  task.getResult().getUri()));
      }
  }

}
