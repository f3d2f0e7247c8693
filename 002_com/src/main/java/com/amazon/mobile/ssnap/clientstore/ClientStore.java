/*
 * A facade over the feature, manifest, bundle and signature stores: the nested builder gathers
 * delegates and platform details, hands them to a Dagger component, and the component supplies
 * every store and the fetcher selector that a ClientStore holds. Feature and manifest requests
 * first resolve a FeatureProfile by name through FeatureManager, then ask FeatureFetcherSelector
 * for the fetcher that matches that profile, so each request is routed per feature. Manifest
 * metadata queries go straight to ManifestStore, and static assets go to BundleStore. The builder
 * requires a metrics delegate, an app name and a platform version, and substitutes defaults for
 * the other delegates.
 */
package com.amazon.mobile.ssnap.clientstore;

import android.app.Application;
import android.net.Uri;

import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.abs.AbsManifest;
import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.dagger.ClientStoreComponent;
import com.amazon.mobile.ssnap.clientstore.dagger.DaggerClientStoreComponent;
import com.amazon.mobile.ssnap.clientstore.delegate.DefaultWeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.ManifestListener;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.NoOpDeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.NoOpMarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.featurefetcher.FeatureFetcherSelector;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.Manifest;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.util.Log;

import java.io.File;
import java.util.Map;

import javax.inject.Named;

public class ClientStore {
  private DeveloperHooksDelegate mDeveloperHooksDelegate;
  private FeatureFetcherSelector mFeatureFetcherSelector;

  private FeatureStore mFeatureStore;
  private BundleStore mBundleStore;
  private ManifestStore mManifestStore;
  private FileStore mSignatureStore;
  private FeatureManager mFeatureManager;

  /**
   * Used only by the builder; it pulls each dependency from the built component and passes them on
   * in the order the package-private constructor expects.
   */
  private ClientStore(final ClientStoreComponent clientStoreComponent) {
    this(
        clientStoreComponent.manifestStore(),
        clientStoreComponent.bundleStore(),
        clientStoreComponent.featureStore(),
        clientStoreComponent.featureManager(),
        clientStoreComponent.developerHooksDelegate(),
        clientStoreComponent.signatureStore(),
        clientStoreComponent.featureFetcherSelector());
  }

  ClientStore(
      ManifestStore manifestStore,
      BundleStore bundleStore,
      FeatureStore featureStore,
      FeatureManager featureManager,
      DeveloperHooksDelegate developerHooksDelegate,
      @Named("SignatureStore") FileStore signatureStore,
      FeatureFetcherSelector featureFetcherSelector) {
    mFeatureStore = featureStore;
    mFeatureManager = featureManager;
    mBundleStore = bundleStore;
    mManifestStore = manifestStore;
    mDeveloperHooksDelegate = developerHooksDelegate;
    mSignatureStore = signatureStore;
    mFeatureFetcherSelector = featureFetcherSelector;

    // Log's debug flag is static, so each construction overwrites it and the most recently built
    // ClientStore decides logging for the whole process.
    Log.setDebug(mDeveloperHooksDelegate.isDebugBuild());
  }

  public static ClientStoreBuilder builder() {
    return new ClientStoreBuilder();
  }

  public FeatureProfile getFeatureProfile(String feature) {
    return mFeatureManager.getFeature(feature);
  }

  public Map<String, FeatureProfile> getRegisteredFeatureProfiles() {
    return mFeatureManager.getFeatures();
  }

  /**
   * Returns whether the feature's manifest is an ABS manifest.
   */
  public boolean isUsingAbs(Feature feature) {
    return feature.getManifest() instanceof AbsManifest;
  }

  public FeatureFetcherSelector getFeatureFetcherSelector() {
    return mFeatureFetcherSelector;
  }

  /**
   * Two steps: the profile is looked up by name, then the selector picks the fetcher for that
   * profile, which does the actual async work; the listener may be null, as the single-argument
   * overload shows.
   */
  public Task<Feature> getFeatureAsync(String featureName, ManifestListener listener) {
    FeatureProfile featureProfile = mFeatureManager.getFeature(featureName);
    return mFeatureFetcherSelector.getFeatureFetcher(featureProfile).getFeatureAsync(featureProfile, listener);
  }
  /**
   * Same path as the two-argument form, with no manifest listener.
   */
  public Task<Feature> getFeatureAsync(String featureName) {
    return getFeatureAsync(featureName, null);
  }

