package com.amazon.mobile.ssnap.clientstore.filestore;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.tracing.api.TracingService;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.metrics.ClientStoreMetric;
import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidator;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.exceptions.SsnapHttpException;
import com.amazon.mobile.ssnap.metrics.SsnapMarker;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.tasks.TaskErrorHandler;
import com.amazon.mobile.ssnap.util.LogUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.amazon.ssnap.disklrucache.DiskLruCache;
import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;
import com.google.common.io.Files;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.inject.Inject;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A key-value store used to perform basic operations with files and cache them for use.
 */
public class FileStoreImpl implements FileStore {
  private static final String HERMES_BYTECODE_EXT = "hbc";
  private static final String ASSETS_SCHEME = "assets";

  private static final String TAG = "FileStoreImpl";

  private static final HashFunction HASH_FUNCTION = Hashing.md5();

  private final File mBaseDirectory;
  private final boolean mVersionedBaseDirectory;

  private DiskLruCache mDiskLRUCache;
  private final SharedPreferences mSharedPreferences;

  private final OkHttpClient mSsnapNetworkClient;

  private final SsnapMetricsHelper mMetricsHelper;

  private final MarketplaceDelegate mMarketplaceDelegate;

  private final ClientStorePlatform mClientStorePlatform;

  private final WeblabDelegate mWeblabDelegate;

  private FileSignatureValidator mFileSignatureValidator = FileSignatureValidator.NO_OP;

  private TracingService mTracer = ShopKitProvider.getService(TracingService.class);
  private long DISK_CACHE_SIZE = 20 * 1024 * 1024;

  @Inject
  public FileStoreImpl(final OkHttpClient ssnapNetworkClient,
                       final SsnapMetricsHelper metricsHelper,
                       final MarketplaceDelegate marketplaceDelegate,
                       final File baseDirectory,
                       final boolean versionedBaseDirectory,
                       final ClientStorePlatform clientStorePlatform,
                       final WeblabDelegate weblabDelegate) {
    // Store parameters.
    mSsnapNetworkClient = ssnapNetworkClient;
    mMetricsHelper = metricsHelper;
    mMarketplaceDelegate = marketplaceDelegate;
    mClientStorePlatform = clientStorePlatform;
    mWeblabDelegate = weblabDelegate;

    mVersionedBaseDirectory = versionedBaseDirectory;

    // Determine the actual base directory, which may be properly versioned.
    File base = baseDirectory;
    if (versionedBaseDirectory) {
      base = new File(baseDirectory, "" + mClientStorePlatform.getSsnapVersion());
    }
    // Ensure it exists and store it.
    SsnapFileUtils.ensureDirectory(baseDirectory, base);
    mBaseDirectory = base;

    // Init DiskLRUCache
    initDiskLRUCache();

    // Setup shared preferences.
    mSharedPreferences = ShopKitProvider
        .getService(ContextService.class)
        .getAppContext()
        .getSharedPreferences(hash(mBaseDirectory.getAbsolutePath()), Context.MODE_PRIVATE);
  }

  /**
   * Constructor of a store whose files are checked by the validator before they are kept or read
   * from the cache, in versioned basedirs.
   */
  public FileStoreImpl(final Application application,
                       final OkHttpClient ssnapNetworkClient,
                       final SsnapMetricsHelper metricsHelper,
                       final MarketplaceDelegate marketplaceDelegate,
                       final File baseDirectory,
                       final FileSignatureValidator fileSignatureValidator,
                       final ClientStorePlatform clientStorePlatform,
                       final WeblabDelegate weblabDelegate) {
    this(ssnapNetworkClient, metricsHelper, marketplaceDelegate, baseDirectory, true,
         clientStorePlatform, weblabDelegate);
    mFileSignatureValidator = fileSignatureValidator;
  }

