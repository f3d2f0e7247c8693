package com.amazon.mas.client.iap.datastore;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.util.encryption.Obfuscator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Helper class to facilitate in the storage, retrieval, and deletion of consumable purchase data
 */
public class IAPConsumablePurchaseTable extends IAPDataTable {

    /**
     * Column names shared by the create, insert, delete and query statements below. Renaming one
     * changes the schema, so the migration and any stored data must still match.
     */
    public static interface IAPConsumablePurchaseColumns {

        final static String TABLE_NAME = "consumable_purchase";
        final static String ORDER_ID = "order_id";
        final static String PRODUCT_ID = "product_id";
        final static String SKU = "sku";
        final static String APP_ID = "app_id";
        final static String CUSTOMER_ID = "customer_id";
        final static String PURCHASE_DATE = "purchase_date";
        final static String CANCEL_DATE = "cancel_date";
        final static String FULFILLMENT_DATE = "fulfillment_date";
        final static String DELIVERY_DATE = "delivery_date";
        final static String RECEIPT_ID = "receipt_id";
        final static String PURCHASE_TOKEN = "purchase_token";
        final static String SIGNATURE = "signature";
        final static String REQUEST_ID = "request_id";
    }

    private static final Logger Log = Logger.getLogger(IAPConsumablePurchaseTable.class);

    /**
     * receipt_id is the primary key, so at most one row exists per stored receipt id. The date
     * columns hold epoch milliseconds and are left NULL when a date is absent.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE "
        + IAPConsumablePurchaseColumns.TABLE_NAME
        + "("
        + IAPConsumablePurchaseColumns.ORDER_ID + " TEXT, "
        + IAPConsumablePurchaseColumns.PRODUCT_ID + " TEXT, "
        + IAPConsumablePurchaseColumns.SKU + " TEXT, "
        + IAPConsumablePurchaseColumns.APP_ID + " TEXT, "
        + IAPConsumablePurchaseColumns.CUSTOMER_ID + " TEXT, "
        + IAPConsumablePurchaseColumns.PURCHASE_DATE + " INT, "
        + IAPConsumablePurchaseColumns.CANCEL_DATE + " INT, "
        + IAPConsumablePurchaseColumns.FULFILLMENT_DATE + " INT, "
        + IAPConsumablePurchaseColumns.DELIVERY_DATE + " INT, "
        + IAPConsumablePurchaseColumns.RECEIPT_ID + " TEXT, "
        + IAPConsumablePurchaseColumns.PURCHASE_TOKEN + " TEXT, "
        + IAPConsumablePurchaseColumns.SIGNATURE + " TEXT, "
        + IAPConsumablePurchaseColumns.REQUEST_ID + " TEXT, "
        + "CONSTRAINT IAPConsumable_PK PRIMARY KEY ("
        + IAPConsumablePurchaseColumns.RECEIPT_ID + "))";


    /**
     * Index on the (customer_id, app_id) pair that getConsumablePurchases filters on.
     */
    private static final String CREATE_CUST_APP_INDEX = "CREATE INDEX cust_app_idx ON "
        + IAPConsumablePurchaseColumns.TABLE_NAME + " ("
        + StringUtils.join(new String[] { IAPConsumablePurchaseColumns.CUSTOMER_ID,
                IAPConsumablePurchaseColumns.APP_ID }, ", ") + ")";

    /**
     * The column order here differs from CREATE_TABLE_SQL. The 13 values bound in
     * saveConsumablePurchases must follow this order exactly: purchase date comes sixth and
     * request id last. A row whose receipt id is already stored is replaced as a whole rather than
     * merged.
     */
    private static final String SAVE_CONSUMABLES_SQL =
        "INSERT OR REPLACE INTO " + IAPConsumablePurchaseColumns.TABLE_NAME + " ( "
        + StringUtils.join(new String[] { IAPConsumablePurchaseColumns.ORDER_ID,
                IAPConsumablePurchaseColumns.PRODUCT_ID, IAPConsumablePurchaseColumns.SKU,
                IAPConsumablePurchaseColumns.APP_ID, IAPConsumablePurchaseColumns.CUSTOMER_ID,
                IAPConsumablePurchaseColumns.PURCHASE_DATE, IAPConsumablePurchaseColumns.RECEIPT_ID,
                IAPConsumablePurchaseColumns.PURCHASE_TOKEN, IAPConsumablePurchaseColumns.SIGNATURE,
                IAPConsumablePurchaseColumns.DELIVERY_DATE,
                IAPConsumablePurchaseColumns.FULFILLMENT_DATE,
                IAPConsumablePurchaseColumns.CANCEL_DATE, IAPConsumablePurchaseColumns.REQUEST_ID },
                ", ") + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Removes rows whose fulfillment date is earlier than the bound epoch time. Rows with a NULL
     * fulfillment date never satisfy the comparison, so they are kept.
     */
    private static final String DELETE_CONSUMABLES_SQL =
        "DELETE FROM " + IAPConsumablePurchaseColumns.TABLE_NAME + " WHERE "
        + IAPConsumablePurchaseColumns.FULFILLMENT_DATE + " < ?";

