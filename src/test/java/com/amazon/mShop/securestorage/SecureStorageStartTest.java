package com.amazon.mShop.securestorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.NullMetricsFactory;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.securestorage.crypto.CryptoMetaData;
import com.amazon.mShop.securestorage.listener.SecureStorageStartupListener;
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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The retention policy that the secure storage's startup listener (registered for the program's
 * ready-for-user-interaction event) runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SecureStorageStartTest {

    private static DataStore dataStore() {
        final Application application = RuntimeEnvironment.getApplication();
        return new SQLiteDataStore(SecureDataBase.getInstance(application).getSecureDataDao(),
                new MetricsHelper(new NullMetricsFactory()), Runnable::run);
    }

    /** Room refuses the main thread; the program reaches the store from its executors. */
    private static <T> T onWorker(final Callable<T> call) throws Exception {
        final ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get();
        } finally {
            worker.shutdown();
        }
    }

    private static SecureEnvelope item(final String customer, final String id, final long timeToLive) {
        return SecureEnvelope.builder().featureId("wallet").customerId(customer).id(id).timeToLive(timeToLive)
                .encryptedValue(new byte[] {1, 2, 3})
                .cryptoMetaData(CryptoMetaData.builder().keyName("wallet").version(1).build()).build();
    }

    @Test
    public void itemsLastUsedLongerAgoThanTheirTimeToLiveExpireOnceTheProgramIsReady() throws Exception {
        final DataStore store = dataStore();
        onWorker(() -> {
            store.saveItem(item("customer", "expiring", 1));
            store.saveItem(item("customer", "kept", 3_600_000));
            return null;
        });
        Thread.sleep(5);

        FirstScreen.start();
        new SecureStorageStartupListener().onReadyForUserInteraction();
        List<String> ids = onWorker(() -> store.getIds("wallet", "customer"));
        for (int i = 0; i < 200 && ids.size() > 1; i++) {
            Thread.sleep(10);
            ids = onWorker(() -> store.getIds("wallet", "customer"));
        }
        assertEquals(Collections.singletonList("kept"), ids);
        assertNull(onWorker(() -> store.getItem(item("customer", "expiring", 1))).getEncryptedValue());
    }
}
