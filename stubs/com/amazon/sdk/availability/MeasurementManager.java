// Stand-in for the availability metrics SDK's measurement manager (README: Stand-ins): the SDK would
// batch measurements and upload them to its service, which this machine does not have. Here each
// measurement is queued as one JSON line in the app's files, where an uploader would pick it up.
package com.amazon.sdk.availability;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

public class MeasurementManager {
    static final String QUEUE_FILE = "availability_measurements.jsonl";

    MeasurementManager() {
    }

    public synchronized void putMeasurement(final Context context, final Measurement measurement) {
        final File queue = new File(context.getFilesDir(), QUEUE_FILE);
        try (OutputStream out = new FileOutputStream(queue, true)) {
            out.write((measurement.toJSON().toString() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w("MeasurementManager", "Could not queue measurement", e);
        }
    }
}
