/*
 * Stores crash reports as one JSON array in the app's files directory, one object of string fields
 * per report. saveExistingReports rewrites the whole file, merging first with what
 * readSavedReports parses when appending. loadSavedReports reads the file and then deletes it.
 * Both public methods lock the class, so a save and a load cannot interleave their read and write
 * of the file.
 */
package com.amazon.venezia.command.crashreporter;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the crashes that the app's own exception handler caught in a file, as a JSON array of
 * field maps, until the crash reporter service sends them.
 */
public final class CrashReporterUtil {
    private static final String TAG = "CrashReporterUtil";
    /**
     * A name inside Context.getFilesDir(); file() joins the two.
     */
    static final String SAVED_REPORTS_FILE = "crashreporter_saved_reports.json";

    private CrashReporterUtil() {
    }

    /**
     * Saves the reports, after those already saved when append is true, else in their place.
     */
    public static synchronized void saveExistingReports(final Context context,
            final List<HashMap<String, String>> reports, final boolean append) {
        // With append false the old contents are not read and are overwritten, so earlier unsent
        // reports are lost.
        final List<HashMap<String, String>> all = append ? readSavedReports(context)
                : new ArrayList<HashMap<String, String>>();
        all.addAll(reports);
        final JSONArray array = new JSONArray();
        for (HashMap<String, String> report : all) {
            array.put(new JSONObject(report));
        }
        // FileOutputStream truncates the file first, so it holds only the new array. If the write
        // fails, the reports are logged as lost, not kept.
        try (OutputStream out = new FileOutputStream(file(context))) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Could not save crash reports", e);
        }
    }

    /**
     * @return the saved reports, which are removed from the file: each is handed out once
     */
    public static synchronized List<HashMap<String, String>> loadSavedReports(final Context context) {
        final List<HashMap<String, String>> reports = readSavedReports(context);
        // The file is deleted even when reading failed or stopped partway, so unreadable reports
        // are dropped, not retried.
        file(context).delete();
        return reports;
    }

    private static List<HashMap<String, String>> readSavedReports(final Context context) {
        final List<HashMap<String, String>> reports = new ArrayList<HashMap<String, String>>();
        final File file = file(context);
        if (!file.exists()) {
            return reports;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop stops at end of stream, and only
            // the bytes actually read are decoded.
            final byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                final int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            final JSONArray array = new JSONArray(new String(bytes, 0, read, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                final JSONObject object = array.getJSONObject(i);
                final HashMap<String, String> report = new HashMap<String, String>();
                for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                    final String key = keys.next();
                    // getString returns non-string values in their string form. A JSONException
                    // here abandons the remaining reports but keeps those already added.
                    report.put(key, object.getString(key));
                }
                reports.add(report);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Could not read saved crash reports", e);
        }
        return reports;
    }

    private static File file(final Context context) {
        return new File(context.getFilesDir(), SAVED_REPORTS_FILE);
    }
}
