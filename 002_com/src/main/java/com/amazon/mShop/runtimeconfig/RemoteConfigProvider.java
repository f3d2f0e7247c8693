/*
 * Serves runtime configuration downloaded from a CDN. get starts a background sync for the name
 * and, unless the app is in safe mode, returns the in-memory copy or else the persistent one.
 * asyncDownload fetches the file through the FileStore and checks that it parses as JSON. It then
 * writes the file either to the in-memory and persistent caches or to the access-layer LRU cache,
 * and retries up to MAX_NUM_RETRIES more times on failure. getAsync hands the downloaded text to a
 * callback, and the last two methods read and prune the access-layer cache. isTaskRunning is
 * shared state that lets scheduleSync skip a name whose sync is still in flight.
 */
package com.amazon.mShop.runtimeconfig;

import android.net.Uri;
import android.util.Log;

import bolts.Task;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.runtimeconfig.LruCache.AccessLayerLruCache;
import com.amazon.mShop.runtimeconfig.api.SourceEnum;
import com.amazon.mShop.runtimeconfig.metrics.EventLogger;
import com.amazon.mShop.runtimeconfig.metrics.RCSMetricPublisher;
import com.amazon.mShop.runtimeconfig.metrics.RCSMetrics;
import com.amazon.mShop.runtimeconfig.utils.StringFileReader;
import com.amazon.mobile.ssnap.clientstore.filestore.FileResult;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.platform.service.ShopKitProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.BiConsumer;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class RemoteConfigProvider {
	private static final String TAG = RemoteConfigProvider.class.getSimpleName();
	private static final String CDN_HOST = "https://m.media-amazon.com/images/S";
	private static final String CONFIG_PATH = "ssnap-msa/%s/runtimeConfig/android/%s.json";
	private static final String MBP_CONFIG_PATH = "mbp-ssnap-msa/%s/runtimeConfig/android/%s.json";
	/**
	 * Counts the extra attempts after the first, so a single download can try at most 4 times.
	 */
	protected static final int MAX_NUM_RETRIES = 3;
	/**
	 * Keys are names with a scheduled sync in flight. The sync's callback removes its entry when
	 * it finishes, whether it succeeded or failed.
	 */
	private ConcurrentMap<String, Boolean> isTaskRunning;

	private final EventLogger eventLogger;
	private final RCSMetricPublisher metricPublisher;
	private final ConfigCache inMemoryConfigCache;
	private final FileStore configServiceFileStore;
	private final PersistentConfigCache persistentConfigCache;
	private final AccessLayerLruCache accessLayerLruCache;
	private final StringFileReader fileReader;

	/**
	 * RemoteConfigProvider instances should be instantiated with @Inject annotation.
	 * @param eventLogger
	 * @param metricPublisher
	 * @param permissionsFileStore
	 * @param inMemoryConfigCache - In memory configuration cache, used to cache configs during current life cycle of the app
	 * @param persistentConfigCache - Persistent configuration cache, used to store last synced configs
	 * @param accessLayerLruCache - LruCache used in AccessLayer, caches strings that are already in JSON format
	 */
	@Inject
	public RemoteConfigProvider(
			final EventLogger eventLogger,
			final RCSMetricPublisher metricPublisher,
			@Named("PermissionFileStore") final FileStore permissionsFileStore,
			final ConfigCache inMemoryConfigCache,
			final PersistentConfigCache persistentConfigCache,
			final AccessLayerLruCache accessLayerLruCache,
			final StringFileReader fileReader
	) {
		this.isTaskRunning = new ConcurrentHashMap<>();
		this.eventLogger = eventLogger;
		this.metricPublisher = metricPublisher;
		this.configServiceFileStore = permissionsFileStore;
		this.inMemoryConfigCache = inMemoryConfigCache;
		this.persistentConfigCache = persistentConfigCache;
		this.accessLayerLruCache = accessLayerLruCache;
		this.fileReader = fileReader;
	}

	/**
	 * The sync is scheduled before the safe-mode check, so a download starts even when this call
	 * then throws.
	 */
	public InputStream get(final SourceEnum configEnv, final String sanitizedName) throws FileNotFoundException {
		scheduleSync(configEnv, sanitizedName);

		Boolean safeMode = false;
		// A missing or failing ApplicationInformation leaves safeMode false, and the config is
		// then served from the caches.
		try {
			final ApplicationInformation applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
			if (applicationInformation != null) {
				safeMode = applicationInformation.isSafeMode();
			}
		} catch (final Exception exception) {
			// no op
			// when ApplicationInformation is not present
		}
		if(safeMode) {
			throw new FileNotFoundException("App enter safe mode, use built-in config");
		}

		// Checks the in-memory cache first, because it holds configs synced during this run.
		// Otherwise the last synced persistent copy is used, and that cache decides what a miss
		// does.
		if (inMemoryConfigCache.exists(sanitizedName)) {
			return inMemoryConfigCache.get(sanitizedName);
		} else {
			return persistentConfigCache.get(sanitizedName);
		}
	}

	private void scheduleSync(final SourceEnum configEnv, final String sanitizedName) {
		// While a download is in flight, repeat requests are only counted and logged, not queued.
		if (isTaskRunning.containsKey(sanitizedName)) {
			metricPublisher.recordCounterEvent(RCSMetrics.DOWNLOAD_CONFIG_REQUEST_DUPLICATE.getName(), sanitizedName);
			eventLogger.recordEvent(TAG + ":DuplicateDownload:" + sanitizedName);
			return;
		}
		
		isTaskRunning.put(sanitizedName, Boolean.TRUE);
		// Downloads into the in-memory and persistent caches (useAccessLayer is false). The
		// callback only clears the in-flight flag, so the download result is ignored here.
		asyncDownload(configEnv, sanitizedName, Boolean.FALSE, (file, exp) -> {
			isTaskRunning.remove(sanitizedName);
		});
	}

	/**
	 * Asynchronously download config and handles exceptions with retry.
	 * Cache config and return config file if json verification succeed.
	 *
	 * @param configEnv
	 * @param sanitizedName
	 * @param useAccessLayer: The cache to update on success - access layer cache if true, otherwise in memory & persistent cache
	 * @param callback
	 * @param retriedTimes
	 */
	void asyncDownload(final SourceEnum configEnv,
								 final String sanitizedName,
								 Boolean useAccessLayer,
								 final BiConsumer<File, Exception> callback,
								 final int retriedTimes) {
		// Every attempt, retries included, rebuilds the URL and asks the FileStore with the REMOTE
		// cache policy.
		final Uri uri = getFileUrl(configEnv, sanitizedName);
		final Task<FileResult> task = configServiceFileStore.getFileAsync(FileStore.CachePolicy.REMOTE, uri);
		final long startTime = System.currentTimeMillis();
		// Runs when the task ends in any state; returning null only completes the continuation.
		task.continueWith(t -> {
			final long currentTime = System.currentTimeMillis();
			final long duration = currentTime - startTime;
			Exception exception = null;
			metricPublisher.recordTimerEvent(RCSMetrics.DOWNLOAD_CONFIG_REQUEST_LATENCY.getName(), duration, sanitizedName);
			Log.d(TAG,"Downloading config from SSNAP: " + sanitizedName + " url:" + uri + " numRetries:" + retriedTimes);
			
			// A cancelled download reports its error to the callback directly and leaves exception
			// null, so it is not retried.
			if (t.isCancelled()) {
				metricPublisher.recordCounterEvent(RCSMetrics.DOWNLOAD_CONFIG_REQUEST_CANCEL.getName(), sanitizedName);
				eventLogger.recordTime(TAG + ":TaskCompletedTimer:Canceled", startTime);
				callback.accept(null, new Exception("Downloading " + sanitizedName + " is cancelled"));
			} else if (t.isFaulted()) {
				metricPublisher.recordCounterEvent(RCSMetrics.DOWNLOAD_CONFIG_REQUEST_FAULT.getName(), sanitizedName);
				eventLogger.recordTime(TAG + ":TaskCompletedTimer:Faulted", startTime);
				exception = new Exception("Downloading " + sanitizedName + " occur fault", t.getError());
			} else {
				final File configContentFile = t.getResult().getResponse();
				// Verify the file
				if (!jsonVerification(configContentFile, sanitizedName)) {
					metricPublisher.recordCounterEvent(RCSMetrics.DOWNLOAD_CONFIG_REQUEST_INVALID_JSON.getName(), sanitizedName);
					eventLogger.recordTime(TAG + ":TaskCompletedTimer:FaultyFile", startTime);
					eventLogger.recordEvent(TAG + ":FileJSONVerification:Exception:" + sanitizedName);
					exception = new Exception("Downloading " + sanitizedName + " json verification failed");
				}

				// Cache and return the result once json verification passed.
				else {
					try {
						// Whether the access-layer cache is the target is chosen by the caller,
						// for example getAsync's caller. Otherwise cacheResult updates the
						// in-memory and persistent caches.
						if (useAccessLayer) {
							accessLayerLruCache.update(sanitizedName, t.getResult().getResponse());
						} else {
							cacheResult(sanitizedName, t.getResult().getResponse());
						}

						// The callback runs before the success metrics are recorded. An
						// IOException from caching skips both and leads to a retry.
						callback.accept(configContentFile, null);
						metricPublisher.recordCounterEvent(RCSMetrics.DOWNLOAD_CONFIG_REQUEST_SUCCESS.getName(), sanitizedName);
						eventLogger.recordTime(TAG + ":TaskCompletedTimer:Success", startTime);
					} catch (final IOException ioException) {
						exception = new Exception("Caching " + sanitizedName + " failed", ioException);
					}
				}

			}
			// When unsuccessful, schedule another sync.
			// Recurse over this method until max number of retries is reached
			// and we give up trying to download the asset.
			if (exception != null) {
				// retriedTimes starts at 0. Failed attempts 0 to 2 each start another attempt, and
				// the failure of attempt 3 goes to the callback, so the callback gets one result
				// per download.
				if (retriedTimes < MAX_NUM_RETRIES) {
					asyncDownload(configEnv, sanitizedName, useAccessLayer, callback, retriedTimes + 1);
				} else {
					callback.accept(null, exception);
				}
			}

			return null;
		});
	}

	/**
	 * Entry point for a first attempt; it starts the retry count at 0.
	 */
	void asyncDownload(final SourceEnum configEnv,
								 final String sanitizedName,
								 Boolean useAccessLayer,
								 final BiConsumer<File, Exception> callback) {
		asyncDownload(configEnv, sanitizedName, useAccessLayer, callback, 0);
	}
	
	/**
	 * Writes the persistent cache only for a name not yet held in memory; the in-memory cache is
	 * always updated.
	 */
	private void cacheResult(final String sanitizedName, final File file) throws IOException {
		// If the config is already in the memory cache, it will be prompted to save in disk after app closure.
		if (!inMemoryConfigCache.exists(sanitizedName)) {
			persistentConfigCache.update(sanitizedName, file);
		}
		inMemoryConfigCache.update(sanitizedName, file);
	}
	
	/**
	 * Accepts content that parses as a JSON object or, failing that, as a JSON array. If neither
	 * parses, the array's JSONException reaches the outer handler and the file is rejected. A
	 * failed read also rejects it.
	 */
	protected  boolean jsonVerification(final File file, final String sanitizedName) {
		String content = "";
		try {
			content = fileReader.readFile(file);
			try {
				final JSONObject jsonObject = new JSONObject(content);
				// On success, zero-valued events are recorded for both failure kinds.
				eventLogger.recordEvent(TAG + ":FileJSONVerification:JSONException", 0);
				eventLogger.recordEvent(TAG + ":FileJSONVerification:IOException", 0);
				return true;
			} catch (final JSONException jsonSpaceException) {
				final JSONArray jsonSpacejsonArray = new JSONArray(content);
				eventLogger.recordEvent(TAG + ":FileJSONVerification:JSONException", 0);
				eventLogger.recordEvent(TAG + ":FileJSONVerification:IOException", 0);
				return true;
			}
		} catch (final JSONException jsonException) {
			eventLogger.recordEvent(TAG + ":FileJSONVerification:JSONException:All");
			// Logs the length of the content that failed to parse.
			eventLogger.recordEvent(TAG + ":FileJSONVerification:JSONException:" + content.length());
			eventLogger.recordEvent(TAG + ":FileJSONVerification:JSONException");
			return false;
		} catch (final IOException ioException) {
			metricPublisher.recordCounterEvent(RCSMetrics.DOWNLOAD_CONFIG_IO_EXCEPTION.getName(), sanitizedName);
			eventLogger.recordEvent(TAG + ":FileJSONVerification:IOException");
			return false;
		}
	}

	/**
	 * Maps the source to an environment segment; any value other than GAMMA, ALPHA and BETA, MBP
	 * included, becomes "prod". For example, GAMMA with "foo" appends
	 * "ssnap-msa/gamma/runtimeConfig/android/foo.json" to CDN_HOST. MBP with "foo" appends
	 * "mbp-ssnap-msa/prod/runtimeConfig/android/foo.json".
	 */
	Uri getFileUrl(final SourceEnum configEnv, final String bucketName) {
		final String enviroment;
		switch (configEnv) {
			case GAMMA:
				enviroment = "gamma";
				break;
			case ALPHA:
				enviroment = "alpha";
				break;
			case BETA:
				enviroment = "beta";
				break;
			default:
				enviroment = "prod";
				break;
		}
		final String path = configEnv == SourceEnum.MBP?
				MBP_CONFIG_PATH:
				CONFIG_PATH;
		// appendEncodedPath adds the formatted path without re-encoding it, so the bucket name is
		// inserted as given.
		return Uri.parse(CDN_HOST)
				.buildUpon()
				.appendEncodedPath(String.format(path, enviroment, bucketName))
				.build();
	}

	public void getAsync(final SourceEnum configEnv,
							final String sanitizedName,
							Boolean useAccessLayer,
							final BiConsumer<String, Exception> callback) {
		// Wraps the file callback so the caller receives the file's text. This path bypasses
		// scheduleSync, so it is not checked against syncs already in flight.
		asyncDownload(configEnv, sanitizedName, useAccessLayer, (file, exp) -> {
			if (exp != null) {
				callback.accept(null, exp);
				metricPublisher.recordCounterEvent(RCSMetrics.DOWNLOAD_CONFIG_CALLBACK_ERROR.getName(),
						sanitizedName);
			} else {
				// A read failure after a successful download is reported to the callback as an
				// error and counted as an IO exception.
				try {
					final String fileContent = fileReader.readFile(file);
					metricPublisher.recordCounterEvent(
                            RCSMetrics.DOWNLOAD_CONFIG_CALLBACK_SUCCESS.getName(),
                            sanitizedName);
					callback.accept(fileContent, null);
				} catch (final Exception exception) {
					metricPublisher.recordCounterEvent(
							RCSMetrics.DOWNLOAD_CONFIG_IO_EXCEPTION.getName(),
							sanitizedName);
					callback.accept(null, exception);
				}
			}
		});
	}

	public InputStream getConfigFromCacheWithName(final String configName) throws IOException {
		try {
			// This accessor and the cache-clearing method below both log an IOException at debug
			// level and rethrow it unchanged.
			return accessLayerLruCache.get(configName);
		} catch (final IOException e) {
			Log.d(TAG, e.getMessage());
			throw e;
		}
	}

	public void clearCacheWithPrefixWithSuffixToKeep(final String prefix, final String endsWithSuffix,
													 final char deliminator) throws IOException {
		try {
			accessLayerLruCache.clearCacheWithPrefixWithSuffixToKeep(prefix, endsWithSuffix, deliminator);
		} catch(final IOException e) {
			Log.d(TAG, e.getMessage());
			throw e;
		}
	}
}
