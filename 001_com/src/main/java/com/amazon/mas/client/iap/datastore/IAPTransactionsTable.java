/*
 * Keeps transaction events in one SQLite table reached through IAPDataStoreImpl's counted holds,
 * and each method releases its hold in finally. getMigrations supplies the table's version-1 step,
 * which the store runs along with its own. addEvents writes a batch and records each new row id in
 * its event. The readers go through query, which maps the columns back into events in COLUMNS
 * order, sorted by id. Because the table replaces on (customer_id, receipt_id) and AUTOINCREMENT
 * never reuses ids, a re-added event moves to the end of the id order.
 */
package com.amazon.mas.client.iap.datastore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.transaction.TransactionEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The transaction events of the customers' purchases, numbered in the order that they were stored. An
 * event with the customer and receipt of a stored one replaces it and gets a new number.
 */
public class IAPTransactionsTable extends IAPDataTable {

    private static final String TABLE_NAME = "transaction_event";

    /**
     * The column order fixes the positions that query reads by index.
     */
    private static final String[] COLUMNS = { "id", "customer_id", "parent_asin", "receipt_id", "type", "asin",
        "sku", "verification_token", "signature", "start_date", "stop_date", "state" };

    private final IAPDataStoreImpl helper;

    public IAPTransactionsTable(final IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    @Override
    protected List<Migration> getMigrations() {
        final List<Migration> migrations = new ArrayList<Migration>(1);
        migrations.add(new Migration(1) {
            @Override
            public void performMigration(final SQLiteDatabase db, final SQLiteDatabase old_db) {
                // ON CONFLICT REPLACE deletes the earlier row for the same customer and receipt,
                // and AUTOINCREMENT gives the new row a higher id. For example, rows 1, 2 and 3
                // plus a re-added receipt of row 2 leave rows 1, 3 and 4.
                db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, customer_id TEXT, "
                        + "parent_asin TEXT, receipt_id TEXT, type TEXT, asin TEXT, sku TEXT, verification_token TEXT, "
                        + "signature TEXT, start_date INTEGER, stop_date INTEGER, state TEXT, "
                        + "UNIQUE (customer_id, receipt_id) ON CONFLICT REPLACE)");
            }
        });
        return migrations;
    }

    /**
     * Stores the events in one transaction: all or none.
     */
    public void addEvents(final List<TransactionEvent> events) {
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        final SQLiteDatabase db = ref.obj();
        try {
            db.beginTransaction();
            try {
                for (final TransactionEvent event : events) {
                    final ContentValues values = new ContentValues();
                    values.put("customer_id", event.getCustomerId());
                    values.put("parent_asin", event.getParentAsin());
                    values.put("receipt_id", event.getReceiptId());
                    // Enums are stored by name and dates as epoch milliseconds; null values stay
                    // null.
                    values.put("type", event.getType() == null ? null : event.getType().name());
                    values.put("asin", event.getAsin());
                    values.put("sku", event.getSku());
                    values.put("verification_token", event.getVerificationToken());
                    values.put("signature", event.getSignature());
                    values.put("start_date", event.getStartDate() == null ? null : event.getStartDate().getTime());
                    values.put("stop_date", event.getStopDate() == null ? null : event.getStopDate().getTime());
                    values.put("state", event.getState() == null ? null : event.getState().name());
                    // Because of the table's replace rule, a duplicate does not throw here; the
                    // event takes the id of its new row.
                    event.setId(db.insertOrThrow(TABLE_NAME, null, values));
                }
                // Without this mark endTransaction rolls back, so an exception from any insert
                // discards the whole batch.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            ref.release();
        }
    }

    public void deleteEvents(final TransactionEvent.Type type) {
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            // Removes the events of that type for every customer.
            ref.obj().delete(TABLE_NAME, "type = ?", new String[] { type.name() });
        } finally {
            ref.release();
        }
    }

    /**
     * The customer's event for the receipt, or null.
     */
    public TransactionEvent getEvent(final String customerId, final String receiptId) {
        final List<TransactionEvent> events = query("customer_id = ? AND receipt_id = ?",
                new String[] { customerId, receiptId }, null);
        return events.isEmpty() ? null : events.get(0);
    }

    /**
     * At most limit of the customer's events for the app's items with a number above afterId, by number.
     */
    public List<TransactionEvent> getEvents(final String customerId, final String parentAsin, final long afterId,
            final int limit) {
        // For paging, pass the last id seen as afterId to get the next page; an event re-added
        // after a read comes back later with a new id beyond it.
        return query("customer_id = ? AND parent_asin = ? AND id > ?",
                new String[] { customerId, parentAsin, String.valueOf(afterId) }, String.valueOf(limit));
    }

    /**
     * Whether the customer has an active event of the type for the item that has not stopped by now.
     */
    public boolean isContentActive(final String customerId, final String asin, final TransactionEvent.Type type,
            final long now) {
        // A limit of 1 is enough because only whether a row exists matters. A null stop date
        // counts as never stopping, and a stop date equal to now counts as stopped.
        return !query("customer_id = ? AND asin = ? AND type = ? AND state = ? AND (stop_date IS NULL OR stop_date > ?)",
                new String[] { customerId, asin, type.name(), TransactionEvent.State.ACTIVE.name(),
                    String.valueOf(now) }, "1").isEmpty();
    }

    private List<TransactionEvent> query(final String selection, final String[] args, final String limit) {
        final List<TransactionEvent> events = new ArrayList<TransactionEvent>();
        final Reference<SQLiteDatabase> ref = helper.getDbRef();
        // Stays null if the query throws, so the finally block closes the cursor only when it was
        // opened.
        Cursor cursor = null;
        try {
            // A null limit returns every match.
            cursor = ref.obj().query(TABLE_NAME, COLUMNS, selection, args, null, null, "id", limit);
            while (cursor.moveToNext()) {
                final TransactionEvent event = new TransactionEvent();
                event.setId(cursor.getLong(0));
                event.setCustomerId(cursor.getString(1));
                event.setParentAsin(cursor.getString(2));
                event.setReceiptId(cursor.getString(3));
                // A stored name that the enum does not know makes valueOf throw
                // IllegalArgumentException.
                event.setType(cursor.isNull(4) ? null : TransactionEvent.Type.valueOf(cursor.getString(4)));
                event.setAsin(cursor.getString(5));
                event.setSku(cursor.getString(6));
                event.setVerificationToken(cursor.getString(7));
                event.setSignature(cursor.getString(8));
                event.setStartDate(cursor.isNull(9) ? null : new Date(cursor.getLong(9)));
                event.setStopDate(cursor.isNull(10) ? null : new Date(cursor.getLong(10)));
                event.setState(cursor.isNull(11) ? null : TransactionEvent.State.valueOf(cursor.getString(11)));
                events.add(event);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            ref.release();
        }
        return events;
    }
}
