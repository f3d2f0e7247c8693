package com.amazon.mobile.ssnap.modules;

import android.net.Uri;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.clientstore.filestore.AssetFile;
import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.SsnapManifest;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.Log;
import com.amazon.mobile.ssnap.util.ReadableJSONConverters;
import com.amazon.mobile.ssnap.weblab.Experiments;
import com.facebook.common.internal.Preconditions;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.annotations.VisibleForTesting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.json.JSONObject;

/**
 * A react native module that proxies feature store methods so they can be used by JS.
 */
public class FeatureStoreModule extends BaseSsnapNativeModule {

  private static final String TAG = FeatureStoreModule.class.getSimpleName();

  /**
   * Static, so shared by every module instance. Holds in-flight bundle downloads in the order they
   * were started. That order sets the sideload order, and the feature cache stays locked while the
   * queue is non-empty.
   */
  private static Queue<Task<FetchResponse<File>>> mGetBundleTasks = new ConcurrentLinkedQueue<>();

  @Inject FeatureStore mFeatureStore;

  @Inject BundleStore mBundleStore;

  @Inject ManifestStore mManifestStore;

  @Inject FeatureManager mFeatureManager;

  @Inject SsnapMetricsHelper mMetricsHelper;

  @Inject DebugSettings mDebugSettings;

  @Inject Debuggability mDebuggability;

  public FeatureStoreModule(ReactApplicationContext reactContext) {
    super(reactContext);
    SsnapShopKitModule.getSubcomponent().inject(this);
  }

  @Override
  public String getName() {
    return "FeatureStore";
  }

  /**
   * Records a feature that the React instance has loaded in this module's core.
   */
  public void addLoadedFeature(Feature feature) {
    if (getCore() != null) {
      getCore().addFeature(feature);
    }
  }

  /**
   * Processes the given javascript file to side load the javascript into the JSEnvironment.
   *
   * @param javascriptCode - the bundle to be sideloaded.
   */
  public void sideLoadFeatureAndDependencies(Feature javascriptCode) throws InterruptedException {
    Log.d(TAG, String.format("Side loading \"%s\"", javascriptCode.getFeatureName()));

    // Loads only the feature's own bundle file, synchronously. Dependencies are not fetched on
    // this path.
    if (Experiments.noDynamicLibrarySupport()) {
      File file = javascriptCode.getBundle();
      sideLoadFile(javascriptCode.getFeatureName(), file);

    } else {
      List<Task<Void>> fetchAndSideloadTasks = new ArrayList<>();

      // Only dependencies of type "eager" (case-insensitive) are fetched. They are queued before
      // the feature's bundle, so they are sideloaded first.
      if (javascriptCode.getManifest().getDependencies() != null) {
        for (SsnapManifest.Dependency dependency : javascriptCode.getManifest().getDependencies()) {
          if (dependency.getType().equalsIgnoreCase("eager")) {
            fetchAndSideloadTasks.add(
                fetchAndLoad(dependency.getURL(), javascriptCode.getFeatureName(), null));
          }
        }
      }
      // Added last, so the feature's own bundle is sideloaded after its eager dependencies.
      fetchAndSideloadTasks.add(
          fetchAndLoad(javascriptCode.getManifest().getLocationURL(),
              javascriptCode.getFeatureName(), null));
      // Blocks the calling thread until every download and sideload has finished. A failed one
      // throws here, so the feature is not recorded as loaded.
      Task<Void> loadTask = Task.whenAll(fetchAndSideloadTasks);
      loadTask.waitForCompletion();
      if (loadTask.isFaulted()) {
        throw new IllegalStateException(
            "Failed to load " + javascriptCode.getFeatureName(), loadTask.getError());
      }
    }

    // The feature is recorded after its loads, unless one failed. Skipped when there is no Core.
    if (getCore() != null) {
      getCore().addFeature(javascriptCode);
    }
  }

