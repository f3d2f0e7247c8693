package com.amazon.mas.client.pdiservice.migration;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Deletes orphan APKs from the filesystem.
 * There are two tiers of apks that are deleted.
 * The first tier is the simple path: apks in the external cache directory whose names start with a fixed prefix.
 * The second tier covers the "apks" external files directory: any apk not referenced by the download or install
 * queue is deleted. If the queues can't be read, nothing is deleted there.
 */
public class OrphanApkCleanupDelegate {
    private static final Logger LOG = Logger.getLogger(OrphanApkCleanupDelegate.class);

    @Inject
    public OrphanApkCleanupDelegate() {
    }

    /**
     * The cache pass runs first. If it throws, the apks pass is skipped. Exceptions are logged and
     * never rethrown.
     */
    public void handleIntent(final Context context, final Intent intent) {
        try {
            deleteOrphanApks(context.getExternalCacheDir(), new SimpleApkFilter());
            deleteOrphanApks(context.getExternalFilesDir("apks"), new PdiOrphanApkFilter(context));
        } catch (Exception e) {
            LOG.e("Encountered an exception while trying to perform apk cleanups.", e);
        }
    }

    /**
     * Manages deleting any of the orphaned apks.
     *
     * @param apkDir Directory containing downloaded apks, they may still need to be installed.
     */
    private void deleteOrphanApks(final File apkDir, final FilenameFilter filter) {
        // Both directories are null when external storage is unavailable.
        if (apkDir == null || !apkDir.exists()) {
            return;
        }

        // listFiles returns null on an I/O error, and then nothing is deleted.
        final File[] oldApks = apkDir.listFiles(filter);
        if (oldApks == null) {
            return;
        }

        for (File oldApk : oldApks) {
            // A failed delete is only logged; the loop goes on to the remaining files.
            if (oldApk.delete()) {
                LOG.d("Deleted temp apk: " + oldApk.getAbsolutePath());
            } else {
                LOG.w("Failed to deleted temp apk: " + oldApk.getAbsolutePath());
            }
        }
    }

    /**
     * Filter out apks that currently being used to download and install apks.
     */
    static class PdiOrphanApkFilter implements FilenameFilter {
        private final Set<String> knownPdiApksPaths = new HashSet<String>();
        private boolean enabled;

        /**
         * If either queue query fails, the filter is disabled and accepts nothing, so no file in
         * the apks directory is deleted. This applies even when the first query already loaded
         * paths.
         */
        public PdiOrphanApkFilter(final Context context) {
            Cursor downloadCursor = null;
            Cursor installCursor = null;
            try {
                ContentResolver cr = context.getContentResolver();
                downloadCursor = cr.query(DownloadQueueProvider.getDownloadContentUri(context), new String[]{"fileLocation"}, null, null, null);
                loadKnownPdiApksPaths(downloadCursor);

                installCursor = cr.query(InstallQueueProvider.getInstallContentUri(context), new String[]{"fileLocation"}, null, null, null);
                loadKnownPdiApksPaths(installCursor);

                enabled = true;
            } catch (Exception e) {
                enabled = false;
                LOG.e("Exception occured while loadKnownPdiApksPaths. Filter disabled.", e);
            } finally {
                // Both cursors are closed whether the queries succeeded or not.
                safeClose(downloadCursor);
                safeClose(installCursor);
            }
        }

        private void safeClose(final Cursor cursor) {
            if (cursor != null) {
                cursor.close();
            }
        }

        private void loadKnownPdiApksPaths(final Cursor cursor) {
            if (cursor == null) {
                LOG.w("Cursor for cleanup returned null.");
                throw new IllegalStateException("Cursor for cleanup returned null.");
            } else {
                // On an empty cursor isAfterLast is already true, so the loop does not run.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column 0 is fileLocation, the only column in the projection.
                    final String apkPath = cursor.getString(0);
                    if (apkPath != null) {
                        knownPdiApksPaths.add(apkPath);
                    }

                    cursor.moveToNext();
                }
            }
        }

        @Override
        public boolean accept(File dir, String filename) {
            if (!enabled) {
                return false;
            }
            // Matching is an exact string comparison with the stored fileLocation. For example,
            // dir "/x/apks" and "a.apk" give "/x/apks/a.apk". Any file whose path is not stored in
            // exactly that form is accepted for deletion.
            final String apkPath = dir.getAbsolutePath() + File.separator + filename;
            return filename.endsWith(".apk") && !knownPdiApksPaths.contains(apkPath);
        }
    }

    /**
     * Filters out any apks that don't have a certain file prefix.
     */
    static class SimpleApkFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            // Both the prefix and the suffix checks are case-sensitive.
            return filename.startsWith("vnz") && filename.endsWith(".apk");
        }
    }
}
