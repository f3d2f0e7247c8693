/*
 * Downloads a URL to a local file over HttpURLConnection, reporting start, progress, error and
 * completion to an optional LoadingView, and finds downloaded files by name in the app cache
 * directory. downloadFile streams the body in 4 KB chunks under a one-minute read timeout and a
 * separate one-minute overall deadline. It returns true only after the whole body has been
 * written, and on every other path the target file is deleted, so no partial file is left behind.
 */
package com.a9.fez.helpers;

import android.content.Context;

import com.a9.fez.ARLog;
import com.a9.fez.ui.progressbar.LoadingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadUtil {

    public static boolean downloadFile(String url, String downloadPath, LoadingView loadingView) {
        InputStream inputStream = null;
        FileOutputStream out = null;
        HttpURLConnection connection = null;
        boolean isDownloaded = false;
        try {
            URL urlObject = new URL(url);
            connection = (HttpURLConnection) urlObject.openConnection();
            // 1 mn timeout
            connection.setReadTimeout(60*1000);
            connection.connect();
            int totalSize = connection.getContentLength();
            // Any status other than 200, including other 2xx codes, counts as failure: the view
            // gets onErrorLoading and the method falls through to return false.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (loadingView != null) {
                    loadingView.onStartLoading();
                }

                inputStream = connection.getInputStream();
                out = new FileOutputStream(downloadPath);

                int totalDownloadSize = 0;
                int count = 0;
                byte[] byteArray = new byte[4096];
                // The overall deadline is separate from the per-read timeout and is checked after
                // each chunk arrives, so a chunk read past the deadline is dropped and finally
                // deletes the partial file.
                long totalTimeout = System.currentTimeMillis() + 60*1000;
                while ((count = inputStream.read(byteArray)) != -1) {
                    if (totalTimeout < System.currentTimeMillis()) {
                        ARLog.e("FileDownloadUtil", "timeout");
                        if (loadingView != null) {
                            loadingView.onErrorLoading();
                        }
                        return false;
                    }
                    totalDownloadSize += count;
                    out.write(byteArray, 0, count);
                    if (loadingView != null) {
                        updateProgressBarLoading(loadingView, totalDownloadSize, totalSize);
                    }
                }
                isDownloaded = true;
                // Returning from inside try still runs finally, which closes the streams, keeps
                // the file because isDownloaded is true, calls onPostDownload and disconnects.
                return true;
            } else {
                if (loadingView != null) {
                    loadingView.onErrorLoading();
                }
            }
        } catch (Exception e) {
            if (loadingView != null) {
                ARLog.e("FileDownloadUtil", "e: " + e.toString());
                loadingView.onErrorLoading();
            }
            File file = new File(downloadPath);
            if (file.exists()) {
                ARLog.e("FileDownloadUtil", "Deleting partially downloaded file - " + downloadPath);
                file.delete();
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                // Keep the file only when the download completed
                if (!isDownloaded) {
                    File file = new File(downloadPath);
                    if (file.exists()) {
                        ARLog.e("FileDownloadUtil", "Deleting partially downloaded file - " + downloadPath);
                        file.delete();
                    }
                }
            } catch (IOException ignored) {
            }

            if (loadingView != null) {
                // Called on success and failure alike, after any onErrorLoading.
                loadingView.onPostDownload();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    private static void updateProgressBarLoading(LoadingView loadingView, int totalDownloadSize, int totalSize) {
        if (loadingView == null) {
            return;
        }
        // Percentage of the expected size; for example, 2,048 of 8,192 bytes gives 25.0.
        float progress = totalDownloadSize / (float) totalSize * 100;
        // Update progress bar for every 10% increase
        if (progress >= loadingView.getProgressBarIndex() * 10 && loadingView.getProgressBarIndex() < 10) {
            // Reported only when the percentage reaches ten times the view's progress index and
            // that index is below 10, so an index of 2 lets 25.0 through; how the index advances
            // is left to the LoadingView.
            loadingView.onUpdateLoading(progress);
        }
    }

    public static String getDownloadedFilePath(String filename, Context context) {
        File directory = new File(context.getCacheDir().getAbsolutePath());
        if (directory.exists()) {
            File[] files = directory.listFiles();
            // Only the top level of the cache directory is searched, by exact file name, and null
            // is returned when nothing matches.
            for (File file : files) {
                if (filename.equals(file.getName())) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

}
