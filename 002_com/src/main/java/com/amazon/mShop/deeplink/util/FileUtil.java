package com.amazon.mShop.deeplink.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the small UTF-8 text files that deep link configs keep on disk.
 */
public final class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    private FileUtil() {
    }

    /**
     * @return the file's text, or null when it is missing or cannot be read
     */
    public static String read(final String directory, final String fileName) {
        final File file = new File(directory, fileName);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            final byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                final int count = in.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "Could not read " + file, e);
            return null;
        }
    }

    /**
     * Writes the text, replacing the file, and makes the directory when it is missing.
     *
     * @return true if the whole text was written
     */
    public static Boolean write(final String directory, final String fileName, final String content) {
        final File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + fileName + " in " + directory, e);
            return false;
        }
    }
}
