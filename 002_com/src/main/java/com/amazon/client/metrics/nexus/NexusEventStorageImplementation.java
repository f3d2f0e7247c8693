/*
 * Stores one producer's events as JSON in a FileRing, keeping each ring file shaped as
 * {"events":[...]}. Alongside it sit side files holding message ids per metadata type, per-file
 * timestamp files, and per-file event counts in SharedPreferences. EventWriter.writeEvent first
 * rotates when a count or size limit is reached. It then writes the header or a comma, the event,
 * its message id and its timestamp, and finally deletes the oldest files while the compressed ring
 * is too large. rotate() appends metadata events built from pending message ids, closes the array
 * and moves the ring to a new file. getEventFilesForUpload rotates when the current file has
 * events and returns the finished files with their counts and timestamps.
 */
package com.amazon.client.metrics.nexus;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import org.apache.avro.specific.SpecificRecord;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores events in a {@link FileRing} in JSON representation.
 */
class NexusEventStorageImplementation {

    private final Context mContext;

    private final String mProducerId;

    private final SharedPreferences mSharedPrefs;

    private final AvroUtil mAvroUtil;

    private final MetadataProvider mMetadataProvider;

    private final NexusMetricHelper mMetricHelper;

    private final Executor mExecutor;

    private final FileRing mFileRing;

    /**
     * Guards mEventCountMap and keeps each event's body, message-id and timestamp writes together
     * relative to the flush runnable.
     */
    private final Object mEventCountLock = new Object();

    /**
     * Entries written to the current ring file, metadata entries included; rotate() resets it to
     * 0, and writeEvent reads 0 as "this file still needs its opening header".
     */
    private int mEventCount = 0;

    /**
     * Counts waiting to be persisted, keyed by ring file number; mUpdateEventCount copies them
     * into preferences and then clears the map.
     */
    private final Map<Long, Integer> mEventCountMap = new HashMap<Long, Integer>();

    private NexusEventStorageImplementation(Context context,
                                            AvroUtil avroUtil, MetadataProvider metadataProvider,
                                            NexusMetricHelper metricHelper, Executor executor,
                                            String producerId, FileRing fileRing) {
        mContext = context;
        mProducerId = producerId;
        mAvroUtil = avroUtil;
        mMetadataProvider = metadataProvider;
        mMetricHelper = metricHelper;
        mExecutor = executor;
        mFileRing = fileRing;
        // One preferences file per producer, holding each ring file's event count with the file
        // number as a string key.
        mSharedPrefs = this.mContext.getSharedPreferences("nexus-event-counts-" + mProducerId, Context.MODE_PRIVATE);
    }

    /**
     * Open a new EventWriter
     *
     * @param config Configuration for this EventWriter
     * @return an EventWriter that can be used to write events
     * @throws IOException
     */
    public EventWriter openForWriting(Config config) throws IOException {
        return new EventWriter(config);
    }

    /**
     * Gets list of {@link EventFile}s for upload.
     * @return list of current event files
     */
    public List<EventFile> getEventFilesForUpload() {
        // Also stays true when no rotation runs; in both cases the newest ring file is the open,
        // unfinished one and is left out.
        boolean closedCurrentFile = true;
        if (mEventCount > 0) {
            MetricEvent me = mMetricHelper.createMetricEvent(NexusMetricHelper.MetricOperation.ROTATE, mProducerId);
            me.addCounter("Rotate.Upload", 1);
            try {
                rotate(me);
                me.addCounter("Success", 1);
            } catch (IOException e) {
                closedCurrentFile = false;
                me.addCounter("Failure", 1);
                me.addCounter("Failure.Exception", 1);
                Log.w(Constants.TAG, "Failed to rotate file ring, some of the most recent events may not be uploaded; producerId=" + mProducerId, e);
            } finally {
                mMetricHelper.record(me);
            }
        }

        List<File> eventFiles = mFileRing.getFiles();
        if (eventFiles.isEmpty()) {
            return Collections.emptyList();
        }
        if (closedCurrentFile) {
            // Example: the ring holds files 5, 6 and 7, with 7 open; a successful rotation adds 8,
            // and dropping the last entry uploads 5, 6 and 7. After a failed rotation, every file,
            // the open one included, is returned.
            eventFiles = eventFiles.subList(0, eventFiles.size() - 1);
        }
        final List<EventFile> eventFileList = new ArrayList<EventFile>(eventFiles.size());
        Log.i(Constants.TAG, String.format(Locale.US, "Found %d event files to upload", eventFiles.size()));

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("nexus-event-counts-" + mProducerId, Context.MODE_PRIVATE);
        Map<String, ?> allPrefs = sharedPreferences.getAll();

        for (File eventFile : eventFiles) {
            final long fileNum = FileRing.getFileNum(eventFile);
            Object eventCountObj = allPrefs.get(String.valueOf(fileNum));
            List<String> eventTimestamps = new ArrayList<String>();
            int eventCount = 0;
            try {
                eventTimestamps.addAll(getEventTimestampsForFile(fileNum));
            } catch (IOException e) {
                Log.w(Constants.TAG, "Unable to get event timestamps for file: " + eventFile.getAbsolutePath());
            }
            // A count recorded in preferences wins; otherwise the number of non-blank timestamp
            // lines is used, which is 0 if the timestamp file could not be read.
            if (eventCountObj instanceof Integer) {
                eventCount = (Integer) eventCountObj;
            } else {
                Log.w(Constants.TAG, "Unable to get event count for file: " + eventFile.getAbsolutePath());
                eventCount = eventTimestamps.size();
            }
            eventFileList.add(new EventFile(eventFile, eventCount, eventTimestamps));
        }
        return eventFileList;
    }

