package com.amazon.mShop.wonderland.util;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.wonderland.WonderlandEvent;
import com.amazon.mShop.wonderland.model.WonderlandDataConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the last wonderland response of each marketplace and locale in a file of the app.
 */
@Singleton
public class WonderlandCacheFileUtils {
    private static final String TAG = WonderlandCacheFileUtils.class.getSimpleName();
    private static final String CACHE_FOLDER = "wonderland";

    private final LogMetricsUtil mLogMetricsUtil;
    private final Executor mWriteExecutor = Executors.newSingleThreadExecutor();

    @Inject
    public WonderlandCacheFileUtils(final LogMetricsUtil logMetricsUtil) {
        mLogMetricsUtil = logMetricsUtil;
    }

    /**
     * @return the cached response of the config's marketplace and locale, or null when none is
     * kept or it can't be read
     */
    public String loadDataFromCache(final WonderlandDataConfig config) {
        final File file = getCacheFile(config);
        if (!file.isFile()) {
            return null;
        }
        try {
            final String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            mLogMetricsUtil.logMetrics(WonderlandEvent.WND_CACHE_HIT,
                    AppChromeNexusMetricsLogger.MetricType.UNDEFINED, AppChromeNexusMetricsLogger.Category.MAIN_MENU);
            return data;
        } catch (IOException e) {
            Log.e(TAG, "Can't read the wonderland cache", e);
            return null;
        }
    }

    /**
     * Replaces the cache of the config's marketplace and locale with the data, off the calling
     * thread. Writes run one after another, in the order they were asked for.
     */
    public void writeDataToFilePathAsync(final String data, final WonderlandDataConfig config) {
        final File file = getCacheFile(config);
        mWriteExecutor.execute(() -> {
            try {
                file.getParentFile().mkdirs();
                final File partial = new File(file.getPath() + ".tmp");
                Files.write(partial.toPath(), data.getBytes(StandardCharsets.UTF_8));
                if (!partial.renameTo(file)) {
                    throw new IOException("Can't replace " + file);
                }
            } catch (IOException e) {
                Log.e(TAG, "Can't write the wonderland cache", e);
            }
        });
    }

    private File getCacheFile(final WonderlandDataConfig config) {
        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        return new File(new File(context.getFilesDir(), CACHE_FOLDER), config.getCacheFileName());
    }
}