    /**
     * Projection used by both queries. parseResultData looks columns up by name, so this order is
     * not relied on.
     */
    private static String[] COLUMNS = { IAPConsumablePurchaseColumns.ORDER_ID,
            IAPConsumablePurchaseColumns.PRODUCT_ID, IAPConsumablePurchaseColumns.SKU,
            IAPConsumablePurchaseColumns.APP_ID, IAPConsumablePurchaseColumns.CUSTOMER_ID,
            IAPConsumablePurchaseColumns.PURCHASE_DATE, IAPConsumablePurchaseColumns.CANCEL_DATE,
            IAPConsumablePurchaseColumns.FULFILLMENT_DATE, IAPConsumablePurchaseColumns.DELIVERY_DATE,
            IAPConsumablePurchaseColumns.RECEIPT_ID, IAPConsumablePurchaseColumns.PURCHASE_TOKEN,
            IAPConsumablePurchaseColumns.SIGNATURE, IAPConsumablePurchaseColumns.REQUEST_ID};

    private final IAPDataStoreImpl helper;

    public IAPConsumablePurchaseTable(IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    /**
     * A single migration, tied to version 38, creates the table and its index on the new database.
     * It does not read old_db, so no earlier consumable rows are copied over.
     */
    @Override
    protected List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<Migration>(1);
        migrations.add(new Migration(38) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase old_db) {
                db.execSQL(CREATE_TABLE_SQL);
                db.execSQL(CREATE_CUST_APP_INDEX);
            }
        });
        return migrations;
    }

    /**
     * Responsible for saving the list of ConsumablePurchases into the consumable_purchase table.
     *
     * @param consumables
     */
    public void saveConsumablePurchases(final List<ConsumablePurchase> consumables) {
        // Only the list itself is checked. Each element, and its product id and app id, must be
        // non-null, because getAsin is called on them without a check.
        Assert.notNull(String.format("%s can not be null.", "consumables"), consumables);
        // Get and cache the obfuscator from the data store.
        Obfuscator obfuscator = helper.getObfuscator();
        // One reference is held for the whole loop and released once after it, rather than once
        // per row.
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        for (ConsumablePurchase consumablePurchase : consumables) {
            String orderId = obfuscator.obfuscate(consumablePurchase.getOrderId());
            String productId = obfuscator.obfuscate(consumablePurchase.getProductId().getAsin());
            String sku = obfuscator.obfuscate(consumablePurchase.getSku());
            String appId = obfuscator.obfuscate(consumablePurchase.getAppId().getAsin());
            String customerId = obfuscator.obfuscate(consumablePurchase.getCustomerId());
            String purchaseToken = obfuscator.obfuscate(consumablePurchase.getPurchaseToken());
            String signature = obfuscator.obfuscate(consumablePurchase.getSignature());
            // A missing date is bound as null and stored as SQL NULL. The unfulfilledOnly filter
            // relies on NULL cancel and fulfillment dates.
            Long deliveryDate = consumablePurchase.getDeliveryDate() != null ? consumablePurchase
                    .getDeliveryDate().getTime() : null;
            Long fulfillmentDate = consumablePurchase.getFulfillmentDate() != null ? consumablePurchase
                    .getFulfillmentDate().getTime() : null;
            Long purchaseDate = consumablePurchase.getPurchaseDate() != null ? consumablePurchase
                    .getPurchaseDate().getTime() : null;
            Long cancelDate = consumablePurchase.getCancelDate() != null ? consumablePurchase
                    .getCancelDate().getTime() : null;
            String receiptId = obfuscator.obfuscate(consumablePurchase.getReceiptId());
            String requestId = obfuscator.obfuscate(consumablePurchase.getRequestId());
            // Each purchase is written in its own statement with no surrounding transaction. A
            // failing row is logged and skipped, so the other rows in the list are still saved.
            try {
                ref.obj().execSQL(
                        SAVE_CONSUMABLES_SQL,
                        new Object[] { orderId, productId, sku, appId, customerId, purchaseDate,
                            receiptId, purchaseToken, signature, deliveryDate, fulfillmentDate,
                            cancelDate, requestId });
            } catch (SQLException e) {
                Log.e("Failed insert consumable into table " + IAPConsumablePurchaseColumns.TABLE_NAME, e);
            }
        }
        if (ref != null) {
            ref.release();
        }
    }

    /**
     * Responsible for obtaining consumable purchases for a given
     * customer/app combination.
     * @param customerId
     * @param appId
     * @param unfulfilledOnly - only return consumables with a null cancel date and a null fulfillment date
     * @return
     */
    public List<ConsumablePurchase> getConsumablePurchases(String customerId, String appId,
            boolean unfulfilledOnly) {
        Assert.notNull(String.format("%s can not be null.", "customerId"), customerId);
        Assert.notNull(String.format("%s can not be null.", "appId"), appId);
        StringBuilder sb = new StringBuilder(IAPConsumablePurchaseColumns.CUSTOMER_ID)
                .append(" = ? AND ").append(IAPConsumablePurchaseColumns.APP_ID).append(" = ? ");
        // With unfulfilledOnly, only rows with both cancel_date and fulfillment_date NULL are
        // kept. For example, a row saved with a fulfillment date of 1000 ms is excluded.
        if (unfulfilledOnly) {
            sb.append(" AND ").append(IAPConsumablePurchaseColumns.CANCEL_DATE)
                    .append(" IS NULL AND ").append(IAPConsumablePurchaseColumns.FULFILLMENT_DATE)
                    .append(" IS NULL ");
        }
        String selection = sb.toString();
        List<ConsumablePurchase> consumablePurchases = new ArrayList<ConsumablePurchase>();
        // Get and cache the obfuscator so it can be used multiple times.
        Obfuscator obfuscator = helper.getObfuscator();
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor cursor = null;
        try {
            cursor = ref.obj().query(
                    IAPConsumablePurchaseColumns.TABLE_NAME,
                    COLUMNS,
                    selection,
                    new String[] {
                        obfuscator.obfuscate(customerId),
                        obfuscator.obfuscate(appId) },
                    null, null, null);
            // If the query or parsing throws, the exception is logged and the empty list created
            // above is returned. Callers cannot tell an error from having no purchases.
            consumablePurchases = parseResultData(cursor);
        } catch (Exception e) {
            Log.e("Error getting data from IAPConsumablePurchaseTable. ", e);
        } finally {
            // The cursor is closed before the database reference is released, and both happen on
            // success and on failure.
            if (cursor != null) {
                cursor.close();
            }
            if (ref != null) {
                ref.release();
            }
        }
        return consumablePurchases;
    }

    /**
     * Returns the consumable purchase of the given customer with the given receipt id,
     * or null if there is none.
     * @param customerId
     * @param receiptId
     * @return
     */
    public ConsumablePurchase getConsumablePurchase(String customerId, String receiptId) {
        Assert.notNull(String.format("%s can not be null.", "customerId"), customerId);
        Assert.notNull(String.format("%s can not be null.", "receiptId"), receiptId);
        // Both the customer and the receipt id must match. A receipt stored under a different
        // customer yields null.
        String selection = new StringBuilder(IAPConsumablePurchaseColumns.CUSTOMER_ID).append("=? AND ")
                .append(IAPConsumablePurchaseColumns.RECEIPT_ID).append("=?")
                .toString();
        List<ConsumablePurchase> consumablePurchases = new ArrayList<ConsumablePurchase>();
        Obfuscator obfuscator = helper.getObfuscator();
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        Cursor cursor = null;
        try {
            cursor = ref.obj().query(IAPConsumablePurchaseColumns.TABLE_NAME, COLUMNS, selection,
                    new String[] {
                        obfuscator.obfuscate(customerId),
                        obfuscator.obfuscate(receiptId) }, null, null, null);
            // Any exception is logged, which leaves the list empty, so the method returns null.
            consumablePurchases = parseResultData(cursor);
        } catch (Exception e) {
            Log.e("Error getting data from IAPConsumablePurchaseTable by receiptId, " + receiptId, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (ref != null) {
                ref.release();
            }
        }
        // Because receipt_id is the primary key, the query returns at most one row. The first row
        // is returned, or null when there are none.
        return (consumablePurchases.size() > 0) ? consumablePurchases.get(0) : null;
    }

    private List<ConsumablePurchase> parseResultData(Cursor cursor) {
        List<ConsumablePurchase> consumablePurchases = new ArrayList<ConsumablePurchase>();
        if (cursor != null) {
            // Fetched once and reused for every row and field.
            Obfuscator obfuscator = helper.getObfuscator();
            while (cursor.moveToNext()) {
                String orderId =
                        cursor.getString(cursor
                                .getColumnIndex(IAPConsumablePurchaseColumns.ORDER_ID));
                String productId =
                        cursor.getString(cursor
                                .getColumnIndex(IAPConsumablePurchaseColumns.PRODUCT_ID));
                String sku =
                        cursor.getString(cursor.getColumnIndex(IAPConsumablePurchaseColumns.SKU));
                String purchaseToken =
                        cursor.getString(cursor
                                .getColumnIndex(IAPConsumablePurchaseColumns.PURCHASE_TOKEN));
                String signature =
                        cursor.getString(cursor.getColumnIndex(IAPConsumablePurchaseColumns.SIGNATURE));
                String customerId =
                        cursor.getString(cursor
                                .getColumnIndex(IAPConsumablePurchaseColumns.CUSTOMER_ID));
                String appId =
                        cursor.getString(cursor.getColumnIndex(IAPConsumablePurchaseColumns.APP_ID));
                // Dates are read as longs. A SQLite cursor returns 0 for a NULL column, and the
                // checks below turn that back into a null Date.
                long purchaseDate =
                        cursor.getLong(cursor
                                .getColumnIndex(IAPConsumablePurchaseColumns.PURCHASE_DATE));
                long fulfillmentDate =
                        cursor.getLong(cursor
                                .getColumnIndex(IAPConsumablePurchaseColumns.FULFILLMENT_DATE));
                long deliveryDate =
                        cursor.getLong(cursor.getColumnIndex(IAPConsumablePurchaseColumns.DELIVERY_DATE));
                long cancelDate = cursor.getLong(cursor.getColumnIndex(IAPConsumablePurchaseColumns.CANCEL_DATE));
                String receiptId =
                        cursor.getString(cursor.getColumnIndex(IAPConsumablePurchaseColumns.RECEIPT_ID));
                receiptId = obfuscator.deobfuscate(receiptId);
                String requestId =
                        cursor.getString(cursor.getColumnIndex(IAPConsumablePurchaseColumns.REQUEST_ID));
                requestId = obfuscator.deobfuscate(requestId);
                orderId = obfuscator.deobfuscate(orderId);
                productId = obfuscator.deobfuscate(productId);
                customerId = obfuscator.deobfuscate(customerId);
                appId = obfuscator.deobfuscate(appId);
                sku = obfuscator.deobfuscate(sku);
                purchaseToken = obfuscator.deobfuscate(purchaseToken);
                signature = obfuscator.deobfuscate(signature);
                // Any stored value of 0 or less becomes null. For example, NULL fulfillment_date
                // is read as 0 and gives a null Date, while 1000 gives new Date(1000).
                Date purchaseDateDate = purchaseDate > 0 ? new Date(purchaseDate) : null;
                Date fulfillmentDateDate = fulfillmentDate > 0 ? new Date(fulfillmentDate) : null;
                Date deliveryDateDate = deliveryDate > 0 ? new Date(deliveryDate) : null;
                Date cancelDateDate = cancelDate > 0 ? new Date(cancelDate) : null;
                consumablePurchases.add(new ConsumablePurchase.Builder()
                    .setOrderId(orderId)
                    .setProductId(new ProductIdentifier(productId, "0"))
                    .setAppId(new ProductIdentifier(appId, "0"))
                    .setCustomerId(customerId)
                    .setSku(sku)
                    .setPurchaseDate(purchaseDateDate)
                    .setPurchaseToken(purchaseToken)
                    .setReceiptId(receiptId)
                    .setSignature(signature)
                    .setDeliveryDate(deliveryDateDate)
                    .setFulfillmentDate(fulfillmentDateDate)
                    .setReceiptId(receiptId)
                    .setRequestId(requestId)
                    .setCancelDate(cancelDateDate)
                    .build());
            }
        }
        return consumablePurchases;
    }

    /**
     * Deletes every consumable row for all customers and apps. The delete call has no where clause
     * or arguments, so it removes the whole table's contents.
     */
    public void deleteAllConsumablePurchases() {
        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            // A failure is logged rather than thrown, so callers are not told whether any rows
            // were removed.
            ref.obj().delete(IAPConsumablePurchaseColumns.TABLE_NAME, null, null);
            Log.v("Deleted all consumable data");
        } catch (Exception e) {
            Log.e("Failed deleting consumables", e);
        } finally {
            // Released in finally so the reference is returned whether or not the delete succeeds.
            ref.release();
        }
    }

}