  /**
   * Side-load the javascript from the file into the JS environment.
   */
  @VisibleForTesting
  protected void sideLoadFile(@Nullable String feature, File javascriptCode) {
    // A missing file throws IllegalArgumentException before the context is checked.
    Preconditions.checkArgument(
        javascriptCode.exists(), "Cannot side load a javascript file that does not exist.");
    final ReactContext reactContext = getReactApplicationContext();
    // With no CatalystInstance this logs, counts a metric tagged with the feature, and returns
    // without loading or throwing. Callers then carry on as if the load completed.
    if (!reactContext.hasActiveCatalystInstance()) {
      Log.e(TAG, "Unable to side load feature without an active CatalystInstance.");
      mMetricsHelper.logCounter(
          new SsnapMetricEvent(SsnapMetricName.REACT_CONTEXT_INACTIVE, feature));
      return;
    }

    JSBundleLoader bundle;
    // AssetFile paths are relative to the app's assets, so they use the asset loader. Other files
    // load from their absolute path.
    if (javascriptCode instanceof AssetFile) {
      bundle = JSBundleLoader.createAssetLoader(getReactApplicationContext(),
          javascriptCode.getPath(), false);
    } else {
      bundle = JSBundleLoader.createFileLoader(javascriptCode.getAbsolutePath());
    }
    CatalystInstanceImpl catalystInstance =
        (CatalystInstanceImpl) reactContext.getCatalystInstance();

    bundle.loadScript(catalystInstance);
  }

  /**
   * Not supported on Android; always rejects the promise.
   */
  @ReactMethod
  public void deferredLoadFeatureAsync(Promise promise) {
    promise.reject("INVALID_API", "This API is not (yet) supported on the Android platform.");
  }

  /**
   * Loads a feature from the local store into the javascript environment. The JavaScript file(s)
   * for the feature, along with their dependencies, must already have been downloaded for this
   * feature to load succesfully.
   */
  @ReactMethod
  public void loadFeatureAsync(final String featureName, final Promise promise) {
    // An unavailable feature rejects right away without touching the feature store.
    if (!mFeatureManager.isFeatureAvailable(featureName)) {
      promise.reject(featureName + " feature isn't available");
    } else {
      mFeatureStore
        .getFeatureAsync(featureName)
        .onSuccess(new Continuation<Feature, Void>() {
          @Override
          public Void then(Task<Feature> task) throws Exception {
            // Runs on the thread that completed getFeatureAsync. sideLoadFeatureAndDependencies
            // blocks that thread until all bundles are loaded.
            sideLoadFeatureAndDependencies(task.getResult());
            promise.resolve(null);
            Log.d(TAG, "Bundle '" + featureName + "' has been loaded into the JS environment.");
            return null;
          }
        })
        .continueWith(new Continuation<Void, Void>() {
          @Override
          public Void then(Task<Void> task) throws Exception {
            if (task.isFaulted()) {
              Log.e(TAG, "Error loading script from file.", task.getError());
              promise.reject("failed to load", task.getError());
            }
            return null;
          }
        });
    }
  }

  /**
   * Fetches the manifest of the given feature.
   * @param  featureName The feature whose manifest is fetched.
   * @param  promise Promise that will get the manifest contents.
   */
  @ReactMethod
  public void fetchManifestAsync(final String featureName, final Promise promise) {
    Continuation<FetchResponse<SsnapManifest>, Void> continuation = new Continuation<FetchResponse<SsnapManifest>, Void>() {
      @Override
      public Void then(Task<FetchResponse<SsnapManifest>> task) throws Exception {
        if (task.isFaulted()) {
          promise.reject("Failed to download manifest for feature: " + featureName, task.getError());
        } else {
          JSONObject manifestJSON = task.getResult().getResponse().getManifestJSON();
          promise.resolve(ReadableJSONConverters.toWritableMap(manifestJSON));
          Log.d(TAG, "Downloaded manifest file: " + featureName);
        }
        return null;
      }
    };

    // The resulting task is not returned, so the promise is the only completion signal.
    mManifestStore.getManifestAsync(featureName).continueWith(continuation);
  }

  /**
   * The given URL will be used to fetch a url containing the source.
   * @param  bundleUrl The url used to fetch the bundle.
   * @param promise Promise that will get the package contents.
   */
  @ReactMethod
  public void loadBundleAsync(final String bundleUrl, final Promise promise) {
    if (Experiments.noDynamicLibrarySupport()) {
      oldLoadBundleAsync(bundleUrl, promise);
    } else {
      // The feature label is fixed, so metrics from this path carry the method name instead of a
      // feature name.
      fetchAndLoad(bundleUrl, "FeatureStoreModule.loadBundleAsync", promise);
    }
  }

