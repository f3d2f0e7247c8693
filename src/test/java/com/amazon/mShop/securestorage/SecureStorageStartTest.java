/*
 * Runs the secure storage against its Room database on worker threads, as the program does. Items
 * saved straight into the data store with time-to-live values of 1 ms and one hour are checked
 * after the startup listener's ready-for-user-interaction work, and only the one-hour item should
 * remain. An item put through the SSNAP module is read back with getV2 until User.userSignedOut
 * clears it. An item with a fifty-day time-to-live must not be reported as expired forty days on.
 * Work that finishes off the calling thread is waited for by polling.
 */
package com.amazon.mShop.securestorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.NullMetricsFactory;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.securestorage.crypto.CryptoMetaData;
import com.amazon.mShop.securestorage.listener.SecureStorageStartupListener;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.ssnap.SecureStorageSSNAPModule;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.storage.SecureEnvelope;
import com.amazon.mShop.securestorage.storage.sqlite.SQLiteDataStore;
import com.amazon.mShop.securestorage.storage.sqlite.SecureDataBase;
import com.amazon.mobile.ssnap.modules.SsnapReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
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
        // Runnable::run is the executor given to the store, so any task the store hands it runs at
        // once on the calling worker thread.
        return new SQLiteDataStore(SecureDataBase.getInstance(application).getSecureDataDao(),
                new MetricsHelper(new NullMetricsFactory()), Runnable::run);
    }

    /** Room refuses the main thread; the program reaches the store from its executors. */
    private static <T> T onWorker(final Callable<T> call) throws Exception {
        final ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // get blocks until the call is done and rethrows its failure wrapped in
            // ExecutionException, so assertions or Room errors inside the call fail the test.
            return worker.submit(call).get();
        } finally {
            worker.shutdown();
        }
    }

    /**
     * Every item shares feature "wallet" and the same crypto metadata; only customer, id and
     * time-to-live vary. The time-to-live is in milliseconds, as the day arithmetic of 86,400,000
     * below shows.
     */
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
        // Waits past the 1 ms time-to-live, so "expiring" is older than its limit, while "kept",
        // at 3,600,000 ms or one hour, is not.
        Thread.sleep(5);

        FirstScreen.start();
        new SecureStorageStartupListener().onReadyForUserInteraction();
        List<String> ids = onWorker(() -> store.getIds("wallet", "customer"));
        // The expiry may still be running when the listener call returns, so the ids are polled up
        // to 200 times every 10 ms, about two seconds, until only one is left.
        for (int i = 0; i < 200 && ids.size() > 1; i++) {
            Thread.sleep(10);
            ids = onWorker(() -> store.getIds("wallet", "customer"));
        }
        assertEquals(Collections.singletonList("kept"), ids);
        // For the expired item, getItem is expected to answer with an envelope whose encrypted
        // value is null, not with null itself.
        assertNull(onWorker(() -> store.getItem(item("customer", "expiring", 1))).getEncryptedValue());
    }

    @Test
    public void anItemThatAFeaturePutsIsReadBackUntilTheCustomerSignsOut() throws Exception {
        final SecureStorageSSNAPModule secureStorage = secureStorage();
        final WritableNativeMap card = new WritableNativeMap();
        card.putString("last4", "1111");
        final WritableNativeMap put = request();
        put.putInt("ttl", 3_600_000);
        put.putMap("value", card);
        final Settled stored = new Settled();
        onWorker(() -> {
            // Called on a worker because Room refuses the main thread; the promise is expected to
            // settle with "Success" by the time put returns.
            secureStorage.put(put, stored);
            return null;
        });
        assertEquals(Collections.singletonList("Success"), stored.values);
        assertEquals("{\"last4\":\"1111\"}", read(secureStorage));

        // Every listener registered for the customer's sign-in events hears it; the secure storage's
        // clears the items and their keys on its own thread.
        User.userSignedOut();
        String value = read(secureStorage);
        // Polled up to 200 times every 10 ms until "last4" is gone; the last read must then be an
        // error response, and it also serves as the assertion's failure message.
        for (int i = 0; i < 200 && value.contains("last4"); i++) {
            Thread.sleep(10);
            value = read(secureStorage);
        }
        assertTrue(value, value.contains("errorResponse"));
    }

    @Test
    public void anItemPutForFiftyDaysIsStillKeptFortyDaysLater() throws Exception {
        final SecureStorageSSNAPModule secureStorage = secureStorage();
        final WritableNativeMap put = new WritableNativeMap();
        put.putString("featureId", "wallet");
        put.putString("id", "passport");
        // Fifty days are 50 × 86,400,000 = 4,320,000,000 ms, more than an int holds
        // (2,147,483,647), so the time-to-live is put as a double.
        put.putDouble("ttl", 50 * 86_400_000d);
        final WritableNativeMap passport = new WritableNativeMap();
        passport.putString("number", "X1");
        put.putMap("value", passport);
        final Settled stored = new Settled();
        onWorker(() -> {
            secureStorage.put(put, stored);
            return null;
        });
        assertEquals(Collections.singletonList("Success"), stored.values);

        // Forty days are 3,456,000,000 ms; an entry saved just now with a fifty-day time-to-live
        // must not be among those getExpiredEntriesInfo reports as expired at that instant.
        final long fortyDaysLater = System.currentTimeMillis() + 40 * 86_400_000L;
        for (final SecureEnvelope expired : onWorker(() -> dataStore().getExpiredEntriesInfo(fortyDaysLater))) {
            assertNotEquals("passport", expired.getId());
        }
    }

    private static SecureStorageSSNAPModule secureStorage() {
        // Starts the app, builds the SSNAP package's native modules on a new React context and
        // keeps the secure storage module; it returns null if none is created, and the last one if
        // several are.
        final Application application = FirstScreen.start();
        SecureStorageSSNAPModule module = null;
        for (final NativeModule each : new SsnapReactPackage().createNativeModules(
                new ReactApplicationContext(application), null)) {
            if (each instanceof SecureStorageSSNAPModule) {
                module = (SecureStorageSSNAPModule) each;
            }
        }
        return module;
    }

    private static WritableNativeMap request() {
        final WritableNativeMap request = new WritableNativeMap();
        request.putString("featureId", "wallet");
        request.putString("id", "card");
        return request;
    }

    private static String read(final SecureStorageSSNAPModule secureStorage) throws Exception {
        final Settled read = new Settled();
        onWorker(() -> {
            secureStorage.getV2(request(), read);
            return null;
        });
        // Takes the first answer the promise recorded, as text; getV2 must have settled it before
        // returning, or the list is empty and get throws.
        return String.valueOf(read.values.get(0));
    }

    /** The answers of the module's calls: a value, or the rejection's code and message. */
    private static final class Settled implements Promise {
        /**
         * Each answer is appended in call order; the three-argument reject keeps the code and
         * message but not the throwable.
         */
        final List<Object> values = new ArrayList<>();

        @Override public void resolve(Object value) { values.add(value); }
        @Override public void reject(String code, String message) { values.add(code + " " + message); }
        @Override public void reject(String code, Throwable throwable) { values.add(code + " " + throwable); }
        @Override public void reject(String code, String message, Throwable throwable) { values.add(code + " " + message); }
        @Override public void reject(Throwable throwable) { values.add(String.valueOf(throwable)); }
        @Override public void reject(String message) { values.add(message); }
    }
}