    /**
     * Delete a File that is managed in this ring.
     */
    public void deleteFile(File file) {
        mFileRing.deleteFile(file);
    }

    /**
     * Rotate current open file.
     *
     * @param me metric event
     * @throws IOException
     */
    private void rotate(MetricEvent me) throws IOException {
        // A failed metadata write is counted and logged but does not stop the rotation; only
        // writing the closing bracket or switching files can throw to the caller.
        FileRing.Writer writer = mFileRing.openForWriting();
        try {
            for (MetadataType mt : MetadataType.values()) {
                String metadataJson = getMetadataJson(mt);
                if (metadataJson != null) {
                    // The leading comma separates the metadata entry from the previous element in
                    // the events array.
                    writeEventHelper(writer, "," + metadataJson);
                }
            }
        } catch (IOException e) {
            me.addCounter("Failure", 1);
            me.addCounter("Failure.WriteMetadata", 1);
            Log.wtf(Constants.TAG, "IOException writing metadata json", e);
        }
        // The closing ]} must reach the old file before rotateRing() moves writing to a new one.
        // An IOException from these lines propagates to the caller.
        try {
            writer.write("]}".getBytes(Constants.UTF8)).rotateRing();
        } finally {
            writer.close();
        }
        // Reached only after the ring has moved to a new file, so the next writeEvent writes a
        // fresh header; writeEventHelper had raised this count for each metadata entry.
        mEventCount = 0;
    }

    /**
     * Returns null when no ids were pending, when wrapping yields null, or when any step throws;
     * the metric is recorded on every path, the early return included.
     */
    private String getMetadataJson(MetadataType metadataType) {
        MetricEvent me = mMetricHelper.createMetricEvent(NexusMetricHelper.MetricOperation.METADATA, mProducerId);
        try {
            List<String> messageIdList = getMessageIds(metadataType.name());
            if (messageIdList.isEmpty()) {
                return null;
            }
            me.addCounter("MetadataIds", messageIdList.size());
            SpecificRecord metadataEvent = mMetadataProvider.getMetadataEvent(new ArrayList<CharSequence>(messageIdList), metadataType);
            String metadataEventJson = mAvroUtil.avroToJson(metadataEvent);

            try {
                JSONObject metadataJsonObject = new JSONObject(metadataEventJson);
                NexusEventUtil.populateRequiredFields(metadataJsonObject, me);
                NexusEventUtil.validateRequiredFields(metadataJsonObject, me);
                metadataJsonObject = NexusEventUtil.wrapJson(metadataJsonObject, me);
                if (metadataJsonObject != null) {
                    me.addCounter("Success", 1);
                    return metadataJsonObject.toString();
                }
            } catch (JSONException e) {
                me.addCounter("Failure.Exception", 1);
                me.addCounter("Failure", 1);
                Log.e(Constants.TAG, "Unable to create metadata event JSON", e);
            }
        } catch (Exception e) {
            me.addCounter("Failure.Exception", 1);
            me.addCounter("Failure", 1);
            Log.e(Constants.TAG, "Exception generating metadata event, not writing event", e);
        } finally {
            mMetricHelper.record(me);
        }
        return null;
    }

