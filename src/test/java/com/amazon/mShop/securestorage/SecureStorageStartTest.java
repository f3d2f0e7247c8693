package com.amazon.mShop.securestorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.NullMetricsFactory;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.securestorage.crypto.CryptoMetaData;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.storage.SecureEnvelope;
import com.amazon.mShop.securestorage.storage.sqlite.SQLiteDataStore;
import com.amazon.mShop.securestorage.storage.sqlite.SecureDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The secure storage's data store and the retention policy that the program runs once it is ready
 * for the user (SecureStorageStartupListener).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SecureStorageStartTest {

    private static DataStore dataStore() {
        final Application application = RuntimeEnvironment.getApplication();
        return new SQLiteDataStore(SecureDataBase.getInstance(application).getSecureDataDao(),
                new MetricsHelper(new NullMetricsFactory()), Runnable::run);
    }

    private static SecureEnvelope item(final String customer, final String id, final long timeToLive) {
        return SecureEnvelope.builder().featureId("wallet").customerId(customer).id(id).timeToLive(timeToLive)
                .encryptedValue(new byte[] {1, 2, 3})
                .cryptoMetaData(CryptoMetaData.builder().keyName("wallet").version(1).build()).build();
    }

    @Test
    public void itemsLastUsedLongerAgoThanTheirTimeToLiveExpireWhenTheProgramIsReady() throws Exception {
        final DataStore store = dataStore();
        store.saveItem(item("customer", "expiring", 1));
        store.saveItem(item("customer", "kept", 3_600_000));
        Thread.sleep(5);

        FirstScreen.start();
        List<String> ids = store.getIds("wallet", "customer");
        for (int i = 0; i < 200 && ids.size() > 1; i++) {
            Thread.sleep(10);
            ids = store.getIds("wallet", "customer");
        }
        assertEquals(Collections.singletonList("kept"), ids);
        assertNull(store.getItem(item("customer", "expiring", 1)).getEncryptedValue());
    }

    @Test
    public void itemsAreKeptApartByCustomerAndRemovedByIdOrFeature() {
        final DataStore store = dataStore();
        store.saveItem(item("first", "card", 3_600_000));
        store.saveItem(item("second", "card", 3_600_000));
        store.saveItem(item("second", "address", 3_600_000));

        assertEquals(Collections.singletonList("card"), store.getIds("wallet", "first"));
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, store.getItem(item("second", "card", 0)).getEncryptedValue()));

        store.removeItems(Collections.singletonList(item("second", "card", 0)));
        assertEquals(Collections.singletonList("address"), store.getIds("wallet", "second"));
        assertEquals(Collections.singletonList("card"), store.getIds("wallet", "first"));

        store.clearItems("wallet");
        assertTrue(store.getIds("wallet", "first").isEmpty());
        assertNull(store.getItem(item("second", "address", 0)));
    }
}
