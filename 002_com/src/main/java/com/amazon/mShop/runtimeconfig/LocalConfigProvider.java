/*
 * Opens runtime configuration JSON as input streams from three places: a raw resource bundled in
 * the app (get), a local directory or HTTP base address (local), and the persistent cache's saved
 * safe state, falling back to the bundled resource (getSafe). Every failure to find a config
 * surfaces as a RuntimeConfigNotFoundException carrying the sanitized name. The returned streams
 * are not closed here, so closing them is left to the caller.
 */
package com.amazon.mShop.runtimeconfig;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.metrics.RCSMetricPublisher;
import com.amazon.mShop.runtimeconfig.metrics.RCSMetrics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalConfigProvider {

	private final Context context;
	private final PersistentConfigCache persistentConfigCache;
	private final RCSMetricPublisher metricPublisher;
	
	/**
	 * Creates its own persistent cache and metric publisher from the context; the protected
	 * constructor below lets those collaborators be supplied instead.
	 */
	@Inject
	public LocalConfigProvider(final Context context) {
		this.context = context;
		this.persistentConfigCache = new PersistentConfigCache(context);
		this.metricPublisher = new RCSMetricPublisher();
	}

	protected LocalConfigProvider(final Context context, final PersistentConfigCache persistentConfigCache,
                                  final RCSMetricPublisher metricPublisher) {
		this.context = context;
		this.persistentConfigCache = persistentConfigCache;
		this.metricPublisher = metricPublisher;
	}

	public InputStream get(final String sanitizedName) throws RuntimeConfigNotFoundException {
		// Raw resource names cannot contain dots, so the dots are replaced; "a.b" is looked up as
		// raw resource "a_b".
		final String configName = sanitizedName.replace('.', '_');
		final Resources resources = context.getResources();
		// getIdentifier returns 0 when no such resource exists. Opening id 0 then throws
		// NotFoundException, which is counted as a missing built-in config.
		final int resId = resources.getIdentifier(configName, "raw", context.getPackageName());
		try {
			return resources.openRawResource(resId);
		} catch (final Resources.NotFoundException ex) {
			metricPublisher.recordCounterEvent(RCSMetrics.BUILD_IN_CONFIG_NOT_EXIST.getName(), sanitizedName);
			throw new RuntimeConfigNotFoundException(sanitizedName);
		}
	}

	public InputStream local(final String localCacheAddr, final String sanitizedName) throws RuntimeConfigNotFoundException {
		try {
			// The "http" prefix also matches "https". With base "…/cfg" and name "x" the request
			// goes to "…/cfg/x.json", and the slash is added only when the base lacks one.
			if (localCacheAddr.startsWith("http")) {
				// CDN address case
				StringBuffer configAddr = new StringBuffer(localCacheAddr);
				if (!localCacheAddr.endsWith("/")) {
					configAddr.append('/');
				}
				configAddr = configAddr.append(sanitizedName + ".json");
				final HttpURLConnection connection = (HttpURLConnection) new URL(configAddr.toString()).openConnection();
				return new BufferedInputStream(connection.getInputStream());
			} else {
				// Root directory address case
				final File cacheFile = new File(localCacheAddr, sanitizedName + ".json");
				return new FileInputStream(cacheFile);
			}
		} catch (IOException e) {
			throw new RuntimeConfigNotFoundException(sanitizedName);
		}
	}

	/**
	 * Try to get the saved InputStream from persistent cache first, get the built-in inputStream if saved one doesn't exist.
	 * @param sanitizedName: Configuration name
	 * @return saved inputStream or built-in inputStream
	 */
	public InputStream getSafe(final String sanitizedName) throws RuntimeConfigNotFoundException {
		try {
			return persistentConfigCache.fromSafeState(sanitizedName);
		} catch (final RuntimeConfigNotFoundException e) {
			return get(sanitizedName);
		}
	}

	/**
	 * Stores the current runtime configuration as the safe state in the persistent cache.
	 */
	public void saveSafeState() {
		persistentConfigCache.saveSafeState();
	}


}