  /**
   * Later profile lookups in getFeatureAsync and getManifestAsync go through this same
   * FeatureManager, so they see what is passed here.
   */
  public void updateFeatures(Map<String, FeatureProfile> profiles) {
    mFeatureManager.updateFeatures(profiles);
  }

  /**
   * The URI is passed to the bundle store unchanged; the task's response wraps the local File for
   * the asset.
   */
  public Task<FetchResponse<File>> fetchStaticAssetAsync(Uri uri) {
    return mBundleStore.getBundleAsync(uri);
  }

  /**
   * Same profile-then-fetcher routing as getFeatureAsync, but the chosen fetcher returns only the
   * manifest.
   */
  public Task<Manifest> getManifestAsync(String feature) {
    FeatureProfile featureProfile = mFeatureManager.getFeature(feature);

    return mFeatureFetcherSelector.getFeatureFetcher(featureProfile).getManifestAsync(featureProfile);
  }

  /**
   * @return when the feature's manifest was last downloaded, in seconds, -1 when it never was.
   */
  public long getManifestLastDownloadDate(String feature) {
    return mManifestStore.getManifestLastDownloadDate(feature);
  }

  /**
   * @return the caching timeout of the feature's cached manifest, in seconds, or null.
   */
  public Long getManifestTimeout(String feature) throws InterruptedException {
    return mManifestStore.getManifestTimeout(feature);
  }

  /**
   * @return the package version of the feature's cached manifest, or null when none is cached.
   */
  public String cachedManifestPackageVersionForFeatureName(String featureName) throws InterruptedException {
    return mManifestStore.getCachedManifestPackageVersion(featureName);
  }

  /**
   * Marks the feature's cached manifest expired, so its next fetch downloads it again.
   */
  public void expireManifestForFeatureName(String featureName) {
    mManifestStore.expireManifest(featureName);
  }

  /**
   * Resets the internal state of the SSNAP and ABS feature fetchers so they can be re-initialized.
   * Does nothing on non-debug builds.
   */
  public void reset() {
    // On non-debug builds this returns before either fetcher is touched.
    if (!mDeveloperHooksDelegate.isDebugBuild()) {
      return;
    }
    // Both fetchers are reset, SSNAP first and then ABS, whichever one the registered features
    // actually use.
    mFeatureFetcherSelector.getSsnapFeatureFetcher().reset();
    mFeatureFetcherSelector.getAbsFeatureFetcher().reset();
  }

  /* DEPRECATED METHODS BELOW */

  /**
   * @deprecated This method will no longer be supported.
   *
   * Locks the local feature cache.
   */
  @Deprecated
  public void lockFeatureCache() {
    mFeatureStore.lockCache();
  }

  /**
   * @deprecated This method will no longer be supported.
   *
   * Cleans the local feature store.
   */
  @Deprecated
  public void clean() {
    mFeatureStore.clean();
  }

  /**
   * @deprecated This method will no longer be supported.
   *
   * Unlocks the local feature cache.
   */
  @Deprecated
  public void unlockFeatureCache() {
    mFeatureStore.unlockCache();
  }

  /**
   * @deprecated This method will no longer be supported.
   */
  @Deprecated
  public Feature getDebugFeature(String featureName) {
    return mFeatureStore.getDebugFeature(featureName);
  }

  /**
   * @deprecated This method will no longer be supported.
   */
  @Deprecated
  public ManifestStore getRawManifestStore() {
    return mManifestStore;
  }

  /**
   * @deprecated This method will no longer be supported.
   */
  @Deprecated
  public BundleStore getRawBundleStore() {
    return mBundleStore;
  }

  /**
   * @deprecated This method will no longer be supported.
   */
  @Deprecated
  public FileStore getRawSignatureStore() {
    return mSignatureStore;
  }

  /**
   * Collects the inputs for the Dagger component; weblab, developer-hooks and marketplace
   * delegates fall back to defaults, while the metrics delegate, app name and platform version
   * must be set or build throws IllegalStateException.
   */
  public static class ClientStoreBuilder {
    /**
     * Needed because an int field cannot be null: without it an unset version and
     * platformVersion(0) would both read as 0.
     */
    private boolean mPlatformVersionSet = false;
    private int mPlatformVersion;
    private String mAppName;
    private MetricsDelegate mMetricsDelegate;
    private MarketplaceDelegate mMarketplaceDelegate;
    private WeblabDelegate mWeblabDelegate;
    private DeveloperHooksDelegate mDeveloperHooksDelegate;
    private Application mAndroidApplication;

