/*
 * Routes a producer's event writes to a background HandlerThread that owns that producer's event
 * storage. The outer object posts initialize, write and delete messages to an EventWriterHandler.
 * The handler opens a writer from the storage configuration, then appends each event and records
 * one metric per write. The thread is started in the constructor and started again on demand once
 * it has terminated, and each start gets a new handler. Factory keeps one instance per producer id
 * in a static map.
 */
package com.amazon.client.metrics.nexus;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Opens the Nexus event storage for a producer and writes events to it on a dedicated handler
 * thread.
 */
final class NexusEventStorageDAL {
    private final EventWriterHandler.Factory mEventWriterHandlerFactory;
    private final String mProducerId;
    /**
     * Thread and handler are replaced together; the handler is bound to this thread's looper, so
     * neither is usable without the other.
     */
    private HandlerThread mHandlerThread;
    private EventWriterHandler mRequestHandler;

    private NexusEventStorageDAL(
            final EventWriterHandler.Factory eventWriterHandlerFactory,
            final String producerId) {
        mEventWriterHandlerFactory = eventWriterHandlerFactory;
        mProducerId = producerId;
        // Starting the thread here makes mRequestHandler non-null for every method, including
        // getFilesForUpload and deleteFile, which do not start it themselves.
        ensureHandlerThreadRunning();
    }

    public void initializeWriter(final EventStorageConfiguration storageConfig) {
        // Initialization goes through the queue, so it runs on the handler thread in order with
        // the writes queued after it. A write queued before it finds no writer and is counted as
        // Failure.WriterNotInitialized.
        ensureHandlerThreadRunning();
        final Message initMessage = Message.obtain(mRequestHandler, EventWriterHandler.MESSAGE_INITIALIZE_WRITER);
        initMessage.obj = storageConfig;
        mRequestHandler.sendMessage(initMessage);
    }

    public void writeEvent(
            final String messageId,
            final String timestamp,
            final String eventJson,
            final MetadataType metadataType) {
        ensureHandlerThreadRunning();
        // The JSON is set as msg.obj and also stored in the bundle, but the handler reads only the
        // bundle copy. metadataType must be non-null; it travels as its enum name and is restored
        // with valueOf on the handler thread.
        final Message writeMessage = Message
                .obtain(mRequestHandler, EventWriterHandler.MESSAGE_WRITE_EVENT, eventJson);
        final Bundle messageIdBundle = new Bundle();
        messageIdBundle.putString(EventWriterHandler.KEY_MESSAGE_ID, messageId);
        messageIdBundle.putString(EventWriterHandler.KEY_TIMESTAMP, timestamp);
        messageIdBundle.putString(EventWriterHandler.KEY_METADATA_TYPE, metadataType.name());
        messageIdBundle.putString(EventWriterHandler.KEY_MESSAGE_JSON, eventJson);
        writeMessage.setData(messageIdBundle);
        mRequestHandler.sendMessage(writeMessage);
    }

    @SuppressLint("HandlerLeak")
    public List<EventFile> getFilesForUpload() {
        // This runs on the caller's thread, not through the message queue, and returns whatever
        // the storage lists at that moment.
        return mRequestHandler.getFilesForUpload();
    }

    public void deleteFile(final File file) {
        // Deletion is queued, so it runs after any writes already posted; the file travels as
        // msg.obj.
        final Message message = Message.obtain(mRequestHandler,
                EventWriterHandler.MESSAGE_DELETE_FILE, file);
        mRequestHandler.sendMessage(message);
    }

    private void ensureHandlerThreadRunning() {
        // A HandlerThread cannot be started twice, so a terminated one is replaced with a new
        // instance before starting.
        if (mHandlerThread == null || mHandlerThread.getState() == Thread.State.TERMINATED) {
            mHandlerThread = new EventHandlerThread();
        }
        if (!mHandlerThread.isAlive()) {
            Log.i(Constants.TAG, "Starting PersistentEventStorage HandlerThread");
            mHandlerThread.start();
            // getLooper blocks until the started thread has prepared its looper. The new handler
            // has no writer, so after a restart initializeWriter must be sent again before writes
            // succeed.
            mRequestHandler = mEventWriterHandlerFactory.create(mHandlerThread.getLooper(), mProducerId);
        }
    }

