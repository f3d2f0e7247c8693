/*
 * Unpacks a bundled shader archive off the main thread. doInBackground first copies the
 * Shaders.zip asset into the app cache directory, then extracts that cached copy into a Shaders
 * folder beside it. copyAssets finds the asset by scanning the root asset listing and streams it
 * out through copyFile. unzip then reads the cached zip entry by entry, creating directories as
 * needed. The constructor's context supplies both the assets and the cache directory, and the
 * task's result is always null.
 */
package com.a9.fez.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.a9.fez.ARLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ShaderMoveAndExtractTask extends AsyncTask<String, Integer, String> {
    private Context mContext;

    public ShaderMoveAndExtractTask(Context context) {
        mContext = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Without a context neither the assets nor the cache directory can be reached, so the task
        // ends at once.
        if (mContext == null) {
            return null;
        }

        // The copy must finish before the unzip, which reads the cached file. copyAssets only logs
        // its own failures, so a missing zip surfaces as the IOException caught below.
        copyAssets("Shaders.zip");
        File targetDirectory;
        try {
            targetDirectory = new File(mContext.getCacheDir() + "/Shaders");
            unzip(new File(mContext.getCacheDir() + "/Shaders.zip"), targetDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void copyAssets(String zipName) {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            ARLog.e("tag", "Failed to get asset file list." + e);
        }
        if (files != null) {
            for (String filename : files) {
                // Only the asset whose name matches exactly is copied; every other root asset is
                // skipped.
                if (filename.equals(zipName)) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(filename);
                        File outFile = new File(mContext.getCacheDir(), filename);
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    } catch (IOException e) {
                        ARLog.e("tag", "Failed to copy asset file: " + filename + " : " + e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                    }
                }
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Extracts the source zip file into the destination directory.
     */
    private void unzip(File source, File destination) throws IOException {
        int BUFFER = 8192;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)));
        ZipEntry ze;
        int count;
        byte[] buffer = new byte[BUFFER];
        try {
            while ((ze = zin.getNextEntry()) != null) {
                File unzipFile = new File(destination, ze.getName());
                // Directory entries need their own path to exist, while file entries need their
                // parent; for example, entry a/b.txt ensures destination/a.
                File dir = ze.isDirectory() ? unzipFile : unzipFile.getParentFile();
                // mkdirs also creates missing ancestors, and an existing directory skips it. A
                // failed create aborts the whole extraction.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (ze.isDirectory()) {
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(unzipFile);
                try {
                    // After getNextEntry, reading zin yields only the current entry's bytes and
                    // returns -1 at its end.
                    while ((count = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}
