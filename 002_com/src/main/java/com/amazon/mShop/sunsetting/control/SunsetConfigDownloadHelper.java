package com.amazon.mShop.sunsetting.control;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Preconditions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class SunsetConfigDownloadHelper {

    public static final String TAG = SunsetConfigDownloadHelper.class.getSimpleName();


    /**
     * Download file from url and save the contents to internal storage.
     *
     * @param url  the url
     * @param mContext context to access context sensitive information
     * @return the absolute path of the downloaded file
     */
    public String downloadFileToInternalStorage(String url, Context mContext, String fileName) throws IOException {
        // A malformed url fails here with MalformedURLException, before any file is touched.
        URL configUrl = new URL(url);
        return writeConfigToInternalStorage(configUrl, mContext, fileName);
    }


    /**
     * Writes the contents of the config url to a file in internal storage.
     * The file is deleted if an IO error occurs.
     *
     * @return the absolute path of the written file
     */
    public String writeConfigToInternalStorage(URL configUrl, Context context, String fileName) throws IOException {

        InputStream input = null;
        OutputStream output = null;
        Preconditions.checkNotNull(context, "Context cannot be null");

        File file = new File(context.getFilesDir(), fileName);
        try {
            URLConnection connection = configUrl.openConnection();
            connection.connect();
            Log.d(TAG, "Content length : " + connection.getContentLength());

            // The data is read through the same connection that supplied the logged length.
            input = new BufferedInputStream(connection.getInputStream(), 8192);

            // Output stream
            output = new FileOutputStream(file);

            IOUtils.copyLarge(input, output);
        } catch (IOException e) {
            // Any earlier copy was truncated when the output stream opened, so the partial file is
            // removed and the error rethrown for the caller.
            boolean isFileDeleted = file.delete();
            Log.e(TAG, "IO exception encountered. Sunset Config file " + fileName + " deleted : " + isFileDeleted);
            throw e;
        } finally {
            // closeQuietly accepts null, since either stream may be unopened when an early step
            // throws.
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
        return file.getAbsolutePath();
    }

}
