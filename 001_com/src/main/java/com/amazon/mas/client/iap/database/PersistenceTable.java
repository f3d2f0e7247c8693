/*
 * Keeps each PersistentData as one SQLite row keyed by request id, holding its type name, creation
 * time, checkpoint id and value map. The map is stored as a Java-serialized blob. save writes a
 * row, delete and deleteOldEntries remove rows, and getAllEntries rebuilds PersistentData objects,
 * handing each a reference to this table. The public data methods are synchronized on the
 * instance, so calls from different threads run one at a time.
 */
package com.amazon.mas.client.iap.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.persistence.Persistence;
import com.amazon.mas.client.iap.persistence.PersistentData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchase workflows that the IAP service has not finished, one row each, in a database of its own.
 */
public class PersistenceTable extends SQLiteOpenHelper {

    private static final Logger LOG = Logger.getLogger(PersistenceTable.class);

    private static final String DATABASE_NAME = "iap_persistence.db";

    private static final String TABLE_NAME = "workflow";

    private static final String REQUEST_ID = "request_id";

    private static final String WORKFLOW_TYPE = "workflow_type";

    private static final String CREATED_AT = "created_at";

    private static final String CHECKPOINT_ID = "checkpoint_id";

    private static final String DATA = "data";

    public PersistenceTable(final Context context) {
        // The schema version is 1, and onUpgrade does nothing with the existing table.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Making request_id the primary key keeps one row per workflow, which is what lets save
        // replace a row.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + REQUEST_ID + " TEXT PRIMARY KEY, " + WORKFLOW_TYPE
                + " TEXT, " + CREATED_AT + " INTEGER, " + CHECKPOINT_ID + " INTEGER, " + DATA + " BLOB)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    /**
     * Writes the workflow's row, replacing the one that it had.
     */
    public synchronized void save(final PersistentData data) {
        final ContentValues values = new ContentValues();
        values.put(REQUEST_ID, data.getRequestId());
        // The type is stored by its enum name and read back with valueOf, so a row whose name no
        // longer matches a constant is skipped on reading.
        values.put(WORKFLOW_TYPE, data.getWorkflowType().name());
        values.put(CREATED_AT, data.getCreatedAt());
        values.put(CHECKPOINT_ID, data.getCheckpointId());
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The value map is written with Java serialization, so every value in it must be
            // Serializable. A write failure becomes IllegalArgumentException, and then no row is
            // written.
            out.writeObject(data.getValues());
            out.close();
            values.put(DATA, bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalArgumentException("Workflow data can not be written", e);
        }
        // CONFLICT_REPLACE removes the existing row with the same request id and inserts the new
        // one.
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(final String requestId) {
        getWritableDatabase().delete(TABLE_NAME, REQUEST_ID + " = ?", new String[] { requestId });
    }

    /**
     * Every stored workflow, oldest first; a row that can not be read back is left out.
     */
    @SuppressWarnings("unchecked")
    public synchronized List<PersistentData> getAllEntries() {
        final List<PersistentData> entries = new ArrayList<PersistentData>();
        // Rows are ordered by created_at ascending. The indexes 0 to 4 read below follow this
        // column array.
        final Cursor cursor = getReadableDatabase().query(TABLE_NAME,
                new String[] { REQUEST_ID, WORKFLOW_TYPE, CREATED_AT, CHECKPOINT_ID, DATA }, null, null, null, null,
                CREATED_AT);
        try {
            while (cursor.moveToNext()) {
                try {
                    final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(4)));
                    final HashMap<String, Serializable> values = (HashMap<String, Serializable>) in.readObject();
                    entries.add(new PersistentData(this, cursor.getString(0),
                            Persistence.WorkflowType.valueOf(cursor.getString(1)), cursor.getLong(2), cursor.getInt(3),
                            values));
                } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
                    LOG.e("Skipping unreadable workflow " + cursor.getString(0), e);
                }
            }
        } finally {
            // The cursor is closed even when an unchecked exception escapes the loop.
            cursor.close();
        }
        return entries;
    }

    /**
     * Deletes the workflows of each type that started before that type's cutoff (epoch milliseconds).
     */
    public synchronized void deleteOldEntries(final Map<Persistence.WorkflowType, Long> cutoffs) {
        for (final Map.Entry<Persistence.WorkflowType, Long> cutoff : cutoffs.entrySet()) {
            // The cutoff is bound as text, and SQLite compares it as a number through the column's
            // INTEGER affinity. The test is strict, so with cutoff 1000 a row at 999 is deleted
            // and one at 1000 stays. Types not in the map are untouched, and an empty map deletes
            // nothing.
            getWritableDatabase().delete(TABLE_NAME, WORKFLOW_TYPE + " = ? AND " + CREATED_AT + " < ?",
                    new String[] { cutoff.getKey().name(), String.valueOf(cutoff.getValue()) });
        }
    }
}
