/*
 * Sends untyped API requests through one shared client and keeps the session they run under. The
 * lazily built singleton creates a mobile client with a five-thread executor and builds a first
 * session from the current locale, marketplace, session cookie and app version. It then registers
 * for marketplace switches. Each executeRequest reads the session through getSession, which fills
 * in a missing session id, and hands the response to the caller's subscriber. getSession and
 * onMarketplaceSwitched are synchronized on the instance, so one's check-and-replace of the
 * session field cannot interleave with the other's.
 */
package aapi.client.observable.internal;

import aapi.client.AmazonApiClient;
import aapi.client.ApiEndpoint;
import aapi.client.Session;
import aapi.client.StreamingLevel;
import aapi.client.auth.MobileAuthInterceptor;
import aapi.client.core.untyped.Entity;
import aapi.client.core.untyped.UntypedRequest;
import aapi.client.impl.Unsafe;
import aapi.client.impl.UntypedResource;
import aapi.client.metrics.RequestMetricsRecorderFactory;

import android.content.Intent;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.util.Locale;
import java.util.concurrent.Executors;

import org.reactivestreams.Subscriber;

class RequestExecutor extends MarketplaceSwitchListener {

    private static final String TAG = RequestExecutor.class.getSimpleName();
    /**
     * Filled in the constructor with the version name and then the revision number, one per %s in
     * order.
     */
    private static final String APP_ID_FORMAT = "name=msf-fast,version=%s,build=%s";
    private static final String SLATETOKEN = "SLATETOKEN";

    private final AmazonApiClient client;
    private final Localization localization;
    private Session session;

    RequestExecutor() {
        this.client = AmazonApiClient.builder()
                .contractRepository(Unsafe.repository())
                .asyncExecutor(Executors.newFixedThreadPool(5))
                .metricsRecorderFactory(new RequestMetricsRecorderFactory())
                .enableRawEntityWorkflow()
                .buildMobileClient();
        this.localization = ShopKitProvider.getService(Localization.class);
        ApplicationInformation applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
        String appId;
        // For example, version name 1.2 and revision 345 give
        // "name=msf-fast,version=1.2,build=345".
        appId = String.format(APP_ID_FORMAT, applicationInformation.getVersionName(), applicationInformation.getBrazilRevisionNumber());
        // The stage starts as PROD; onMarketplaceSwitched later copies whatever stage is current,
        // so it stays PROD unless the session is rebuilt elsewhere.
        this.session = Session.builder()
                .locale(localization.getCurrentApplicationLocale())
                .apiEndpoint(ApiEndpoint.builder()
                        .marketplace(ApiEndpoint.Marketplace.valueOf(localization.getCurrentMarketplace().getDesignator()))
                        .stage(ApiEndpoint.Stage.PROD).build())
                .sessionId(getCurrentSessionId())
                .appId(appId)
                .slateToken(SLATETOKEN)
                .build();

        // From here on, each marketplace switch reaches onMarketplaceSwitched, which replaces
        // session.
        localization.registerMarketplaceSwitchListener(this);
    }

    String getCurrentSessionId() {
        return CookieBridge.getCurrentSessionId();
    }

    @SuppressWarnings("unchecked")
    void executeRequest(UntypedRequest untypedRequest, Subscriber<Entity> subscriber) {
        // Reads through getSession rather than the field, so an id that was absent at startup is
        // picked up once the cookie has one, and the read is synchronized with marketplace
        // switches.
        Session session = this.getSession();
        // The resource is rooted at "/"; the request's own path is supplied below through
        // forResource.
        UntypedResource resource = client.api(session).of(UntypedResource::new, "/");
        // Every call attaches a new auth interceptor and asks for nested streaming, and the client
        // reports the result to the given subscriber.
        resource.verb(untypedRequest.verb())
                .forResource(untypedRequest.path(), untypedRequest.acceptEntityType(), untypedRequest.contentType(), untypedRequest.body())
                .enableStreaming(StreamingLevel.NESTED)
                .addInterceptor(new MobileAuthInterceptor())
                .include(untypedRequest.inclusions())
                .withExperiments(untypedRequest.experiments())
                .execute(subscriber);
    }

    /**
     * Provides the {@link Session} object for the request client.
     * @return The current session, with a session id filled in when one was missing.
     */
    synchronized Session getSession() {
        // Only an absent id triggers a rebuild; once present, the id is kept until a marketplace
        // switch reads the cookie again.
        if (!session.sessionId().isPresent()) {
            session =
                    Session.builder()
                            .from(session)
                            .sessionId(getCurrentSessionId())
                            .build();
        }
        return session;
    }

    @Override
    public void onMarketplaceSwitching(Marketplace previousMarketplace, Locale previousLocale, Marketplace newMarketplace, Locale newLocale, Intent intent) {
    }

    @Override
    public synchronized void onMarketplaceSwitched(Marketplace previousMarketplace, Locale previousLocale, Marketplace newMarketplace, Locale newLocale, Intent intent) {
        // Only the stage carries over from the old endpoint; locale, marketplace and session id
        // come from the new values and the current cookie.
        ApiEndpoint.Stage stage = session.apiEndpoint().stage();
        session = Session.builder()
                .from(session)
                .locale(newLocale)
                .apiEndpoint(ApiEndpoint.builder()
                        .marketplace(ApiEndpoint.Marketplace.valueOf(newMarketplace.getDesignator()))
                        .stage(stage).build())
                .sessionId(getCurrentSessionId())
                .build();
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * ensures a single instance across threads.
     */
    private static final class InstanceHolder {
        private static final RequestExecutor INSTANCE = new RequestExecutor();
    }

    public static RequestExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