    /**
     * Closes the current handler's writer whenever the thread is quit through this object, so an
     * open writer is closed before the looper stops; close runs on the thread that calls quit.
     */
    private class EventHandlerThread extends HandlerThread {

        public EventHandlerThread() {
            super("NexusEventThread", Process.THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        public boolean quit() {
            Log.i(Constants.TAG, "quit: closing event Handler");
            if (mRequestHandler != null) {
                mRequestHandler.close();
            }
            return super.quit();
        }

        @SuppressLint("NewApi")
        @Override
        public boolean quitSafely() {
            Log.i(Constants.TAG, "quitSafely: closing event Handler");
            if (mRequestHandler != null) {
                mRequestHandler.close();
            }
            return super.quitSafely();
        }
    }

    /**
     * Runs on the event thread and owns the storage writer. mEventStorageWriter is set only by a
     * successful MESSAGE_INITIALIZE_WRITER and otherwise stays null.
     */
    static class EventWriterHandler extends Handler implements Closeable {

        public static final String KEY_MESSAGE_ID = "KEY_MESSAGE_ID";
        public static final String KEY_MESSAGE_JSON = "KEY_MESSAGE_JSON";
        public static final String KEY_TIMESTAMP = "KEY_TIMESTAMP";
        public static final String KEY_METADATA_TYPE = "KEY_METADATA_TYPE";
        public static final int MESSAGE_WRITE_EVENT = 1;
        public static final int MESSAGE_GET_FILES_FOR_UPLOAD = 2;
        public static final int MESSAGE_INITIALIZE_WRITER = 0;
        public static final int MESSAGE_DELETE_FILE = 3;
        private final NexusEventStorageImplementation mEventStorage;
        private final NexusMetricHelper mMetricHelper;
        private final String mProducerId;
        private NexusEventStorageImplementation.EventWriter mEventStorageWriter;

        public EventWriterHandler(
                final NexusEventStorageImplementation.Factory eventStorageFactory,
                final NexusMetricHelper metricHelper,
                final Looper looper,
                final String producerId) {
            super(looper);
            // Each handler gets its own storage object for this producer, created on the thread
            // that constructs the handler.
            mEventStorage = eventStorageFactory.create(producerId);
            mMetricHelper = metricHelper;
            mProducerId = producerId;
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MESSAGE_INITIALIZE_WRITER:
                    init((EventStorageConfiguration) msg.obj);
                    break;
                case MESSAGE_WRITE_EVENT:
                    final Bundle data = msg.getData();
                    writeEvent(data.getString(KEY_MESSAGE_JSON),
                            data.getString(KEY_MESSAGE_ID),
                            data.getString(KEY_TIMESTAMP),
                            MetadataType.valueOf(data.getString(KEY_METADATA_TYPE)));
                    break;
                case MESSAGE_GET_FILES_FOR_UPLOAD:
                    final List<EventFile> fileList;
                    fileList = getFilesForUpload();
                    // The requester passes its own Handler in msg.obj. The reply carries the file
                    // list in obj with what set to MESSAGE_GET_FILES_FOR_UPLOAD and is delivered
                    // to that handler.
                    final Handler responseHandler = (Handler) msg.obj;
                    final Message result = Message
                            .obtain(this, MESSAGE_GET_FILES_FOR_UPLOAD, fileList);
                    responseHandler.sendMessage(result);
                    break;
                case MESSAGE_DELETE_FILE:
                    deleteFile((File) msg.obj);
                    break;
                default:
                    Log.w(Constants.TAG, "Unknown message code: " + msg.what);
            }
            // Handler's default handleMessage does nothing, so this adds no second handling of the
            // message.
            super.handleMessage(msg);
        }

        @Override
        public void close() {
            // A close failure is not rethrown; it is logged and counted as a WRITER_CLOSE failure
            // for this producer.
            if (mEventStorageWriter != null) {
                try {
                    mEventStorageWriter.close();
                } catch (final IOException e) {
                    final MetricEvent metricEvent = mMetricHelper
                            .createMetricEvent(NexusMetricHelper.MetricOperation.WRITER_CLOSE,
                                    mProducerId);
                    metricEvent.addCounter("Failure", 1.0);
                    Log.w(Constants.TAG, "Exception closing event storage writer", e);
                    mMetricHelper.record(metricEvent);
                }
            }
        }

        public List<EventFile> getFilesForUpload() {
            return mEventStorage.getEventFilesForUpload();
        }

        private void init(final EventStorageConfiguration storageConfig) {
            try {
                // Example: maxFileSize 1000 with reservedFileSize 100 gives a per-file limit of
                // 900. maxEventsPerFile 50 becomes 50 minus the number of MetadataType constants,
                // which holds back one event slot per metadata type.
                final NexusEventStorageImplementation.Config config =
                        new NexusEventStorageImplementation.Config(
                                storageConfig.getMaxRingSize(),
                                storageConfig.getMaxFileSize() - storageConfig.getReservedFileSize(),
                                storageConfig.getMaxEventsPerFile() - MetadataType.values().length
                        );
                mEventStorageWriter = mEventStorage.openForWriting(config);
            } catch (final IOException e) {
                Log.e(Constants.TAG, "Exception opening event storage for writing, quitting " +
                        "writer", e);
                // quitSafely exists only from API 18, so older devices fall back to quit. Both
                // calls go to the looper directly, so the EventHandlerThread overrides and their
                // close call do not run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    getLooper().quitSafely();
                } else {
                    getLooper().quit();
                }
                final MetricEvent metricEvent = mMetricHelper
                        .createMetricEvent(NexusMetricHelper.MetricOperation.WRITER_INIT,
                                mProducerId);
                metricEvent.addCounter("Failure", 1.0);
                mMetricHelper.record(metricEvent);
            }
        }

