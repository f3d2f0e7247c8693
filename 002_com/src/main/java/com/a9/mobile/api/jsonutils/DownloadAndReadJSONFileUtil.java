/*
 * Serves a JSON file from a URL one read behind. Each read parses the copy already on disk at once
 * and queues a download that replaces that copy for later reads. The first read for a file name
 * returns null, as does any read whose copy cannot be opened or parsed. Downloads run one after
 * another on a single background thread. Each writes to a side file that is renamed over the kept
 * copy only after the whole body has arrived.
 */
package com.a9.mobile.api.jsonutils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps a JSON file from a URL in the app's files folder. Reading parses the copy kept from an
 * earlier download (null if there is none yet) and fetches a fresh copy in the background for the
 * next read.
 */
public class DownloadAndReadJSONFileUtil {
    private static final String TAG = DownloadAndReadJSONFileUtil.class.getSimpleName();
    private static DownloadAndReadJSONFileUtil sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Gson mGson = new Gson();

    private DownloadAndReadJSONFileUtil() {
    }

    /**
     * The context is not used. One instance and its single download thread serve every caller.
     */
    public static synchronized DownloadAndReadJSONFileUtil getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new DownloadAndReadJSONFileUtil();
        }
        return sInstance;
    }

    public <T> T readJSONFileContents(final String url, final String localFileName, final Class<T> type,
            final Context context) {
        final File file = new File(context.getFilesDir(), localFileName);
        // Queued before the read on every call, even when an earlier download of the same URL is
        // still waiting.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, file);
            }
        });
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return mGson.fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "Could not read " + file, e);
            return null;
        }
    }

    /** The download goes to a temporary file first, so a failed one leaves the kept copy whole. */
    private void download(final String url, final File file) {
        // A side file left by an earlier failed rename is truncated when FileOutputStream opens it
        // again.
        final File partial = new File(file.getPath() + ".part");
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getInputStream throws for an error status, so such an answer counts as a failed
            // download and is never written over the kept copy.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                final byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                connection.disconnect();
            }
            if (!partial.renameTo(file)) {
                Log.e(TAG, "Could not keep " + file);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not download " + url, e);
            // Drops the half-written side file, so the kept copy stays as it was.
            partial.delete();
        }
    }
}