    /**
     * Reading consumes the ids: the file is emptied in place, so the next rotation
     * reports only ids written since. Blank lines are skipped, and a missing file yields an empty
     * list.
     */
    private List<String> getMessageIds(String metadataType) throws IOException {
        List<String> messageIdList = new ArrayList<String>();
        File messageIdFile = new File(getFilesDir(), String.format(Locale.US, "message-ids-%s", metadataType));
        if (messageIdFile.exists()) {
            FileReader messageIdReader = new FileReader(messageIdFile);
            BufferedReader bufferedReader = new BufferedReader(messageIdReader);
            try {
                String messageId;
                while ((messageId = bufferedReader.readLine()) != null) {
                    if (!messageId.isEmpty()) {
                        messageIdList.add(messageId);
                    }
                }
            } finally {
                bufferedReader.close();
            }
            if (messageIdList.isEmpty()) {
                Log.i(Constants.TAG, String.format(Locale.US, "No messageIds found for metadata type %s, not writing metadata event.", metadataType));
            } else {
                Log.i(Constants.TAG, String.format(Locale.US, "Writing metadata event of type %s, for %d messages.", metadataType, messageIdList.size()));
            }
            // Opening without append truncates the file to zero length, and closing it at once
            // leaves it empty.
            new FileWriter(messageIdFile, false).close();
        } else {
            Log.wtf(Constants.TAG, "Missing message id file for metadata type: " + metadataType);
        }
        return messageIdList;
    }

    /**
     * Reads one timestamp per non-blank line from the given ring file's side file; for example,
     * file number 42 maps to message-timestamps.0000000000000000042. A missing file yields an
     * empty list.
     */
    private List<String> getEventTimestampsForFile(long fileNum) throws IOException {
        List<String> timestampList = new ArrayList<String>();
        File timestampFile = new File(getFilesDir(), String.format(Locale.US, "message-timestamps.%019d", fileNum));
        if (timestampFile.exists()) {
            FileReader timestampReader = new FileReader(timestampFile);
            BufferedReader bufferedReader = new BufferedReader(timestampReader);
            try {
                String timestamp;
                while ((timestamp = bufferedReader.readLine()) != null) {
                    if (!timestamp.isEmpty()) {
                        timestampList.add(timestamp);
                    }
                }
            } finally {
                bufferedReader.close();
            }
            if (timestampList.isEmpty()) {
                Log.i(Constants.TAG, String.format(Locale.US, "No timestamps found for file number %d", fileNum));
            }
        } else {
            Log.wtf(Constants.TAG, "Missing timestamp file for file number: " + fileNum);
        }
        return timestampList;
    }

    /**
     * Every ring write that counts as an event passes through here: it raises the count, buffers
     * the current file's total under the lock, and hands persisting it to the executor.
     */
    private void writeEventHelper(FileRing.Writer writer, String eventString) throws IOException {
        writer.write(eventString.getBytes(Constants.UTF8));
        ++mEventCount;
        synchronized (mEventCountLock) {
            mEventCountMap.put(FileRing.getFileNum(mFileRing.getCurrentFile()), mEventCount);
        }
        mExecutor.execute(mUpdateEventCount);
    }

    private final Runnable mUpdateEventCount = new Runnable() {
        @Override
        public void run() {
            // Because the map is drained under the lock, counts buffered meanwhile are either
            // applied now or left for the next scheduled run; a run that finds the map empty adds
            // no entries.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("nexus-event-counts-" + mProducerId, Context.MODE_PRIVATE).edit();
            synchronized (mEventCountLock) {
                for (Map.Entry<Long, Integer> eventCount : mEventCountMap.entrySet()) {
                    editor.putInt(String.valueOf(eventCount.getKey()), eventCount.getValue());
                }
                editor.apply();
                mEventCountMap.clear();
            }
        }
    };

    /**
     * Returns 0 when the file has no stored count.
     */
    private int getEventCountForFile(File eventFile) {
        Map<String, ?> allPrefs = mSharedPrefs.getAll();
        int eventCount;

        Object eventCountObj = allPrefs.get(String.valueOf(FileRing.getFileNum(eventFile)));
        if (eventCountObj instanceof Integer) {
            eventCount = (Integer)eventCountObj;
        } else {
            Log.wtf(Constants.TAG, "Unable to get event count for file: " + eventFile.getAbsolutePath());
            eventCount = 0;
        }
        return eventCount;
    }

    private void clearEventCount(File eventFile) {
        // Stores 0 instead of removing the key, so later lookups for this file number read 0.
        mSharedPrefs.edit().putInt(String.valueOf(FileRing.getFileNum(eventFile)), 0).apply();
    }

    private File getFilesDir() {
        File filesDir = new File(mContext.getFilesDir(), mProducerId);
        // Returns null when the per-producer directory neither exists nor can be created.
        if (filesDir.exists() || filesDir.mkdirs()) {
            return filesDir;
        }
        return null;
    }

