/*
 * Stores IAP purchase state by running one SQL statement per call. Each public method takes a hold
 * from getDbRef, queries or writes, and releases the hold in a finally block, so the helper closes
 * the database once no call is using it. The schema comes from the migration steps of this class
 * and of the two table objects, which the constructor collects and the open helper replays.
 * Ordinary and physical purchases share the transaction table and are told apart by whether
 * physical_receipts is null. A receipt's fulfillment status moves through
 * setReceiptFulfillmentStatus, which clears synced, then getUnSyncedReceipts, then
 * markReceiptAsSynced.
 */
package com.amazon.mas.client.iap.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseRequestInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResponseInfo;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceiptCheckPoint;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.util.encryption.Obfuscator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The IAP data store in one SQLite database: a cache of serialized values, the purchase transactions
 * (request, results, receipt and its fulfillment status, keyed by request id), the sync checkpoints, the
 * physical purchases and their receipts, the consumable purchases ({@link IAPConsumablePurchaseTable}) and
 * the transaction events ({@link IAPTransactionsTable}). Objects are stored serialized; the database
 * stays open while a {@link Reference} to it is held.
 */
@Singleton
public class IAPDataStoreImpl implements IAPDataStore {

    private static final Logger LOG = Logger.getLogger(IAPDataStoreImpl.class);

    private static final String DATABASE_NAME = "iap_data_store.db";

    private static final String TRANSACTIONS = "iap_transaction";

    /**
     * queryTransactions reads these by position, with indexes 0 to 4 standing for request,
     * results, receipt, timestamp and status, so this order must match the getters used there.
     */
    private static final String[] TRANSACTION_COLUMNS = { "request", "results", "receipt", "receipt_timestamp",
        "fulfillment_status" };

    private final Obfuscator obfuscator;

    private final IAPConsumablePurchaseTable consumablePurchaseTable;

    private final IAPTransactionsTable transactionsTable;

    /**
     * Every table owner's schema steps; the highest version among them becomes the database
     * version, and migrate runs them in version order.
     */
    private final List<Migration> migrations = new ArrayList<Migration>();

    private final SQLiteOpenHelper openHelper;

    /**
     * Number of holds from getDbRef not yet released, guarded by this object's lock; when it
     * reaches zero the helper is closed.
     */
    private int references;

