/*
 * Checks the SQLite data store on one worker thread. Items saved for two customers under the
 * "wallet" feature are listed per customer and read back with their bytes. They are then removed
 * one at a time by envelope, and finally all at once by feature. The envelopes passed to getItem
 * and removeItems are rebuilt from customer and id, so lookups are expected to match on those keys
 * rather than on object identity.
 */
package com.amazon.mShop.securestorage.storage.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.NullMetricsFactory;
import com.amazon.mShop.securestorage.crypto.CryptoMetaData;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.storage.SecureEnvelope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

/**
 * The secure storage's data store over its Room database (which refuses the main thread, so the
 * test runs on a worker, as the program's executors do).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SQLiteDataStoreTest {

    /**
     * All items share the feature, the one-hour time-to-live of 3,600,000 ms, the bytes {1, 2, 3}
     * and the crypto metadata; only customer and id tell them apart.
     */
    private static SecureEnvelope item(final String customer, final String id) {
        return SecureEnvelope.builder().featureId("wallet").customerId(customer).id(id).timeToLive(3_600_000)
                .encryptedValue(new byte[] {1, 2, 3})
                .cryptoMetaData(CryptoMetaData.builder().keyName("wallet").version(1).build()).build();
    }

    @Test
    public void itemsAreKeptApartByCustomerAndRemovedByIdOrFeature() throws Exception {
        // Waiting on the future with get rethrows any assertion failure from the worker wrapped in
        // ExecutionException; without it the test could end before the worker ran, or pass while
        // the worker failed.
        Executors.newSingleThreadExecutor().submit(() -> {
            final DataStore store = new SQLiteDataStore(
                    SecureDataBase.getInstance(RuntimeEnvironment.getApplication()).getSecureDataDao(),
                    new MetricsHelper(new NullMetricsFactory()), Runnable::run);
            store.saveItem(item("first", "card"));
            store.saveItem(item("second", "card"));
            store.saveItem(item("second", "address"));

            assertEquals(Collections.singletonList("card"), store.getIds("wallet", "first"));
            assertTrue(Arrays.equals(new byte[] {1, 2, 3}, store.getItem(item("second", "card")).getEncryptedValue()));

            store.removeItems(Collections.singletonList(item("second", "card")));
            assertEquals(Collections.singletonList("address"), store.getIds("wallet", "second"));
            // Both customers had an item with id "card", so this shows the removal touched only
            // the second customer's.
            assertEquals(Collections.singletonList("card"), store.getIds("wallet", "first"));

            store.clearItems("wallet");
            assertTrue(store.getIds("wallet", "first").isEmpty());
            assertNull(store.getItem(item("second", "address")));
            return null;
        }).get();
    }
}