    /**
     * maxCompressedRingSize caps the ring's compressed total, maxFileSize is compared with the
     * current file size plus the next event's UTF-8 byte length, and maxEventCount triggers
     * rotation when one more event would reach it.
     */
    public static class Config {
        public final long maxCompressedRingSize;
        public final long maxFileSize;
        public final int maxEventCount;

        public Config(long mMaxCompressedRingSize, long mMaxFileSize, int mMaxEventCount) {
            this.maxCompressedRingSize = mMaxCompressedRingSize;
            this.maxFileSize = mMaxFileSize;
            this.maxEventCount = mMaxEventCount;
        }
    }

    /**
     * Writes events into the shared ring together with their message ids, kept in one append-mode
     * file per metadata type, and their timestamps, kept in one file per ring file number. The
     * ring writer and all side writers stay open until close().
     */
    public class EventWriter implements Closeable {
        private final Config mConfig;

        private final Map<MetadataType, FileWriter> mMessageIdWriters;

        private final FileRing.Writer mFileRingWriter;

        private FileWriter mEventTimestampWriter;

        private long mCurrentFileNum;

        //MUST call close() when done
        protected EventWriter(Config config) throws IOException {
            mConfig = config;
            mFileRingWriter = mFileRing.openForWriting();
            mMessageIdWriters = new HashMap<MetadataType, FileWriter>();
            initMessageIdFileWriters();
        }

        public void writeEvent(String event, String messageId, String timestamp,
                               MetadataType metadataType, MetricEvent metricEvent) throws IOException {

            String eventToWrite = event;
            FileRing.State state = mFileRing.getState();
            byte[] eventBytes = eventToWrite.getBytes(Constants.UTF8);
            // Rotation comes before writing so that, when it resets mEventCount, the event starts
            // the new file behind a fresh header.
            rotateIfNecessary(state, eventBytes.length);

            // The header bypasses writeEventHelper, so it is not counted as an event; every later
            // event in the file gets a comma prefix.
            if (0 == mEventCount) {
                mFileRingWriter.write("{\"events\":[".getBytes(Constants.UTF8));
            } else if (mEventCount > 0) {
                eventToWrite = ',' + event;
            }

            synchronized (mEventCountLock) {
                writeEventHelper(mFileRingWriter, eventToWrite);
                persistMessageId(messageId, metadataType, metricEvent);
                // Runs after the body is written, so the timestamp goes to the side file of the
                // ring file that now holds the event, reopened if a rotation changed the file
                // number.
                ensureTimestampWriterInitialized();
                if (mEventTimestampWriter != null) {
                    mEventTimestampWriter.write(timestamp + '\n');
                    mEventTimestampWriter.flush();
                }
            }

            // Trimming runs last, after the new event has grown the ring.
            ensureWithinMaxSize(metricEvent);
        }

        @Override
        public void close() throws IOException {
            try {
                // The finally block closes the side writers even when closing the ring writer
                // throws.
                mFileRingWriter.close();
            } finally {
                closeMessageIdFileWriters();
                if (mEventTimestampWriter != null) {
                    mEventTimestampWriter.close();
                }
            }
        }

        private void rotateIfNecessary(FileRing.State state, long eventSize) {
            MetricEvent me = mMetricHelper.createMetricEvent(NexusMetricHelper.MetricOperation.ROTATE, mProducerId);
            try {
                // Example with maxEventCount 3: the first two writes pass, and the third sees 2 +
                // 1 >= 3 and rotates first, so while rotations succeed a file receives at most two
                // events from writeEvent.
                if (mEventCount + 1 >= mConfig.maxEventCount) {
                    me.addCounter("Rotate.MaxEventCount", 1);
                    rotate(me);
                } else if (state.mFileSize + eventSize >= mConfig.maxFileSize) {
                    me.addCounter("Rotate.MaxSize", 1);
                    rotate(me);
                }
            } catch (IOException e) {
                me.addCounter("Failure", 1);
                me.addCounter("Failure.Exception", 1);
            } finally {
                // The metric is recorded on every call, including when no rotation happens.
                mMetricHelper.record(me);
            }
        }

        private void initMessageIdFileWriters() {
            for (MetadataType metadataType : MetadataType.values()) {
                FileWriter currentWriter;
                File messageIdFile = new File(getFilesDir(), String.format(Locale.US, "message-ids-%s", metadataType.name()));
                try {
                    currentWriter = new FileWriter(messageIdFile, true);
                    mMessageIdWriters.put(metadataType, currentWriter);
                } catch (IOException e) {
                    Log.wtf(Constants.TAG, "Exception opening file writer for metadata type: " + metadataType.name(), e);
                }
            }
        }