        private void writeEvent(
                final String eventJson,
                final String messageId,
                final String timestamp,
                final MetadataType metadataType) {
            // The metric is created before the write and passed into the writer so it can add its
            // own counters. It is recorded after success and after both failure paths.
            final MetricEvent metricEvent = mMetricHelper
                    .createMetricEvent(NexusMetricHelper.MetricOperation.WRITE, mProducerId);
            if (mEventStorageWriter != null) {
                try {
                    mEventStorageWriter.writeEvent(eventJson, messageId, timestamp, metadataType, metricEvent);
                } catch (final IOException e) {
                    metricEvent.addCounter("Failure.Exception", 1.0);
                    metricEvent.addCounter("Failure", 1.0);
                    Log.w(Constants.TAG, "Exception writing event", e);
                }
            } else {
                metricEvent.addCounter("Failure.WriterNotInitialized", 1.0);
                metricEvent.addCounter("Failure", 1.0);
                Log.w(Constants.TAG, "Tried to write event before intializing writer");
            }
            mMetricHelper.record(metricEvent);
        }

        private void deleteFile(final File file) {
            mEventStorage.deleteFile(file);
        }

        /**
         * Holds the injected storage factory and metric helper, so callers supply only the looper
         * and producer id for each handler.
         */
        public static class Factory {
            private final NexusEventStorageImplementation.Factory mFactory;
            private final NexusMetricHelper mMetricHelper;

            @Inject
            public Factory(final NexusEventStorageImplementation.Factory factory,
                           final NexusMetricHelper metricHelper) {
                mFactory = factory;
                mMetricHelper = metricHelper;
            }

            public EventWriterHandler create(final Looper looper, final String producerId) {
                return new EventWriterHandler(mFactory, mMetricHelper, looper, producerId);
            }
        }
    }

    public static class Factory {
        /**
         * The map is static, so the one-instance-per-producer rule holds across every Factory
         * object. Entries are never removed, and a reused instance keeps the handler factory of
         * whichever Factory created it.
         */
        private static final Map<String, NexusEventStorageDAL> INSTANCES = new HashMap<>();
        private final EventWriterHandler.Factory mEventWriterHandlerFactory;

        @Inject
        public Factory(final EventWriterHandler.Factory eventWriterHandlerFactory) {
            mEventWriterHandlerFactory = eventWriterHandlerFactory;
        }

        /**
         * Because the method is synchronized, two calls on this Factory with the same producer id
         * return one instance rather than creating two threads and two writers.
         */
        public synchronized NexusEventStorageDAL create(final String producerId) {
            final NexusEventStorageDAL eventStorage;
            if (INSTANCES.containsKey(producerId)) {
                eventStorage = INSTANCES.get(producerId);
            } else {
                eventStorage = new NexusEventStorageDAL(mEventWriterHandlerFactory, producerId);
                INSTANCES.put(producerId, eventStorage);
            }
            return eventStorage;
        }
    }
}