  /**
   * Constructor that defaults to versioned basedirs.
   */
  public FileStoreImpl(final OkHttpClient ssnapNetworkClient,
                       final SsnapMetricsHelper metricsHelper,
                       final MarketplaceDelegate marketplaceDelegate,
                       final File baseDirectory, final ClientStorePlatform clientStorePlatform,
                       final WeblabDelegate weblabDelegate) {
    this(ssnapNetworkClient, metricsHelper, marketplaceDelegate, baseDirectory, true,
         clientStorePlatform, weblabDelegate);
  }


  /**
   * Returns the parsed version info stored for a file, dropping stale version info of files that
   * are no longer cached.
   */
  @Override
  @Nullable
  public FileVersion getCachedVersion(final Uri fileLocation) {
    final File possiblyCachedFile = getCachedFileImmediate(fileLocation);
    final String key = hash(fileLocation.toString());

    // If the file no longer exists and we're still holding on to its version info, remove it.
    if ((possiblyCachedFile == null || !possiblyCachedFile.exists())
        && mSharedPreferences.contains(key)) {
      mSharedPreferences.edit().remove(key).apply();
    }

    // Return the parsed cachedversion.
    return FileVersion.parse(mSharedPreferences.getString(key, null));
  }

  @Override
  public Task<FetchResponse<File>> storeFile(final Uri fileLocation,
                                             final String fileContents,
                                             final FileVersion versionInfo) {
    //Create task completion source to write contents on background thread
    final TaskCompletionSource<FetchResponse<File>> tcs = Task.create();

    Task.callInBackground(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        InputStream contentStream = null;
        try {
          contentStream = new ByteArrayInputStream(fileContents.getBytes(Charsets.UTF_8));
          writeFileWithVersionInfo(fileLocation, contentStream, versionInfo);

        } finally {
          Closeables.closeQuietly(contentStream);
        }
        tcs.trySetResult(new FetchResponse<>(getCachedFileImmediate(fileLocation),
                                             FetchResponse.FetchSource.CACHE, fileLocation));
        return null;
      }
    }).continueWith(new TaskErrorHandler<Void>(tcs, TAG, "Failed to store file on disk."));

    return tcs.getTask();
  }

  @Override
  public Task<FetchResponse<File>> getFileAsync(final CachePolicy cachePolicy,
                                                final Uri fileLocation) {
    return getFileAsync(cachePolicy, fileLocation, null, null);
  }

  /**
   * Retrieve a file at the location specified by the <code>fileLocation</code> parameter from the
   * original location or cache; caching it in the process if possible.
   *
   * @return Returns a Task that will be resolved to a File object, potentially on a background thread.
   */
  /* package */ Task<FetchResponse<File>> getFileAsync(final CachePolicy cachePolicy,
                                                       final Uri fileLocation,
                                                       @Nullable final Capture<String> fileContentString,
                                                       @Nullable final CountDownLatch testLatch) {

    if (null == cachePolicy) {
      return Task.forError(new IllegalArgumentException("CachePolicy cannot be null."));
    }

    // The COMPLETION SOURCE that will be resolved/faulted with the requested file.
    final TaskCompletionSource<FetchResponse<File>> tcs = Task.create();

    switch (cachePolicy) {

      case DISK: // Disk
        checkCache(tcs, fileLocation, fileContentString);

        // Post-hoc check that we've succeeded - set an error if we have not.
        tcs.trySetError(new FileNotFoundException(
                "Could not find cached file for uri: " + fileLocation));
        break;

      case DISK_REMOTE:  // Disk > Remote
        // Attempt to get the file from the external/assets directory, and resolve if successful.
        checkCache(tcs, fileLocation, fileContentString);

        // Finally, attempt the remote fetch as the final failover for a successful file.
        checkRemote(tcs, fileLocation, testLatch);

        break;

      case REMOTE:  // Remote
        // We're only doing remote requests, so just check the remote location and hope for the best!
        checkRemote(tcs, fileLocation, testLatch);

        break;

      case STATIC:  // Static
        checkCache(tcs, fileLocation, fileContentString);
        // A non-null result means the request was resolved locally.
        // If this failed.. go for a remote.
        if (tcs.getTask().getResult() == null) {
          checkRemote(tcs, fileLocation, testLatch);
        }
        break;



    }

    //Return the Task for the TCS.
    return tcs.getTask();
  }


  // ** HELPER METHODS **

  /**
   * Searches the cache and if found resolves the TCS with the found file.
   */
  private void checkCache(TaskCompletionSource<FetchResponse<File>> tcs,
                               Uri fileLocation,
                               @Nullable Capture<String> fileContentString) {

    final long downloadStartTime = mTracer.now();
    // Check if the fileLocation references an asset; get the cached file
    // if there is one. Otherwise obtain an AssetFile mapping
    if (isAssetUri(fileLocation)) {
      final File cachedFile = getAssetFile(fileLocation);
      // It is possible to have an AssetFile while not having it on disk.
      if (null != cachedFile && cachedFile.exists()) {
        tcs.trySetResult(new FetchResponse<File>(cachedFile, FetchResponse.FetchSource.ASSET,
                           fileLocation));
        final long downloadAssetFile = mTracer.now() - downloadStartTime;
        mMetricsHelper.logTimer(
            new SsnapMetricEvent.Builder(ClientStoreMetric.CLIENTSTORE_SSNAP_FILE_DOWNLOAD_FROM_RESOURCES_DURATION).build(),
            downloadAssetFile);
      }
      // Mark finishing the local file fetch.
      markFetchCompletion(fileLocation, FetchResponse.FetchSource.ASSET, downloadStartTime);
      return;
    }
    File cachedFile = getCachedFileImmediate(fileLocation);
    if (null != cachedFile && cachedFile.exists() && !isValidCachedFile(fileLocation, cachedFile)) {
      // A cached file whose signature does not check out is dropped and fetched again.
      removeEntry(fileLocation);
      cachedFile = null;
    }
    if (null != cachedFile && cachedFile.exists()) {
      if (null != fileContentString) {
        try {
          fileContentString.set(Files.toString(cachedFile, Charsets.UTF_8));
        } catch (IOException e) {
          Log.e(TAG, "Exception occurred while reading cached file from disk for Capture.", e);
        }
      }
      tcs.trySetResult(new FetchResponse<File>(cachedFile, FetchResponse.FetchSource.CACHE, fileLocation));
      final long downloadCacheFile = mTracer.now() - downloadStartTime;
      mMetricsHelper.logTimer(
          new SsnapMetricEvent.Builder(ClientStoreMetric.CLIENTSTORE_SSNAP_FILE_DOWNLOAD_FROM_RESOURCES_DURATION).build(),
          downloadCacheFile);
      markFetchCompletion(fileLocation, FetchResponse.FetchSource.CACHE, downloadStartTime);
      mMetricsHelper.logCounter(new SsnapMetricEvent(ClientStoreMetric.CACHE_HIT));
    } else {
      // Even if we don't have an active cache entry for this asset
      // it is possible that an asset was provided with the app, and should
      // be used as a last resort
      final Uri assetUri = getAssetUri(fileLocation);
      final File assetFile = getAssetFile(assetUri);
      // It is possible to have an AssetFile while not having it on disk.
      if (null != assetFile && assetFile.exists()) {
        // Return the AssetFile mapping
        tcs.trySetResult(new FetchResponse<File>(assetFile, FetchResponse.FetchSource.ASSET,
                           assetUri));
        final long downloadAssetFile = mTracer.now() - downloadStartTime;
        mMetricsHelper.logTimer(
            new SsnapMetricEvent.Builder(ClientStoreMetric.CLIENTSTORE_SSNAP_FILE_DOWNLOAD_FROM_RESOURCES_DURATION).build(),
            downloadAssetFile);
        // Mark finishing the local file fetch.
        markFetchCompletion(fileLocation, FetchResponse.FetchSource.ASSET, downloadStartTime);
      }
    }
  }

  /**
   * Retrieves a File from the remote specified for out, then resolves the TCS.
   */
  private void checkRemote(TaskCompletionSource<FetchResponse<File>> tcs, final Uri fileLocation,
                                  @Nullable final CountDownLatch testLatch) {

    final long downloadStartTime = mTracer.now();
    // If the location being passed down is an asset, throw an error...
    if (isAssetUri(fileLocation)) {
      tcs.trySetError(new IllegalArgumentException(
          "Cannot perform a remote request on an asset Uri: " + fileLocation));
      // It is not a remote request - leave
      return;
    }

    downloadAsync(fileLocation)
        .continueWith(new Continuation<FetchResponse<File>, Void>() {
                        @Override
                        public Void then(Task<FetchResponse<File>> task) throws Exception {
                          if (task.isFaulted()) {
                            tcs.trySetError(task.getError());

                            // The result is only set when a local file resolved the request first.
                            if (tcs.getTask().getResult() != null
                                && tcs.getTask().getResult().getResponse() instanceof AssetFile) {
                              mMetricsHelper.logCounter(
                                  new SsnapMetricEvent.Builder(ClientStoreMetric.FILE_STORE_REQUEST_FAILED_HIT_ASSET).uri(fileLocation).build());
                            }

                          } else {
                            LogUtil.trace("SSNAP-ClientStore-Latency", "Downloading %s took: %d ms",
                                  fileLocation, mTracer.now() - downloadStartTime);

                            // Mark finishing the remote fetch.
                            markFetchCompletion(fileLocation, FetchResponse.FetchSource.REMOTE, downloadStartTime);
                            final long downloadTime = mTracer.now() - downloadStartTime;
                            String featureName;
                            if (fileLocation.getScheme().equals(ASSETS_SCHEME) && fileLocation.getHost() != null) {
                              featureName = fileLocation.getHost();
                            } else {
                              featureName = fileLocation.getLastPathSegment();

                            }
                            mMetricsHelper.logTimer(
                                new SsnapMetricEvent.Builder(ClientStoreMetric.CLIENTSTORE_SSNAP_FILE_DOWNLOAD_DURATION)
                                    .featureName(
                                        featureName
                                    ).build(),
                                downloadTime);

                            tcs.trySetResult(task.getResult());
                          }

                          // Update latch if set.
                          if (null != testLatch) {
                            testLatch.countDown();
                          }
                          return null;
                        }
                      });
  }


  /**
   * Checks the bundle checksum against the "x-amz-meta-ssnap-checksum" header value.
   *
   * @param byteContent of bundle
   * @param remoteHash String that holds the checksum header value
   * @param uri URI of the bundle
   * @return false if the remote hash is missing, the checksum values don't match or hashing fails
   */
  protected boolean checkSumValidation(final byte[] byteContent, final String remoteHash,
                                    final Uri uri) {
    final String doorKey = uri.getLastPathSegment();
    try {
      final byte[] checkSumBytes = MessageDigest.getInstance("SHA-256").digest(byteContent);
      final StringBuilder checkSum = new StringBuilder();
      for (int i = 0; i < checkSumBytes.length; ++i) {
        final String hex = Integer.toHexString(checkSumBytes[i] & 0xFF);
        if (hex.length() == 1) {
          checkSum.append('0');
        }
        checkSum.append(hex);
      }
      if (remoteHash == null) {
        mMetricsHelper.logCounter(new SsnapMetricEvent.Builder(
            ClientStoreMetric.CHECKSUM_NULL_REMOTE_HASH).appendToMetricName(
            doorKey).build());
        return false;
      } else {
        if (!remoteHash.equals(checkSum.toString())) {
          mMetricsHelper.logCounter(new SsnapMetricEvent.Builder(
              ClientStoreMetric.CLIENTSTORE_CHECKSUM_VALIDATION_FAILURE)
                                        .appendToMetricName(doorKey).build());
          return false;
        }
      }
    } catch (final Exception e) {
      mMetricsHelper.logCounter(new SsnapMetricEvent.Builder(
          ClientStoreMetric.CLIENTSTORE_CHECKSUM_VALIDATION_FAILURE)
                                    .appendToMetricName(doorKey)
                                    .appendToMetricName(
                                        "NoSuchAlgorithmException").build());
      return false;
    }
    return true;
  }

  @Override
  public Task<FetchResponse<File>> getCachedFile(final Uri fileLocation) {
    final File possiblyCachedFile = getCachedFileImmediate(fileLocation);
    return Task.forResult(new FetchResponse<File>(possiblyCachedFile,
                                                  FetchResponse.FetchSource.CACHE,
                                                  fileLocation));
  }

  @Override
  public void lockCache() {
    mDiskLRUCache.lockCache();
  }

  @Override
  public void unlockCache() {
    mDiskLRUCache.unlockCache();
    try {
      mDiskLRUCache.flush();
    } catch (IOException e) {
      Log.e(TAG, "Unable to trim cache to size.", e);
    }
  }

  @Override
  @SuppressLint("CommitPrefEdits")
  public void reset() {
    // Deletes the contents of the disk lru cache and initializes one from a fresh directory.
    try {
      mDiskLRUCache.delete();
      initDiskLRUCache();
    } catch (IOException e) {
      Log.e(TAG, "Error deleting files from cache.", e);
    }

    // Clears shared preferences and ignores any errors.
    mSharedPreferences.edit().clear().commit();
  }

  @Override
  public void clean() {
    if (mVersionedBaseDirectory) {
      for (final File sibling : listFiles(mBaseDirectory.getParentFile())) {
        if (!sibling.getName().equals(mBaseDirectory.getName()) && sibling.isDirectory()) {
          for (final File file : listFiles(sibling)) {
            file.delete();
          }
          sibling.delete();
        }
      }
    }
  }

  private static File[] listFiles(final File file) {
    final File[] listFiles = file.listFiles();
    if (listFiles == null) {
      return new File[0];
    }
    return listFiles;
  }

  // ** Helper methods **

  void deleteCache() {
    try {
      mDiskLRUCache.delete();
    } catch (Exception ex) {
      Log.e(TAG, "Error occurred while deleting the cache.", ex);
    }
  }

  @Override
  public void addEntry(String name, Uri fileLocation) {

    try {
      final String cacheKey = generateKeyFromFileUri(fileLocation);
      DiskLruCache.Editor editor = mDiskLRUCache.edit(cacheKey);
      editor.set(0, name);
      editor.commit();
    } catch (IOException ex) {
      Log.e(TAG, "An error occurred while trying to add an entry to the cache.", ex);
    }

  }

  void setDiskCacheSize(long diskCacheSize) {
    DISK_CACHE_SIZE = diskCacheSize;
  }

  private void initDiskLRUCache() {
    // The third argument to DiskLruCache is how many values each cache entry will map to.
    // Only 1 value, the cached file, is necessary
    try {
      mDiskLRUCache = DiskLruCache.open(mBaseDirectory, mClientStorePlatform.getSsnapVersion(), 1, DISK_CACHE_SIZE);
    } catch (IOException ex) {
      Log.e(TAG, "An error occurred while trying to initialize the cache", ex);
    }

  }

  @Override
  public void removeEntry(final Uri fileLocation) {
    try {
      String cacheKey = generateKeyFromFileUri(fileLocation);
      mDiskLRUCache.remove(cacheKey);
    } catch (IOException e) {
      Log.e(TAG, "An error occurred while trying to remove an entry to the cache.", e);
    }
  }

  private void addPlaintextEntry(InputStream newContents, Uri fileLocation)
      throws IOException {

    String contentString = CharStreams.toString(new InputStreamReader(newContents, "UTF-8"));
    String cacheKey = generateKeyFromFileUri(fileLocation);
    DiskLruCache.Editor editor = mDiskLRUCache.edit(cacheKey);
    editor.set(0, contentString);
    editor.commit();


  }

  private void addBytecodeEntry(InputStream newContents, Uri fileLocation)
      throws IOException {

    String cacheKey = generateKeyFromFileUri(fileLocation);
    DiskLruCache.Editor editor = mDiskLRUCache.edit(cacheKey);
    editor.set(0, (OutputStream outputStream) -> ByteStreams.copy(newContents, outputStream));
    editor.commit();

  }

  void setCachedVersion(final Uri fileLocation, final FileVersion fileVersion) {
    final String key = hash(fileLocation.toString());
    mSharedPreferences.edit().putString(key, fileVersion.toJSONString()).apply();
  }

  /**
   * Rewrites the download host for the CN marketplace; other URIs are returned unchanged.
   */
  Uri getOptimizedDownloadUri(final Uri originalUri) {
    Optional<String> currentMarketplaceIdOptional = mMarketplaceDelegate.getCurrentMarketplace();
    if (!currentMarketplaceIdOptional.isPresent()) {
      return originalUri;
    }
    final String currentMarketPlaceId = currentMarketplaceIdOptional.get();
    // Avoid cross domain redirects for CN marketplace bundles and assets.
    if (currentMarketPlaceId.equals("AAHKV2X7AFYLW") && originalUri.getAuthority()
        .equals("m.media-amazon.com")) {
      return originalUri.buildUpon().authority("images-cn.ssl-images-amazon.com").build();
    }
    return originalUri;
  }

  private Task<FetchResponse<File>> downloadAsync(final Uri url) {

    final Uri optimizedDownloadUri = getOptimizedDownloadUri(url);

    final TaskCompletionSource<FetchResponse<File>> tcs = Task.<FetchResponse<File>>create();

    Task.<Void>callInBackground(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        LogUtil.trace(TAG, "Original URL downloadAsync: " + url.toString());
        LogUtil.trace(TAG,
              "Optimized URL downloadAsync: " + optimizedDownloadUri.toString());

        // First, construct the request properties using the
        // current client cache settings.
        final CacheControl.Builder cacheControl = new CacheControl.Builder();

        final CacheControl cacheControlConfig = cacheControl.maxAge(30,
                                                                    TimeUnit.DAYS).maxStale(0,
                                                                                            TimeUnit.SECONDS).build();
        final Request.Builder builder =
            new Request.Builder()
                .url(HttpUrl.parse(optimizedDownloadUri.toString()))
                .cacheControl(cacheControlConfig);

        // Verify whether or not we have a locally cached, fresh file, and
        // if so, use its version information in the request. If not, do a fresh download.
        final File possibleExistingCachedFile = getCachedFileImmediate(url);
        final FileVersion fileVersion = getCachedVersion(url);

        String modifiedSinceDate = fileVersion.getLastModifiedDate();
        if (!TextUtils.isEmpty(modifiedSinceDate)) {
          // Add this as a request header.
          builder.addHeader("If-Modified-Since", modifiedSinceDate);
        }

        String etag = fileVersion.getEtag();
        if (!TextUtils.isEmpty(etag)) {
          // Add this as a request header.
          builder.addHeader("ETag", etag);
        }

        // Next, build the request.
        final Request request = builder.build();

        // And finally, attempt to fire it.
        ByteArrayInputStream responseByteStream = null;
        Response response = null;
        byte[] byteContent = null;
        try {
          LogUtil.trace(TAG, "Requesting file: " + request.toString());
          final long requestStartTime = mTracer.now();

          final Call call = mSsnapNetworkClient.newCall(request);

          response = call.execute();
          final long download = mTracer.now() - requestStartTime;
          LogUtil.trace(TAG, "Received response: " + response.toString());
          final String responseCode = String.valueOf(response.code());
          // Check the response code.
          if (response.isSuccessful()) {
            // Log response
            mMetricsHelper.logCounter(
                new SsnapMetricEvent.Builder(ClientStoreMetric.FILE_STORE_RESPONSE_CODE).appendToMetricName(responseCode).build());
            // Store the response.
            byteContent = response.body().bytes();
            if (byteContent.length == 0) {
              // Log empty network response error, for investigation.
              mMetricsHelper.logCounter(
                  new SsnapMetricEvent.Builder(ClientStoreMetric.FILE_STORE_RESPONSE_EMPTY_ERROR).appendToMetricName(responseCode)
                      .uri(optimizedDownloadUri).metadata("isCallCancelled", String.valueOf(call.isCanceled()))
                      .metadata("isCallExecuted", String.valueOf(call.isExecuted()))
                      .build());
              Log.w(TAG, "Response body of downloaded file is empty");
            }
            responseByteStream = new ByteArrayInputStream(byteContent);

            // The file is kept only once its signature checks out.
            final Task<Void> validation = mFileSignatureValidator.validateResponse(
                url, new ByteArrayInputStream(byteContent), response.headers());
            validation.waitForCompletion();
            if (validation.isFaulted()) {
              throw validation.getError();
            }

            FileVersion downloadedContentVersion = FileVersion.parse(response.headers());

            final InputStream inputStream = responseByteStream;

            // Write the file and if we were successful, also resolve.
            writeFileWithVersionInfo(url, inputStream, downloadedContentVersion);

            tcs.setResult(
                new FetchResponse<File>(getCachedFileImmediate(
                    url), FetchResponse.FetchSource.REMOTE, download, url));
          } else if (response.code() == 304) {
            // It means "304 Not Modified" from server
            // It is not an error. It means that the local file is up to date.
            // The contents are also the same
            LogUtil.trace(TAG, "Local file is up-to-date: " + possibleExistingCachedFile);
            // Log not modified response.
            mMetricsHelper.logCounter(
                new SsnapMetricEvent.Builder(ClientStoreMetric.FILE_STORE_RESPONSE_CODE).appendToMetricName(responseCode).build());
            tcs.setResult(
                new FetchResponse<File>(possibleExistingCachedFile,
                                        FetchResponse.FetchSource.REMOTE, download, url));
          } else {
            String errorMessage = String.format(Locale.US,
                                                "Received %d response code while fetching bundle (%s).",
                                                response.code(),
                                                optimizedDownloadUri.toString());
            SsnapHttpException httpException =
                new SsnapHttpException(response.code(), optimizedDownloadUri, errorMessage);
            mMetricsHelper.logCounter(
                new SsnapMetricEvent.Builder(ClientStoreMetric.FILE_STORE_RESPONSE_CODE).appendToMetricName(responseCode)
                    .exception(httpException).uri(optimizedDownloadUri).build());
            // Otherwise, there has been some sort of error.
            throw httpException;
          }
        } finally {
          Closeables.closeQuietly(responseByteStream);
          Closeables.closeQuietly((InputStream) null);
          Closeables.close(response, true);

          if ("T2".equals(
              ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("SSNAP_ANDROID_573509", "C"))) {
            // Only validate when a response body was received.
            if (byteContent != null) {
              String sourceSsnapChecksum = response.header("x-amz-meta-ssnap-checksum");
              final byte[] finalByteContent = byteContent;
              Runnable runChecksumValidation = () -> {
                checkSumValidation(finalByteContent, sourceSsnapChecksum, url);
              };
              new Thread(runChecksumValidation).start();
            }
          }
        }
        return null;
      }
    }).continueWith(new Continuation<Void, Void>() {
      @Override
      public Void then(Task<Void> downloadTask) {
        if (downloadTask.isFaulted()) {
          Log.w(TAG, "Exception thrown while downloading file: " + optimizedDownloadUri,
                downloadTask.getError());
          if (downloadTask.getError() instanceof SocketTimeoutException) {
            mMetricsHelper.logCounter(
                new SsnapMetricEvent.Builder(ClientStoreMetric.FILE_STORE_REQUEST_TIMED_OUT)
                    .featureName(url.getLastPathSegment())
                    .exception(downloadTask.getError())
                    .uri(url)
                    .metadata("rawError", downloadTask.getError().toString())
                    .build()
            );
          }
          tcs.trySetError(downloadTask.getError());
        }
        return null;
      }
    });

    // Return the Task from the completion source.
    return tcs.getTask();
  }

  /**
   * Writes the new contents specified by <code>newContents</code> into a file identified by
   * <code>fileLocation</code>.
   * If successful, a versionInfo entry has been written with the provided <code>fileVersion</code>
   * information.
   */
  private synchronized void writeFileWithVersionInfo(Uri fileLocation,
                                                     InputStream newContents,
                                                     FileVersion fileVersion) throws Exception {

    // Note that this is synchronized, ensuring the backing store doesn't go out of sync.
    final FileVersion previousFileVersion = getCachedVersion(fileLocation);

    String fileExt = Files.getFileExtension(fileLocation.getLastPathSegment());

    try {
      if (HERMES_BYTECODE_EXT.equals(fileExt)) {
        addBytecodeEntry(newContents, fileLocation);
      } else {
        addPlaintextEntry(newContents, fileLocation);
      }

      setCachedVersion(fileLocation, fileVersion);
    } catch (IOException ex) {
      setCachedVersion(fileLocation, previousFileVersion);
      throw ex;
    }
  }

  /**
   * Returns an {@link AssetFile} mapping to the provided URI.
   * If the AssetFile is missing in the environment, it will still be returned.
   */
  @Nullable
  private AssetFile getAssetFile(final Uri fileLocation) {
    if (isAssetUri(fileLocation)) {
      // containing folder is the asset directory, e.g. "ssnap-1"
      return new AssetFile(getAssetDirectoryName() + "/" + fileLocation.getHost());
    }
    return null;
  }

  /**
   * Returns the asset URI built from the last path segment of the given URI.
   * If the given URI is an Asset URI, returns that.
   */
  private Uri getAssetUri(final Uri fileLocation) {
    if (isAssetUri(fileLocation)) {
      return fileLocation;
    }
    return new Uri.Builder().scheme(ASSETS_SCHEME).authority(fileLocation.getLastPathSegment()).build();
  }

  private boolean isAssetUri(final Uri fileLocation) {
    return null != fileLocation && ASSETS_SCHEME.equals(fileLocation.getScheme());
  }

  protected String getAssetDirectoryName() {
    final File actualBaseDir = (mVersionedBaseDirectory) ? mBaseDirectory.getParentFile(): mBaseDirectory;
    return "ssnap" + "-" + actualBaseDir.getName();
  }


  public static String hash(final String input) {
    return HASH_FUNCTION.hashString(input, Charsets.UTF_8).toString();
  }

  /**
   * Method for generating unique key based on file location. Used for cache entry
   */
  private String generateKeyFromFileUri(Uri fileLocation) {
    String fileName = fileLocation.getLastPathSegment();
    return Files.getNameWithoutExtension(fileName) + "."
        + FileStoreImpl.hash(fileLocation.toString()) + "." + Files.getFileExtension(fileName);
  }

  private boolean isValidCachedFile(final Uri fileLocation, final File cachedFile) {
    try {
      mFileSignatureValidator.validateCachedFile(fileLocation, cachedFile);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "Cached file failed its signature validation: " + fileLocation, e);
      return false;
    }
  }

  boolean fileExistsInCache(final Uri fileLocation) {
    return getCachedFileImmediate(fileLocation) != null;
  }

  @Nullable
  /* package */ File getCachedFileImmediate(final Uri fileLocation) {
    try {
      String cacheKey = generateKeyFromFileUri(fileLocation);
      DiskLruCache.Value diskLRUCachedValue = null;

      diskLRUCachedValue = mDiskLRUCache.get(cacheKey);


      return diskLRUCachedValue != null ? diskLRUCachedValue.getFile(0) : null;
    } catch (Exception e) {
      Log.e(TAG, "Error getting file from cache.", e);
      return null;
    }
  }

  private void markFetchCompletion(final Uri location,
                         final FetchResponse.FetchSource source,
                         final long startTime) {

    SsnapMarker.from("FileFetch", SsnapMarker.buildMetadata()
        .location(location)
        .source(source)
        .build())
        .complete(startTime, mTracer.now() - startTime);
  }

}
