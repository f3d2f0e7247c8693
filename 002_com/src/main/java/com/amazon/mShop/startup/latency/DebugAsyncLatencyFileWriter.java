/*
 * Writes one startup latency record as pretty-printed Avro JSON to a fixed file in the app's
 * external files directory, on the AsyncTask background thread; failures are only logged.
 */
package com.amazon.mShop.startup.latency;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import torriFen.StartupLatency;

import org.apache.avro.Schema;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.io.JsonEncoder;
import org.apache.avro.specific.SpecificDatumWriter;

/**
 * Serializes a startup latency event as JSON into the app's external files directory.
 */
@SuppressWarnings("PMD")
class DebugAsyncLatencyFileWriter extends AsyncTask<StartupLatency, Void, Void> {
    private static final String TAG =
            DebugAsyncLatencyFileWriter.class.getSimpleName();
    private Context mAppContext;

    DebugAsyncLatencyFileWriter(final Context appContext) {
        // The application context is kept rather than the caller's, so the task does not hold on
        // to a shorter-lived context.
        mAppContext = appContext.getApplicationContext();
    }

    @Override
    protected Void doInBackground(final StartupLatency... params) {

        // The literal matches Environment.MEDIA_MOUNTED; any other storage state skips the write.
        if(!"mounted".equals(Environment.getExternalStorageState())) {
            Log.w(TAG, "Fail to write startup latency file: external storage is not ready!");
            return null;
        }

        // At least one argument is required; only the first is written.
        StartupLatency latency = params[0];
        Schema schema = latency.getSchema();
        SpecificDatumWriter<StartupLatency> avroEventWriter =
                new SpecificDatumWriter<StartupLatency>(schema);
        OutputStream outputStream = null;
        try{
            final File outFile = new File(mAppContext.getExternalFilesDir(null), "MShopStartupLatency");

            // FileOutputStream truncates an existing file, so each run replaces the previous
            // record.
            outputStream = new FileOutputStream(outFile);
            final JsonEncoder jsonEncoder = EncoderFactory.get().jsonEncoder(schema, outputStream, true);
            avroEventWriter.write(latency, jsonEncoder);
            // The encoder buffers output, so it must be flushed before the stream is closed.
            jsonEncoder.flush();
            Log.v(TAG, "Write to file successfully!");
        } catch (IOException e) {
            Log.w(TAG, "Fail to write to file!", e);
        } finally {
            try {
                if(outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "Fail to close outputStream!", e);
            }
        }
        return null;
    }

}
