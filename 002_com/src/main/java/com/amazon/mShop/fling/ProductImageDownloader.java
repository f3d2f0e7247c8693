package com.amazon.mShop.fling;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.HttpFetcher;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.windowshop.fling.cache.ImageDownloader;
import com.amazon.windowshop.fling.tray.item.TrayItemPlaceholder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Product Image Downloader for Fling.
 */
public class ProductImageDownloader implements ImageDownloader {

    /**
     * DataStore key holding the app version at which the image cache was last cleared.
     */
    private static final String IMAGE_CACHE_LAST_PRUNED_VERSION = "FlingImageCache.lastPrunedAppVersion";

    private static final String TAG = ProductImageDownloader.class.getSimpleName();

    private final File mDownloadDir;

    private final TrayItemPlaceholder mBiscuitizer;

    private final int mMaxWidth;

    private final int mMaxHeight;

    private final Map<String, BitmapFetcher> mBitmapFetchers;

    private String mCurrentAppVersion;

    /**
     * Constructor.
     *
     * @param biscuitizer The biscuitizer used to process the images
     * @param maxWidth The maximum width of the bitmap
     * @param maxHeight The maximum height of the bitmap
     */
    public ProductImageDownloader(final Context context, final TrayItemPlaceholder biscuitizer, final int maxWidth,
                                  final int maxHeight) {
        // Set first, because pruneCacheForVersionUpgrade at the end of the constructor compares
        // against it.
        mCurrentAppVersion = BuildUtils.getVersionName(context);

        final String directoryPath = context.getCacheDir().getAbsolutePath() + "/biscuitized-image-cache";
        mDownloadDir = new File(directoryPath);

        if (!mDownloadDir.exists()) {
            // mkdir creates only the last level, under the app cache dir. A failure is only
            // logged; pruning is then skipped and later stores return false.
            if (!mDownloadDir.mkdir()) {
                Log.e(TAG, "Could not create Fling asset directory: " + directoryPath);
            }
        }

        mBiscuitizer = biscuitizer;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mBitmapFetchers = new HashMap<>();

        // NOTE: This will need to change if this ProductImageDownloader is used to store anything besides Fling's
        // biscuit image cache.
        pruneCacheForVersionUpgrade();
    }

    @Override
    public void downloadImage(final String url, final Callback listener) {
        // The map keyed by URL holds one fetch per URL while it is in flight. A repeat call for
        // the same URL returns without fetching and without registering its listener, so only the
        // first caller is notified.
        synchronized (mBitmapFetchers) {
            BitmapFetcher bitmapFetcher = mBitmapFetchers.get(url);
            if (bitmapFetcher == null) {
                HttpFetcher.Subscriber<Bitmap> subscriber = new HttpFetcher.Subscriber<Bitmap>() {
                    @Override
                    public void onHttpResponseReceived(final Bitmap response, final HttpFetcher.Params<Bitmap> params) {

                        // Conversion and file writing run on the AsyncTask background thread, not
                        // in this callback.
                        final StoreImageTask task = new StoreImageTask(url, getTempLocalFilePath(url),
                                getFinalLocalFilePath(url), listener);
                        task.execute(response);

                    }

                    @Override
                    public void onHttpRequestFailed(final HttpFetcher.Params<Bitmap> params) {
                        synchronized (mBitmapFetchers) {
                            mBitmapFetchers.remove(url);
                        }
                    }
                };

                /**
                 * The biscuitizer adds padding to the bitmaps it returns to account for the shadow. The number of
                 * extra width/height pixels = shadow padding for one edge * 2 (2 edges to a dimension)
                 */
                int shadowPaddingBufferSize = mBiscuitizer.getShadowPadding() * 2;
                BitmapFetcher.BitmapFetcherParams bitmapFetcherParams =
                        new BitmapFetcher.BitmapFetcherParams(url, subscriber, 0, null);

                bitmapFetcher = new BitmapFetcher(bitmapFetcherParams);
                // The entry stays until the fetch fails or StoreImageTask.onPostExecute removes it.
                mBitmapFetchers.put(url, bitmapFetcher);
                bitmapFetcher.fetch();
            }
        }
    }

    @Override
    public String getAbsoluteImagePath(final String biscuitUrl) {
        return getFinalLocalFilePath(biscuitUrl).getAbsolutePath();
    }