        private void closeMessageIdFileWriters() {
            for (Map.Entry<MetadataType, FileWriter> mMessageIdWriter : mMessageIdWriters.entrySet()) {
                if (mMessageIdWriter.getValue() != null) {
                    try {
                        mMessageIdWriter.getValue().close();
                    } catch (IOException e) {
                        Log.wtf(Constants.TAG, "Exception closing FileWriter for metadata type: " + mMessageIdWriter.getKey(), e);
                    }
                }
            }
        }

        private synchronized void ensureTimestampWriterInitialized() {
            long fileNum = FileRing.getFileNum(mFileRing.getCurrentFile());
            try {
                // A new writer is needed on first use and whenever rotation has moved the ring to
                // another file number.
                if (mEventTimestampWriter == null || mCurrentFileNum != fileNum) {
                    FileWriter oldWriter = mEventTimestampWriter;
                    // The field is cleared before closing, so if the close or the new open throws,
                    // the next call finds null and retries instead of reusing a closed writer.
                    mEventTimestampWriter = null;
                    if (oldWriter != null) {
                        oldWriter.close();
                    }
                    mEventTimestampWriter = new FileWriter(new File(getFilesDir(), String.format(Locale.US, "message-timestamps.%019d", fileNum)), true);
                    mCurrentFileNum = fileNum;
                }
            } catch (IOException e) {
                Log.wtf(Constants.TAG, "Exception opening FileWriter for event timestamps", e);
            }
        }

        private void persistMessageId(String messageId, MetadataType metadataType, MetricEvent metricEvent) {
            try {
                FileWriter fileWriter = mMessageIdWriters.get(metadataType);
                if (fileWriter == null) {
                    throw new IOException("No message id writer for metadata type: " + metadataType);
                }
                fileWriter.write(messageId + '\n');
                fileWriter.flush();
            } catch (IOException e) {
                metricEvent.addCounter("Error.RecordMessageId", 1);
                Log.e(Constants.TAG, "IOException writing event id to File: " + messageId, e);
                //reset the message id writers assuming problem is transient
                closeMessageIdFileWriters();
                initMessageIdFileWriters();
            }
        }

        private void ensureWithinMaxSize(MetricEvent metricEvent) {
            for (;;) {
                // Deletes the oldest files one at a time until the compressed size is within the
                // limit; each deleted file's stored count feeds the EventDeleted counter before
                // deletion and is then set to 0.
                long ringSize = mFileRing.getState().mRingSizeCompressed;
                if (ringSize <= mConfig.maxCompressedRingSize) {
                    break;
                }
                List<File> files = mFileRing.getFiles();
                if (files.isEmpty()) {
                    throw new RuntimeException("Ring size exceeded but no files exist in the ring");
                } else {
                    File oldestFile = files.get(0);
                    Log.w(Constants.TAG, String.format(Locale.US, "Deleting oldest event file in ring because maximum ring size exceeded (%d > %d)", ringSize, mConfig.maxCompressedRingSize));
                    metricEvent.addCounter("EventFileDeleted", 1);
                    metricEvent.addCounter("EventDeleted", getEventCountForFile(oldestFile));
                    mFileRing.deleteOldest();
                    clearEventCount(oldestFile);
                }
            }
        }
    }

    /**
     * Holds the injected shared dependencies so storage for any producer id can be created when
     * needed.
     */
    public static class Factory {
        private final Context mContext;

        private final AvroUtil mAvroUtil;

        private final MetadataProvider mMetadataProvider;

        private final NexusMetricHelper mMetricHelper;

        private final Executor mExecutor;

        private final FileRing.Factory mFileRingFactory;

        @Inject
        public Factory(Context context, AvroUtil avroUtil, MetadataProvider metadataProvider,
                       NexusMetricHelper metricHelper, Executor executor, FileRing.Factory fileRingFactory) {
            mContext = context;
            mAvroUtil = avroUtil;
            mMetadataProvider = metadataProvider;
            mMetricHelper = metricHelper;
            mExecutor = executor;
            mFileRingFactory = fileRingFactory;
        }

        public NexusEventStorageImplementation create(String producerId) {
            // Each call builds a new FileRing for the producer id, so storages for different
            // producers keep separate rings, side-file directories and preference files.
            return new NexusEventStorageImplementation(mContext, mAvroUtil, mMetadataProvider,
                    mMetricHelper, mExecutor, producerId, mFileRingFactory.create(producerId));
        }
    }
}