    /**
     * The getters run in chain order, so if several required values are missing, the missing
     * metrics delegate is reported first, then the app name, then the platform version. The
     * Application is passed as stored, with no null check here.
     */
    public ClientStore build() {
      ClientStoreComponent clientStoreComponent = DaggerClientStoreComponent.builder().weblabDelegate(getWeblabDelegate())
          .developerHooksDelegate(getDeveloperHooksDelegate())
          .marketplaceDelegate(getMarketPlaceDelegate())
          .metricsDelegate(getMetricsDelegate())
          .clientStorePlatform(getClientStorePlatform())
          .application(mAndroidApplication)
          .build();
      return new ClientStore(clientStoreComponent);
    }

    public ClientStoreBuilder weblabDelegate(WeblabDelegate weblabDelegate) {
      mWeblabDelegate = weblabDelegate;
      return this;
    }

    public ClientStoreBuilder developerHooksDelegate(DeveloperHooksDelegate developerHooksDelegate) {
      mDeveloperHooksDelegate = developerHooksDelegate;
      return this;
    }

    public ClientStoreBuilder marketplaceDelegate(MarketplaceDelegate marketplaceDelegate) {
      mMarketplaceDelegate = marketplaceDelegate;
      return this;
    }

    public ClientStoreBuilder metricsDelegate(MetricsDelegate metricsDelegate) {
      this.mMetricsDelegate = metricsDelegate;
      return this;
    }

    public ClientStoreBuilder appName(String appName) {
      mAppName = appName;
      return this;
    }

    /**
     * Also marks the version as set, so a value of 0 passes the check in getPlatformVersion.
     */
    public ClientStoreBuilder platformVersion(int platformVersion) {
      mPlatformVersionSet = true;
      mPlatformVersion = platformVersion;
      return this;
    }

    public ClientStoreBuilder androidApplication(Application androidApplication) {
      mAndroidApplication = androidApplication;
      return this;
    }

    /**
     * Creates a new DefaultWeblabDelegate on each call when none was supplied.
     */
    private WeblabDelegate getWeblabDelegate() {
      if (mWeblabDelegate == null) {
        return new DefaultWeblabDelegate();
      }

      return mWeblabDelegate;
    }

    /**
     * The fallback still answers isDebugBuild, which the ClientStore constructor calls to set
     * Log's debug flag and which reset consults.
     */
    private DeveloperHooksDelegate getDeveloperHooksDelegate() {
      if (mDeveloperHooksDelegate == null) {
        return new NoOpDeveloperHooksDelegate();
      }

      return mDeveloperHooksDelegate;
    }

    private MarketplaceDelegate getMarketPlaceDelegate() {
      if (mMarketplaceDelegate == null) {
        return new NoOpMarketplaceDelegate();
      }

      return mMarketplaceDelegate;
    }

    /**
     * Unlike the other delegates this one has no default, so build fails with
     * IllegalStateException when it is not provided.
     */
    private MetricsDelegate getMetricsDelegate() {
      if (mMetricsDelegate == null) {
        throw new IllegalStateException("A MetricsDelegate must be provided to the ClientStore builder");
      }

      return mMetricsDelegate;
    }

    private String getAppName() {
      if (mAppName == null) {
        throw new IllegalStateException("An application name must be provided to the ClientStore builder");
      }

      return mAppName;
    }

    /**
     * Example: platformVersion(0) sets the flag and this returns 0; never calling platformVersion
     * leaves the flag false and this throws.
     */
    private int getPlatformVersion() {
      if (!mPlatformVersionSet) {
        throw new IllegalStateException("A platform version must be provided to the ClientStore builder");
      }
      return mPlatformVersion;
    }

    private ClientStorePlatform getClientStorePlatform() {
      // Java evaluates the arguments left to right, so a missing app name is reported before a
      // missing platform version.
      return new ClientStorePlatform(getAppName(), getPlatformVersion());
    }
  }
}
