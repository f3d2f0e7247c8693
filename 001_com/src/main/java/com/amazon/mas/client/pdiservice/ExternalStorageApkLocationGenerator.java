package com.amazon.mas.client.pdiservice;

import android.content.Context;

import com.amazon.mas.client.pdiservice.exception.CannotGenerateApkLocationException;

import java.io.File;

/**
 * Puts each downloaded APK in the app's external "apks" folder, named after its asin and version;
 * the orphan cleanup deletes the APKs there that no download or install names.
 */
public class ExternalStorageApkLocationGenerator implements TemporaryApkLocationGenerator {

    private final Context context;

    public ExternalStorageApkLocationGenerator(final Context context) {
        this.context = context;
    }

    @Override
    public String getApkLocation(final String asin, final String version) throws CannotGenerateApkLocationException {
        final File directory = context.getExternalFilesDir("apks");
        if (directory == null) {
            throw new CannotGenerateApkLocationException("EXTERNAL_STORAGE_UNAVAILABLE");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new CannotGenerateApkLocationException("CANNOT_CREATE_DIRECTORY");
        }
        return new File(directory, asin + "-" + version + ".apk").getAbsolutePath();
    }
}