  private void oldLoadBundleAsync(final String bundleUrl, final Promise promise) {
    Uri url = Uri.parse(bundleUrl);

    if (url == null) {
      promise.reject(Error.INVALID_URL_CODE, Error.INVALID_URL_MESSAGE);
      return;
    }

    Continuation<FetchResponse<File>, Void> continuation = new Continuation<FetchResponse<File>, Void>() {
      @Override
      public Void then(Task<FetchResponse<File>> task) throws Exception {
        if (task.isFaulted()) {
          promise.reject("Failed to sideload url: " + bundleUrl, task.getError());
        } else {
          try {
            sideLoadFile("FeatureStoreModule.loadBundleAsync", task.getResult().getResponse());
          } catch (Exception e) {
            promise.reject("Failed to sideload url: " + bundleUrl, e);
            return null;
          }
          promise.resolve(null);
          Log.d(TAG, "Sideloaded '" + bundleUrl + "' into the current JS Environment.");
        }
        return null;
      }
    };

    mBundleStore.getBundleAsync(url).continueWith(continuation);
  }

  @VisibleForTesting
  protected Task<Void> fetchAndLoad(final String bundleUrl, final String feature, @Nullable final Promise promise) {
    Uri url = Uri.parse(bundleUrl);

    if (url == null) {
      if (promise != null) {
        promise.reject(Error.INVALID_URL_CODE, Error.INVALID_URL_MESSAGE);
      }
      return null;
    }

    // The cache is locked before the download starts. It is unlocked only after the last queued
    // download has sideloaded, so it stays locked across a whole sequence.
    mFeatureStore.lockCache();
    final Task<FetchResponse<File>> downloadBundleTask = mBundleStore.getBundleAsync(url);
    // Queued in call order. This order, not the order downloads complete, decides the sideload
    // order.
    mGetBundleTasks.add(downloadBundleTask);
    Log.d(TAG, "Downloading Bundle: " + bundleUrl);
    return downloadBundleTask.continueWith(new Continuation<FetchResponse<File>, Void>() {
      @Override
      public Void then(Task<FetchResponse<File>> task) throws Exception {
        if (task.isFaulted()) {
          Log.e(TAG, "Error while downloading file.");
          // A failure empties the whole queue, so waiting downloads stop waiting on it, releases
          // the cache lock, and faults the returned task.
          mGetBundleTasks.clear();
          mFeatureStore.unlockCache();
          if (promise != null) {
            promise.reject("Failed to sideload url: " + bundleUrl, task.getError());
          }
          throw task.getError();
        } else {
          Log.d(TAG, "Bundle downloaded successfully: " + " " + bundleUrl);
          // A finished download waits until it is at the head of the queue, blocking this thread.
          // Example: A and B are queued, and B finishes first. B waits until A's continuation
          // sideloads A and removes it; then B sideloads.
          Task<FetchResponse<File>> head = mGetBundleTasks.peek();
          while(head != null && head != downloadBundleTask) {
            // wait for downloads in this sequence, to call sideloads in load order
            head.waitForCompletion();
            head = mGetBundleTasks.peek();
          }
          try {
            sideLoadFile(feature, task.getResult().getResponse());
            Log.d(TAG, "Sideloaded bundle: " + " " + bundleUrl);
          } catch (Exception e) {
            if (promise != null) {
              promise.reject("Failed to sideload url: " + bundleUrl, e);
            }
            throw e;
          } finally {
            // Removes this task from the queue.
            mGetBundleTasks.remove(downloadBundleTask);
            if (mGetBundleTasks.isEmpty()) {
              mFeatureStore.unlockCache();
            }
          }
          if (promise != null) {
            promise.resolve(null);
          }
        }
        return null;
      }
    });
  }

  @ReactMethod
  public void isSignatureVerificationActiveAsync(Promise promise) {
    // Release builds always report verification as active; debug builds follow the debug setting.
    promise.resolve(!mDebuggability.isDebugBuild() || mDebugSettings.isSignatureVerificationEnabled());
  }

  /**
   * Hides implementation specific details from test implementations.
   */
  @VisibleForTesting
  interface Error {
    String INVALID_API_CODE = "INVALID_API";

    String INVALID_API_MESSAGE = "This API is not (yet) supported on the Android platform.";

    String INVALID_URL_CODE = "INVALID_URL";

    String INVALID_URL_MESSAGE = "The url supplied is not valid.";
  }

}
