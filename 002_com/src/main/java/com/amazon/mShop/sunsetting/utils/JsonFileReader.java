/*
 * Reads a JSON object from a file in the app's private files directory. getFilePath builds the
 * path, getString reads the whole stream as text, and readJson parses it, deleting the file when
 * the content is not a JSON object.
 */
package com.amazon.mShop.sunsetting.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class JsonFileReader {
    private static final String TAG = JsonFileReader.class.getSimpleName();

    public static JsonObject readJson(final Context context, final String fileName)
            throws IOException, JsonParseException {
        // For example, a files directory of /data/files and a fileName of config.json give
        // /data/files/config.json.
        final String filepath = getFilePath(context, fileName);
        final File file = new File(filepath);
        FileInputStream fileInputStream = null;
        String jsonInString = null;
        try {
            fileInputStream = new FileInputStream(file);
            jsonInString = getString(fileInputStream);
            JsonParser parser = new JsonParser();
            return parser.parse(jsonInString).getAsJsonObject();
        } catch (IllegalStateException ex) {
            Log.e(TAG, "Json String: " + jsonInString);
            boolean deleted = file.delete();
            Log.e(TAG, "Encountered IllegalStateException when reading Sunsetting config." +
                  " Config file at path : " + filepath + " was deleted : " + deleted);
            throw ex;
        } finally {
            // closeQuietly accepts null, which covers a stream that never opened.
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    public static String getFilePath(Context context, String fileName) {
        return context.getFilesDir().getAbsolutePath() + "/" + fileName;
    }

    public static String getString(InputStream inputStream) throws IOException {
        return IOUtils.toString(inputStream);
    }
}