    @Inject
    public IAPDataStoreImpl(final Context context, final Obfuscator obfuscator) {
        this.obfuscator = obfuscator;
        // The tables get this store so they can take holds through getDbRef; they must exist
        // before their migrations are collected below.
        consumablePurchaseTable = new IAPConsumablePurchaseTable(this);
        transactionsTable = new IAPTransactionsTable(this);
        // Version 1 creates the cache, transaction, checkpoint and physical tables; the primary
        // keys declared here are the keys that replace() overwrites on.
        migrations.add(new Migration(1) {
            @Override
            public void performMigration(final SQLiteDatabase db, final SQLiteDatabase old_db) {
                db.execSQL("CREATE TABLE cache (cache_key TEXT PRIMARY KEY, content BLOB, expiration INTEGER)");
                db.execSQL("CREATE TABLE " + TRANSACTIONS + " (request_id TEXT PRIMARY KEY, receipt_id TEXT, "
                        + "request BLOB, results BLOB, receipt BLOB, receipt_timestamp INTEGER, fulfillment_status TEXT, "
                        + "synced INTEGER NOT NULL DEFAULT 0, physical_receipts BLOB, updated_at INTEGER)");
                db.execSQL("CREATE TABLE checkpoint (customer_id TEXT, marketplace TEXT, source TEXT, "
                        + "checkpoint INTEGER, cursor TEXT, PRIMARY KEY (customer_id, marketplace, source))");
                db.execSQL("CREATE TABLE physical_receipt (customer_id TEXT, marketplace TEXT, receipt_id TEXT, "
                        + "last_modified INTEGER, receipt BLOB, PRIMARY KEY (customer_id, marketplace, receipt_id))");
                db.execSQL("CREATE TABLE physical_checkpoint (customer_id TEXT, marketplace TEXT, updated_at INTEGER, "
                        + "expected_last_modified_date TEXT, PRIMARY KEY (customer_id, marketplace))");
            }
        });
        // Both table objects add steps of their own; Collections.sort is stable, so steps of equal
        // version run in this list order and this class's tables are created first.
        migrations.addAll(transactionsTable.getMigrations());
        migrations.addAll(consumablePurchaseTable.getMigrations());
        // Starts at 1 so the database always gets a valid version; for example, steps of versions
        // 1, 1 and 2 give version 2.
        int version = 1;
        for (final Migration migration : migrations) {
            version = Math.max(version, migration.getVersion());
        }
        openHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, version) {
            @Override
            public void onCreate(final SQLiteDatabase db) {
                // A new database runs every step, since all versions are above 0.
                migrate(db, 0);
            }

            @Override
            public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
                // Only steps above the stored version run; for example, going from 1 to 3 runs the
                // steps of versions 2 and 3 and skips those of version 1.
                migrate(db, oldVersion);
            }
        };
    }

    /**
     * Applies the steps above the given version, lowest first.
     */
    private void migrate(final SQLiteDatabase db, final int fromVersion) {
        // Sorts a copy so the shared list keeps its registration order.
        final List<Migration> steps = new ArrayList<Migration>(migrations);
        java.util.Collections.sort(steps, new java.util.Comparator<Migration>() {
            @Override
            public int compare(final Migration a, final Migration b) {
                return a.getVersion() - b.getVersion();
            }
        });
        for (final Migration step : steps) {
            if (step.getVersion() > fromVersion) {
                // The same database is passed as both arguments, so a step reads and writes
                // through the one connection.
                step.performMigration(db, db);
            }
        }
    }

    public Obfuscator getObfuscator() {
        return obfuscator;
    }

    /**
     * A hold on the open database; the database is closed when the last hold is released.
     */
    public synchronized Reference<SQLiteDatabase> getDbRef() {
        // getWritableDatabase reopens the database after an earlier close, so a new hold works
        // even after the count has dropped to zero.
        final SQLiteDatabase db = openHelper.getWritableDatabase();
        references++;
        return new Reference<SQLiteDatabase>(db, new Reference.Owner<SQLiteDatabase>() {
            @Override
            public void released(final SQLiteDatabase obj) {
                // Changed under the same lock as in getDbRef. Two holders give a count of 2: the
                // first release leaves the database open and the second closes it.
                synchronized (IAPDataStoreImpl.this) {
                    references--;
                    if (references == 0) {
                        openHelper.close();
                    }
                }
            }
        });
    }

    // The cache

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getItemFromCache(final String key) {
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            final Cursor cursor = ref.obj().query("cache", new String[] { "content", "expiration" }, "cache_key = ?",
                    new String[] { key }, null, null, null);
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // A null expiration never expires. An expired entry is deleted on read and
                // reported as missing, so a caller cannot tell an expired entry from an absent
                // one.
                if (!cursor.isNull(1) && cursor.getLong(1) <= System.currentTimeMillis()) {
                    ref.obj().delete("cache", "cache_key = ?", new String[] { key });
                    return null;
                }
                // fromBytes returns null for an unreadable blob, so that also reads as a miss; the
                // cast to T is unchecked, so a value of another type fails only where the caller
                // uses it.
                return (T) fromBytes(cursor.getBlob(0));
            } finally {
                cursor.close();
            }
        } finally {
            ref.release();
        }
    }

    @Override
    public <T extends Serializable> void putItemInCache(final String key, final T content, final Date expiration) {
        final ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("content", toBytes(content));
        // Stored as epoch milliseconds, or null for an entry that never expires.
        values.put("expiration", expiration == null ? null : expiration.getTime());
        // Replacing on the cache_key primary key overwrites both the content and the expiration of
        // an existing entry.
        replace("cache", values);
    }

    @Override
    public void deleteItemFromCache(final String key) {
        delete("cache", "cache_key = ?", key);
    }

    // The purchase transactions

    @Override
    public IAPTransactionsTable getIAPTransactionsTable() {
        return transactionsTable;
    }

    @Override
    public <PurchaseResultType extends IapPurchaseResults> void saveIAPTransactionData(
            final PurchaseRequestInfo purchaseRequestInfo, final PurchaseResultType unknownResult) {
        final ContentValues values = new ContentValues();
        values.put("request", toBytes(purchaseRequestInfo));
        values.put("results", toBytes(unknownResult));
        // Creates the row if the request was never saved, unlike the update-only methods below,
        // which need this row to exist already.
        saveTransaction(purchaseRequestInfo.getPurchaseRequestId(), values);
    }

    @Override
    public void saveResult(final String requestId, final IapPurchaseResults results) {
        final ContentValues values = new ContentValues();
        values.put("results", toBytes(results));
        // Only the results column changes; a missing row is logged, not created.
        updateTransaction(requestId, values);
    }

    @Override
    public void saveReceipt(final String requestId, final PurchaseReceipt receipt, final long timestamp) {
        final ContentValues values = new ContentValues();
        // receipt_id is kept as its own column so that getPurchaseResultByReceiptId can find the
        // row.
        values.put("receipt_id", receipt.getReceiptId());
        values.put("receipt", toBytes(receipt));
        values.put("receipt_timestamp", timestamp);
        // A null status leaves any stored status in place rather than clearing it.
        if (receipt.getFulfillmentStatus() != null) {
            values.put("fulfillment_status", receipt.getFulfillmentStatus().name());
        }
        updateTransaction(requestId, values);
    }

    @Override
    public PurchaseResponseInfo getIAPTransactionData(final String requestId) {
        final List<PurchaseResponseInfo<? extends IapPurchaseResults>> found = queryTransactions("request_id = ?",
                requestId);
        // request_id is the primary key, so at most one row matches.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public PurchaseResponseInfo<? extends IapPurchaseResults> getPurchaseResultByReceiptId(final String receiptId) {
        // receipt_id is not unique; when several rows match, the one updated earliest is returned,
        // because queryTransactions sorts by updated_at.
        final List<PurchaseResponseInfo<? extends IapPurchaseResults>> found = queryTransactions("receipt_id = ?",
                receiptId);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The transactions with a receipt whose fulfillment status the service has not been told of yet.
     */
    @Override
    public List<PurchaseResponseInfo<? extends IapPurchaseResults>> getUnSyncedReceipts() {
        // queryTransactions also adds the condition that leaves physical rows out.
        return queryTransactions("receipt IS NOT NULL AND synced = 0");
    }

    @Override
    public void setReceiptFulfillmentStatus(final String requestId,
            final ReceiptFulfillmentStatus receiptFulfillmentStatus) {
        final ContentValues values = new ContentValues();
        values.put("fulfillment_status", receiptFulfillmentStatus.name());
        // Clearing synced puts the row back into getUnSyncedReceipts until the new status is
        // acknowledged.
        values.put("synced", 0);
        updateTransaction(requestId, values);
    }

    /**
     * Marks the transaction synced if its status is still the one that the service was told of.
     */
    @Override
    public void markReceiptAsSynced(final String requestId, final ReceiptFulfillmentStatus receiptFulfillmentStatus) {
        final ContentValues values = new ContentValues();
        values.put("synced", 1);
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            // If the status was set to another value after this one was sent, the condition
            // matches no row and the row stays unsynced for the next sync.
            ref.obj().update(TRANSACTIONS, values, "request_id = ? AND fulfillment_status = ?",
                    new String[] { requestId, receiptFulfillmentStatus.name() });
        } finally {
            ref.release();
        }
    }

    @Override
    public void deleteAnyOldIAPTransactionData(final long sinceEpochTime) {
        // Removes ordinary and physical rows alike that were last written before the given time,
        // whether synced or not.
        delete(TRANSACTIONS, "updated_at < ?", String.valueOf(sinceEpochTime));
    }

    @Override
    public void deleteSyncedIAPTransactionData(final long sinceEpochTime) {
        // Rows still waiting to be synced are kept, however old they are.
        delete(TRANSACTIONS, "synced = 1 AND updated_at < ?", String.valueOf(sinceEpochTime));
    }

    @Override
    public void deleteFulfilledIAPTransactionData(final long sinceEpochTime) {
        // Only rows that are both synced and FULFILLED are removed; a synced row with any other
        // status is kept.
        delete(TRANSACTIONS, "synced = 1 AND fulfillment_status = ? AND updated_at < ?",
                ReceiptFulfillmentStatus.FULFILLED.name(), String.valueOf(sinceEpochTime));
    }

    // Physical purchases

    @Override
    public <PurchaseResultType extends IapPurchaseResults> void saveIAPPhysicalTransactionData(
            final PhysicalPurchaseRequestInfo physicalPurchaseRequestInfo, final PurchaseResultType unknownResult,
            final List<PhysicalPurchaseReceipt> physicalPurchaseReceipts) {
        final ContentValues values = new ContentValues();
        values.put("request", toBytes(physicalPurchaseRequestInfo));
        values.put("results", toBytes(unknownResult));
        // Copied into an ArrayList so a serializable list is written. A null list stores null, and
        // the row then reads as an ordinary transaction, not a physical one.
        values.put("physical_receipts", toBytes(physicalPurchaseReceipts == null ? null
                : new ArrayList<PhysicalPurchaseReceipt>(physicalPurchaseReceipts)));
        saveTransaction(physicalPurchaseRequestInfo.getPurchaseRequestId(), values);
    }

    @Override
    @SuppressWarnings("unchecked")
    public PhysicalPurchaseResponseInfo getIAPPhysicalTransactionData(final String requestId) {
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            // Matches only rows saved with physical receipts, so the id of an ordinary request
            // gives null.
            final Cursor cursor = ref.obj().query(TRANSACTIONS, new String[] { "request", "results", "physical_receipts" },
                    "request_id = ? AND physical_receipts IS NOT NULL", new String[] { requestId }, null, null, null);
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // A blob that cannot be read comes back as a null part of the response rather than
                // an exception.
                return new PhysicalPurchaseResponseInfo((PhysicalPurchaseRequestInfo) fromBytes(cursor.getBlob(0)),
                        (IapPurchaseResults) fromBytes(cursor.getBlob(1)),
                        (List<PhysicalPurchaseReceipt>) fromBytes(cursor.getBlob(2)));
            } finally {
                cursor.close();
            }
        } finally {
            ref.release();
        }
    }

    @Override
    public void deleteIAPPhysicalTransactionData(final String requestId) {
        // The physical_receipts condition keeps an ordinary transaction with the same id from
        // being deleted.
        delete(TRANSACTIONS, "request_id = ? AND physical_receipts IS NOT NULL", requestId);
    }

    @Override
    public void saveIAPPhysicalReceiptsCheckPoint(final String customerId, final String marketplace,
            final long updatedAt, final String expectedLastModifiedDate) {
        final ContentValues values = new ContentValues();
        values.put("customer_id", customerId);
        values.put("marketplace", marketplace);
        values.put("updated_at", updatedAt);
        values.put("expected_last_modified_date", expectedLastModifiedDate);
        // One row per customer and marketplace; a new save overwrites the earlier checkpoint.
        replace("physical_checkpoint", values);
    }

    @Override
    public PhysicalPurchaseReceiptCheckPoint getIAPPhysicalReceiptsCheckPoint(final String customerId,
            final String marketplace) {
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            final Cursor cursor = ref.obj().query("physical_checkpoint",
                    new String[] { "updated_at", "expected_last_modified_date" }, "customer_id = ? AND marketplace = ?",
                    new String[] { customerId, marketplace }, null, null, null);
            try {
                return cursor.moveToFirst()
                        ? new PhysicalPurchaseReceiptCheckPoint(cursor.getLong(0), cursor.getString(1)) : null;
            } finally {
                cursor.close();
            }
        } finally {
            ref.release();
        }
    }

    @Override
    public void saveIAPPhysicalReceipts(final List<PhysicalPurchaseReceipt> receipts, final String customerId,
            final String marketplace) {
        // Each receipt is written by its own statement and hold, not in one transaction, so a
        // failure part way through keeps the receipts already written.
        for (final PhysicalPurchaseReceipt receipt : receipts) {
            final ContentValues values = new ContentValues();
            values.put("customer_id", customerId);
            values.put("marketplace", marketplace);
            values.put("receipt_id", receipt.getReceiptId());
            values.put("last_modified", receipt.getLastModified());
            values.put("receipt", toBytes(receipt));
            // A receipt already stored for the same customer, marketplace and receipt id is
            // overwritten.
            replace("physical_receipt", values);
        }
    }

    /**
     * The customer's physical receipts in the marketplace that changed after the given time, oldest first.
     */
    @Override
    public List<PhysicalPurchaseReceipt> getReceipts(final String customerId, final String marketplace,
            final long updatedAt) {
        final List<PhysicalPurchaseReceipt> receipts = new ArrayList<PhysicalPurchaseReceipt>();
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            // The comparison is strict, so a receipt whose last_modified equals updatedAt is left
            // out.
            final Cursor cursor = ref.obj().query("physical_receipt", new String[] { "receipt" },
                    "customer_id = ? AND marketplace = ? AND last_modified > ?",
                    new String[] { customerId, marketplace, String.valueOf(updatedAt) }, null, null, "last_modified");
            try {
                while (cursor.moveToNext()) {
                    receipts.add((PhysicalPurchaseReceipt) fromBytes(cursor.getBlob(0)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            ref.release();
        }
        return receipts;
    }

    // Checkpoints

    @Override
    public void updateCheckPointByType(final String type, final long updatedAt) {
        final ContentValues values = new ContentValues();
        values.put("checkpoint", updatedAt);
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            // Matches on source alone, so the checkpoint of that source is moved for every
            // customer and marketplace. No row is created where none exists, and the cursor is
            // left unchanged.
            ref.obj().update("checkpoint", values, "source = ?", new String[] { type });
        } finally {
            ref.release();
        }
    }

    @Override
    public IAPCheckpoint getCheckpoint(final String customerId, final String marketplace, final String source) {
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            final Cursor cursor = ref.obj().query("checkpoint", new String[] { "checkpoint", "cursor" },
                    "customer_id = ? AND marketplace = ? AND source = ?", new String[] { customerId, marketplace, source },
                    null, null, null);
            try {
                // Null when no sync of that source was saved for the customer and marketplace.
                return cursor.moveToFirst() ? new IAPCheckpoint(cursor.getLong(0), cursor.getString(1)) : null;
            } finally {
                cursor.close();
            }
        } finally {
            ref.release();
        }
    }

    @Override
    public void saveCheckpoint(final String customerId, final String marketplace, final String source,
            final long timestamp, final String id) {
        final ContentValues values = new ContentValues();
        values.put("customer_id", customerId);
        values.put("marketplace", marketplace);
        values.put("source", source);
        values.put("checkpoint", timestamp);
        values.put("cursor", id);
        // Replaces on (customer_id, marketplace, source), so each source keeps a single checkpoint
        // per customer and marketplace.
        replace("checkpoint", values);
    }

    @Override
    public void deleteCheckpoints(final String customerId, final String marketplace) {
        // Removes the pair's checkpoints for every source.
        delete("checkpoint", "customer_id = ? AND marketplace = ?", customerId, marketplace);
    }

    // Consumable purchases

    @Override
    public void saveConsumablePurchases(final List<ConsumablePurchase> consumables) {
        consumablePurchaseTable.saveConsumablePurchases(consumables);
    }

    @Override
    public List<ConsumablePurchase> getConsumablePurchases(final String customerId, final String marketplace,
            final boolean unfulfilledOnly) {
        return consumablePurchaseTable.getConsumablePurchases(customerId, marketplace, unfulfilledOnly);
    }

    @Override
    public ConsumablePurchase getConsumablePurchase(final String customerId, final String receiptId) {
        return consumablePurchaseTable.getConsumablePurchase(customerId, receiptId);
    }

    @Override
    public void deleteAllConsumablePurchases() {
        consumablePurchaseTable.deleteAllConsumablePurchases();
    }

    // Helpers

    /**
     * Updates the transaction's row, or starts one with these values.
     */
    private void saveTransaction(final String requestId, final ContentValues values) {
        // Stamped on every write, so cleanup by age and the order used by queryTransactions follow
        // the last change.
        values.put("updated_at", System.currentTimeMillis());
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            // Update first, so a row already saved for the request keeps the columns that are not
            // in values, such as a receipt saved earlier.
            if (ref.obj().update(TRANSACTIONS, values, "request_id = ?", new String[] { requestId }) == 0) {
                // request_id is added only for the insert, since the update's where clause already
                // names the row.
                values.put("request_id", requestId);
                // insertOrThrow turns a failed insert into an exception instead of a silent -1.
                ref.obj().insertOrThrow(TRANSACTIONS, null, values);
            }
        } finally {
            ref.release();
        }
    }

    /**
     * Updates the transaction's row; a request that was never saved is logged and left out.
     */
    private void updateTransaction(final String requestId, final ContentValues values) {
        values.put("updated_at", System.currentTimeMillis());
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            if (ref.obj().update(TRANSACTIONS, values, "request_id = ?", new String[] { requestId }) == 0) {
                LOG.w("No transaction saved for request " + requestId);
            }
        } finally {
            ref.release();
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private List<PurchaseResponseInfo<? extends IapPurchaseResults>> queryTransactions(final String selection,
            final String... args) {
        final List<PurchaseResponseInfo<? extends IapPurchaseResults>> found =
                new ArrayList<PurchaseResponseInfo<? extends IapPurchaseResults>>();
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            // The physical condition is appended to every selection, so these lookups never return
            // physical purchases; results are ordered by updated_at, oldest first.
            final Cursor cursor = ref.obj().query(TRANSACTIONS, TRANSACTION_COLUMNS,
                    selection + " AND physical_receipts IS NULL", args, null, null, "updated_at");
            try {
                while (cursor.moveToNext()) {
                    found.add(new PurchaseResponseInfo((PurchaseRequestInfo) fromBytes(cursor.getBlob(0)),
                            (IapPurchaseResults) fromBytes(cursor.getBlob(1)),
                            (PurchaseReceipt) fromBytes(cursor.getBlob(2)), cursor.getLong(3),
                            cursor.isNull(4) ? null : ReceiptFulfillmentStatus.valueOf(cursor.getString(4))));
                }
            } finally {
                cursor.close();
            }
        } finally {
            ref.release();
        }
        return found;
    }

    private void replace(final String table, final ContentValues values) {
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            // CONFLICT_REPLACE deletes any row with the same key and inserts this one, so columns
            // missing from values become null instead of keeping their old values.
            ref.obj().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            ref.release();
        }
    }

    private void delete(final String table, final String where, final String... args) {
        final Reference<SQLiteDatabase> ref = getDbRef();
        try {
            ref.obj().delete(table, where, args);
        } finally {
            ref.release();
        }
    }

    private static byte[] toBytes(final Object value) {
        // Null is stored as a null column, which fromBytes turns back into null.
        if (value == null) {
            return null;
        }
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // A value that cannot be serialized raises NotSerializableException, which is an
            // IOException, and it is rethrown here as an unchecked exception.
            throw new IllegalArgumentException("Can not store " + value.getClass().getName(), e);
        }
    }

    private static Object fromBytes(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Read failures, such as a stored class that cannot be found, are logged and handed to
            // the caller as null.
            LOG.e("Stored value can not be read", e);
            return null;
        }
    }
}
