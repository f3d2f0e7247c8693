/*
 * Checks the start-up network filter in two ways. The first test checks that the extension
 * registry, once initialized, lists the filter among the app start-up listeners and can create it,
 * and that its ready callback shows no toast in this build. The second checks that its URL test
 * against this build's string-array patterns accepts only whole-address matches.
 */
package com.amazon.mShop.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.shopkit2.ExtensionInitializerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkConnectionsRequestFilterTest {

    /**
     * A latency logger that is also a StartupLatencyLogger, which is the kind of logger passed to
     * both RegistryFactory.initialize and the extension initializer. Its clock is elapsed realtime
     * and its timeout hook does nothing.
     */
    private static final class Logger extends LatencyEventLogger implements StartupLatencyLogger {
        Logger() {
            super(SystemClock::elapsedRealtime);
        }

        @Override
        public void setWasTimeout() {
        }
    }

    @Test
    public void startRegistryCreatesTheFilterWhichStaysQuietInThisBuild() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AndroidPlatform.setUp(application);
        Logger logger = new Logger();
        // Initializes the process-wide registry that the loop below queries.
        RegistryFactory.initialize(application, logger, new ExtensionInitializerImpl(logger));

        AppStartupListener filter = null;
        // Walks every element declared for the start-up event point and keeps the one whose class
        // attribute names the filter; createExecutableExtension instantiates that class.
        for (ConfigurationElement element : RegistryFactory.getRegistry()
                .getConfigurationElementsFor(AppStartupListener.APP_STARTUP_EVENTS)) {
            if (NetworkConnectionsRequestFilter.class.getName().equals(element.getAttribute(AppStartupListener.CLASS_NAME))) {
                filter = (AppStartupListener) element.createExecutableExtension(AppStartupListener.CLASS_NAME);
            }
        }
        // Null would mean no declared element named the filter.
        assertNotNull(filter);

        // The check runs in debug builds only; this build is a release one, so a start-up
        // connection outside the list shows nothing.
        filter.onReadyForUserInteraction();
        // Both checks are needed: no latest toast, and a shown count of zero.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void theListMatchesWholeAddressesOfThisBuildsServersOnly() {
        List<Pattern> patterns = new ArrayList<>();
        // The patterns come from this build's network_request_url resource, compiled one per
        // entry.
        for (String regex : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.network_request_url)) {
            patterns.add(Pattern.compile(regex));
        }
        NetworkConnectionsRequestFilter filter = new NetworkConnectionsRequestFilter();

        // localhost is allowed both with a port and path and without them.
        assertTrue(filter.matchPattern("http://localhost:8080/cart", patterns));
        assertTrue(filter.matchPattern("https://localhost", patterns));
        // Whole-string matches: a host that only starts with an allowed one is outside.
        assertFalse(filter.matchPattern("https://localhost.elsewhere.example/", patterns));
        // A host absent from the list is refused.
        assertFalse(filter.matchPattern("https://shop.example/cart", patterns));
        // No pattern, no match.
        assertFalse(filter.matchPattern("http://localhost:8080/cart", new ArrayList<>()));
    }
}