    /**
     * Generates the filename of a final image on the local file system. Format:
     * <p>
     * {@code <context.getCacheDir>/biscuitized-image-cache/<URL hashcode>}
     *
     * @param imageUrl The image URL that logically maps to this local filename.
     * @return The File path information per the format described above
     */
    private File getFinalLocalFilePath(final String imageUrl) {
        // The file name is the URL's String.hashCode, which can be negative (e.g. "-12345"). The
        // same URL maps to the same file on every run.
        return new File(mDownloadDir, String.valueOf(imageUrl.hashCode()));
    }

    /**
     * Generates the filename of an image that is currently being saved on the local file system. Format:
     * <p>
     * {@code <context.getCacheDir>/biscuitized-image-cache/<URL hashcode>_temp}
     *
     * @param imageUrl The image URL that logically maps to the local "temp" filename.
     * @return The File path information per the format described above
     */
    private File getTempLocalFilePath(final String imageUrl) {
        // The int hash is concatenated with "_temp", e.g. "-12345_temp", beside the final file.
        return new File(mDownloadDir, String.valueOf(imageUrl.hashCode() + "_temp"));
    }

    /**
     * Since this image cache's contents are dependent on how the biscuitizer processes the image assets, this clears
     * the cached images contents in case the biscuitizer has been made to generate a different format of these images
     * between the last run of the app and this run.
     */
    private void pruneCacheForVersionUpgrade() {
        // Skipped when the directory is missing. The version is then not recorded, so the next
        // construction tries again.
        if (mDownloadDir != null && mDownloadDir.isDirectory()) {
            DataStore dataStore = Platform.Factory.getInstance().getDataStore();
            String lastPrunedVersion = dataStore.getString(IMAGE_CACHE_LAST_PRUNED_VERSION);

            // Any version difference, including a downgrade or a first run with nothing stored,
            // clears the cache.
            if (!mCurrentAppVersion.equals(lastPrunedVersion)) {
                deleteDownloadedFiles();
                // Recorded even when single deletions failed; those failures are only logged.
                dataStore.putString(IMAGE_CACHE_LAST_PRUNED_VERSION, mCurrentAppVersion);
            }
        }
    }

    /**
     * Deletes all the downloaded files from the file system.
     */
    public void deleteDownloadedFiles() {
        // list() returns null when the path is not a readable directory, and then nothing is
        // deleted. Only direct children are removed; a non-empty subdirectory fails to delete.
        String[] fileList = mDownloadDir.list();
        if (fileList != null) {
            for (String fileName : fileList) {
                File file = new File(mDownloadDir, fileName);

                boolean deleted = file.delete();
                if (!deleted) {
                    Log.e(TAG, "Could not delete fling file: " + fileName);
                }
            }
        }
    }

    /**
     * Writes the converted bitmap to a temp file and then renames it, so the final path never
     * holds a partly written PNG. The result is true only when both compress and rename succeed.
     */
    private class StoreImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        private final String mImageUrl;

        private final File mTempLocalFilePath;

        private final File mFinalLocalFilePath;

        private Callback mListener;

        public StoreImageTask(final String imageUrl, final File tempLocalFilePath,
                                     final File finalLocalFilePath, final Callback listener) {
            mImageUrl = imageUrl;
            mTempLocalFilePath = tempLocalFilePath;
            mFinalLocalFilePath = finalLocalFilePath;
            mListener = listener;
        }

        @Override
        protected Boolean doInBackground(final Bitmap... params) {
            FileOutputStream out = null;

            try {
                Bitmap biscuitizedImage = mBiscuitizer.convert(params[0], TrayItemPlaceholder.Shadow.NONE);
                out = new FileOutputStream(mTempLocalFilePath);
                boolean success =
                        biscuitizedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                // Closed before the rename so the data is flushed. The second close in finally is
                // harmless.
                out.close();
                if (success) {
                    // If the rename fails, the temp file stays until the next cache prune.
                    success = mTempLocalFilePath.renameTo(mFinalLocalFilePath);
                }

                return success;
            } catch (FileNotFoundException e) {
                return false;
            } catch (IOException e) {
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // The stream may already be closed, so ignore the exception
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // Removed on failure too, so a later downloadImage for this URL starts a fresh fetch.
            synchronized (mBitmapFetchers) {
                mBitmapFetchers.remove(mImageUrl);
            }
            if (result && mListener != null) {
                // The listener is notified only on success.
                mListener.onImageDownloaded(mImageUrl, mFinalLocalFilePath);
            }
        }

    }

}
