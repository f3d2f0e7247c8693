/*
 * Checks that the data-stream native module can be reached the way the React host finds it. The
 * registries are started, the shared-component extension point is searched for the supplier class,
 * and the module is taken from the supplier's native module list. The module then gets three
 * calls: a subscription for an unknown stream, a data request for that subscription, and an empty
 * subscription. A recording promise collects each rejection code in call order.
 */
package com.amazon.mShop.appflow.udx;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.service.AppRegistries;
import com.amazon.shopkit2.ExtensionInitializerImpl;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UDXDataStreamModuleStartTest {

    /** Keeps the codes the module rejects its promises with. */
    private static final class RejectedCodes implements Promise {
        /**
         * Codes are kept in the order the rejections arrive. The test compares the list's toString
         * form, so both order and count matter.
         */
        final List<String> codes = new ArrayList<>();

        /**
         * A resolved promise means the module accepted the request, so it fails the test at once.
         */
        @Override public void resolve(Object value) { throw new AssertionError("resolved " + value); }
        /**
         * The three overloads that carry a code record it and do nothing else.
         */
        @Override public void reject(String code, String message) { codes.add(code); }
        @Override public void reject(String code, Throwable throwable) { codes.add(code); }
        @Override public void reject(String code, String message, Throwable throwable) { codes.add(code); }
        /**
         * A rejection without a code fails the test, so every rejection the module makes must name
         * one.
         */
        @Override public void reject(Throwable throwable) { throw new AssertionError(throwable); }
        @Override public void reject(String message) { throw new AssertionError(message); }
    }

    @Test
    public void theRegisteredSupplierHandsOnTheDataStreamModuleWhichDropsASubscriptionOfAnUnknownStream()
            throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        AppRegistries.startApp(application);
        RegistryFactory.initialize(application, StartupLatencyLogger.getInstance(),
                new ExtensionInitializerImpl(StartupLatencyLogger.getInstance()));
        // As ssnap's ReactInstanceManagerFactory collects the shared-component packages.
        ReactPackage supplier = null;
        // Every element is checked with no break, so if several name the supplier the last one
        // wins. If none does, supplier stays null and createNativeModules below throws a
        // NullPointerException.
        for (final ConfigurationElement element : RegistryFactory.getRegistry()
                .getConfigurationElementsFor("com.amazon.mobile.ssnap.components.api.shared-component")) {
            if (UDXDataStreamModuleSupplier.class.getName().equals(element.getAttribute("class"))) {
                supplier = (ReactPackage) element.createExecutableExtension("class");
            }
        }
        // A fresh React context over the test application is enough, and exactly one module is
        // expected from the supplier.
        final List<NativeModule> modules = supplier.createNativeModules(new ReactApplicationContext(application));
        assertEquals(1, modules.size());
        final UDXDataStreamModule module = (UDXDataStreamModule) modules.get(0);
        assertEquals("UDXDataStream", module.getName());

        // Builds {subscriptionID: 7, subscriptionRequests: [{query: {resourcePath: WishlistStream,
        // value: RETAIL}}]}, a well-formed subscription for a stream the module does not handle.
        final WritableMap query = Arguments.createMap();
        query.putString("resourcePath", "WishlistStream");
        query.putString("value", "RETAIL");
        final WritableMap request = Arguments.createMap();
        request.putMap("query", query);
        final WritableArray requests = Arguments.createArray();
        requests.pushMap(request);
        final WritableMap subscription = Arguments.createMap();
        subscription.putInt("subscriptionID", 7);
        subscription.putArray("subscriptionRequests", requests);

        final RejectedCodes rejected = new RejectedCodes();
        // Expected trace: this subscribe is rejected with INVALID_SUBSCRIPTION, so id 7 is never
        // kept. Data for id 7 then finds nothing and gets NO_SUBSCRIPTION. The empty map has none
        // of the fields and is again rejected with INVALID_SUBSCRIPTION.
        module.subscribe(subscription, rejected);
        module.data(subscription, rejected);
        module.subscribe(Arguments.createMap(), rejected);
        assertEquals("[INVALID_SUBSCRIPTION, NO_SUBSCRIPTION, INVALID_SUBSCRIPTION]", rejected.codes.toString());
    }
}
