/*
 * Runs AppFlow and the typed API client end to end against a local HTTP server, which the client's
 * endpoint property points at for the length of each test. Each test registers canned answers by
 * path and starts the program with its weblabs locked. It then either routes a deep link and
 * inspects the shown screen, the request sent and the assembler's card events, or takes the React
 * module registered for shared components and watches what it emits to JavaScript. The server logs
 * every request into a queue, so the tests check the method, URI, Accept header and body
 * afterwards. Each wait is bounded by a ten-second poll.
 */
package com.amazon.mShop.appflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aapi.client.ApiEndpoint;
import aapi.client.react.AmazonApiModule;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.appflow.assembly.AppAssembler;
import com.amazon.mShop.appflow.assembly.CardLayout;
import com.amazon.mShop.appflow.assembly.CardLayoutError;
import com.amazon.mShop.appflow.assembly.CardLayoutListener;
import com.amazon.mShop.appflow.assembly.Marker;
import com.amazon.mShop.appflow.assembly.data.AAPIException;
import com.amazon.mShop.appflow.assembly.reactNative.AppFlowAssemblerInstanceManager;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.NavigationListener;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * AppFlow from the running program: an AppFlow link opens the experience, whose data stream reads its
 * blueprint from the API server, here one on this machine that the client's endpoint setting points at; and the
 * typed API's React module brings a resource from that server to JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class AppFlowStartTest {

    /**
     * The resource type asked for and answered in the API module tests.
     */
    private static final String PRODUCT_TYPE = "product/v2";

    /**
     * Holds one entry per request, as "METHOD URI ACCEPT BODY". The server's threads fill it and
     * the tests poll it.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Maps a path to an answer. The answer's first line is its Content-Type and the rest is its
     * body.
     */
    private final Map<String, String> answers = new HashMap<>();
    private HttpServer server;

    @Before
    public void startTheApiServer() throws IOException {
        // Port 0 lets the system choose a free port. A backlog of 0 leaves the backlog at its
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // A request without an Accept header is logged with "null" in that place.
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("Accept") + " "
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // The lookup uses only the path, so a query string does not change the answer. An
            // unknown path gets a 404.
            final String answer = answers.get(exchange.getRequestURI().getPath());
            if (answer == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // Splits at the first newline, so "text/plain\nhi" gives the type text/plain and
                // the body "hi". The length is counted in UTF-8 bytes, not characters.
                final byte[] body = answer.substring(answer.indexOf('\n') + 1).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", answer.substring(0, answer.indexOf('\n')));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.setProperty(ApiEndpoint.ENDPOINT_PROPERTY,
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort());
    }

    @After
    public void stopTheApiServer() {
        // Cleared so the property does not outlive this test's server.
        System.clearProperty(ApiEndpoint.ENDPOINT_PROPERTY);
        server.stop(0);
    }

    /**
     * Starts the program with AppFlow on (its weblab at T2) and the storage service on its SharedPreferences
     * form (its migration weblab at T1): MMKV's native library, which the other form needs, is not on the JVM.
     */
    private static Application start() {
        final Application application = FirstScreen.start();
        // The weblab client that takes the treatments comes with the site's first session.
        CookieBridge.setCookie(application, true, "session-id", "000-0000000-0000000");
        RedstoneWeblabController.getInstance().lock("APPFLOW_ANDROID_490285", "T2");
        RedstoneWeblabController.getInstance().lock("MSHOP_ANDROID_MSS_MIGRATION_426349", "T1");
        return application;
    }

    /** A streamed answer: its content type on the first line, then its parts, each an entity of an identity. */
    private static String streamed(String type, String... parts) {
        // The first line is the multipart content type with the boundary "entity". The opening
        // "--entity" follows, and each part carries a 200 status line, its own type and a
        // Content-ID.
        final StringBuilder answer = new StringBuilder("multipart/vnd.com.amazon.api+json; type=\"" + type
                + "\"; boundary=\"entity\"\n--entity");
        // Parts come in pairs of type and data, and the Content-ID is the pair index. For example,
        // streamed("t", "a", "{}") yields one part with type a, Content-ID 0 and data {}. An odd
        // count fails at parts[i + 1].
        for (int i = 0; i < parts.length; i += 2) {
            answer.append("\r\n200 OK\r\nContent-Type: application/vnd.com.amazon.api+json; type=\"")
                    .append(parts[i]).append("\"\r\nContent-ID: ").append(i / 2).append("\r\n\r\n")
                    .append(parts[i + 1]).append("\r\n--entity");
        }
        // The trailing "--" after the last boundary ends the multipart body.
        return answer.append("--\r\n").toString();
    }

    /** A reference to the resource at the URL, whose entity of the type comes with the answer as the identity. */
    private static String promise(String url, String type, int identity) {
        // For example, promise("/x", "t", 1) gives
        // {"resource":{"url":"/x","promises":[{"type":"t","identity":1}]}}.
        return "{\"resource\":{\"url\":\"" + url + "\",\"promises\":[{\"type\":\"" + type + "\",\"identity\":"
                + identity + "}]}}";
    }

    /**
     * The SSNAP screen of the experience that the chrome's navigation listener shows, in the screen that renders
     * the navigation's fragments, or keeps for the next one to open if none is open.
     */
    private static SsnapFragmentImpl shownExperience(String experienceId) throws ReflectiveOperationException {
        // Reads two private static AtomicReference fields by reflection, the pending event first
        // and then the last consumed one.
        for (final String held : new String[] {"sPendingNavigationEvent", "sLastConsumedEvent"}) {
            final Field field = NavigationListener.class.getDeclaredField(held);
            field.setAccessible(true);
            final NavigationStateChangeEvent event = (NavigationStateChangeEvent) ((AtomicReference<?>) field.get(null)).get();
            // An empty reference, or a navigable that does not generate an SSNAP fragment, is
            // passed over.
            final Object shown = event == null ? null : event.getFinalNavigationState().getLocation().getNavigable();
            // newInstance is called a second time to get the fragment whose launch options are
            // checked.
            if (shown instanceof FragmentGenerator && ((FragmentGenerator) shown).newInstance() instanceof SsnapFragmentImpl) {
                final SsnapFragmentImpl screen = (SsnapFragmentImpl) ((FragmentGenerator) shown).newInstance();
                if (experienceId.equals(screen.getLaunchOptions().getString("experienceId"))) {
                    return screen;
                }
            }
        }
        // Neither event holds a screen of this experience.
        throw new AssertionError("The navigation shows no screen of " + experienceId);
    }

    @Test
    public void anAppFlowLinkOpensTheExperienceWhoseStreamReadsItsBlueprintFromTheServer() throws Exception {
        final Application application = start();
        final String node = "experiences.xa.blueprint.node/v1";
        final String instructions = "experiences.xa.blueprint.node-instructions/v2";
        final String input = "experiences.xa.blueprint.declarative-card-input/v1";
        // One streamed answer nests the whole chain. The layout promises node 1, the node promises
        // instructions 2, the instructions' declarative card promises input 3, and the input
        // brings arguments and dependencies.
        answers.put("/experiences/marketplaces/ATVPDKIKX0DER/xa/exp-1/blueprint/generate", streamed(
                "experiences.xa.blueprint/v1",
                "experiences.xa.blueprint/v1", "{\"layout\":" + promise("/experiences/xa/nodes/root", node, 1) + "}",
                node, "{\"id\":\"root\",\"children\":[],\"instructions\":"
                        + promise("/experiences/xa/instructions/root", instructions, 2) + "}",
                instructions, "{\"painterId\":\"card\",\"painter\":{\"declarativeCard\":{\"bundleURI\":"
                        + "\"http://localhost:8082/card.js\",\"jsModuleName\":\"Card\",\"input\":"
                        + promise("/experiences/xa/inputs/root", input, 3) + "}}}",
                input, "{\"arguments\":{\"title\":\"Hello\"},\"dependencies\":[\"cart\"]}"));

        // The id parameter picks the experience. The other query parameters are expected in the
        // request body as arguments, as the check on foo=bar shows.
        final RoutingRequest link = RoutingRequest.builder(application, RoutingRequest.RuleType.DEEPLINK)
                .withUri(Uri.parse("com.amazon.mobile.shopping://www.amazon.com/appflow-ingress?id=exp-1&foo=bar"))
                .build();
        assertTrue(ShopKitProvider.getService(NavigationService.class).route(link));
        // Runs the work that routing posted to the main looper before the navigation state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The chrome's navigation listener has the experience's SSNAP screen to show: in the screen that renders
        // the navigation's fragments, or in the next one to open if none is open.
        final SsnapFragmentImpl screen = shownExperience("exp-1");
        assertEquals("udx-app-experience-shell", screen.getLaunchFeatureName());

        // The first logged request must be the generate POST, with the blueprint type and nested
        // streaming in its Accept header.
        final String generate = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(generate);
        assertTrue(generate, generate.startsWith("POST /experiences/marketplaces/ATVPDKIKX0DER/xa/exp-1/blueprint/generate "
                + "application/vnd.com.amazon.api+json; type=\"experiences.xa.blueprint/v1\"; streaming=\"nested\" "));
        assertTrue(generate, generate.endsWith("{\"arguments\":{\"foo\":\"bar\"}}"));

        // The assembler of the screen's data stream hands on the root card, built from the streamed node,
        // instructions and input.
        final AppAssembler assembler =
                AppFlowAssemblerInstanceManager.INSTANCE.get(screen.getLaunchOptions().getString("dataStreamId"));
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        // Cards and card errors share one queue, so whichever comes first decides the check below.
        // Markers are ignored.
        assembler.setCardLayoutListener(new CardLayoutListener() {
            @Override public void onCardLayout(CardLayout layout) { events.add(layout); }
            @Override public void onCardLayoutError(CardLayoutError error) { events.add(error); }
            @Override public void onMarker(Marker marker) { }
        });
        final Object card = events.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(card), card instanceof CardLayout);
        final CardLayout root = (CardLayout) card;
        // The root card takes its traversal ID and id from the node, its painter URI from
        // bundleURI, and its arguments and dependencies from the streamed input.
        assertEquals("ROOT", root.getNativeTraversalID());
        assertEquals("root", root.getId());
        assertEquals("http://localhost:8082/card.js", root.getDeclarativeCard().getPainterURI());
        assertEquals("Hello", root.getDeclarativeCard().getArguments().get("title"));
        assertEquals("[cart]", root.getDeclarativeCard().getDependencies().toString());
    }

    @Test
    public void aNodeThatTheAnswerPromisesButDoesNotBringEndsInAnErrorOfItsCard() throws Exception {
        final Application application = start();
        // Only the layout part is sent. The node that it promises at /experiences/xa/nodes/lost
        // comes with no part.
        answers.put("/experiences/marketplaces/ATVPDKIKX0DER/xa/exp-2/blueprint/generate", streamed(
                "experiences.xa.blueprint/v1", "experiences.xa.blueprint/v1", "{\"layout\":"
                        + promise("/experiences/xa/nodes/lost", "experiences.xa.blueprint.node/v1", 1) + "}"));
        // Cleared so the size check counts only the assembler that this route makes.
        AppFlowAssemblerInstanceManager.INSTANCE.clear();

        assertTrue(ShopKitProvider.getService(NavigationService.class).route(RoutingRequest.builder(application,
                RoutingRequest.RuleType.DEEPLINK).withUri(Uri.parse(
                        "com.amazon.mobile.shopping://www.amazon.com/appflow-ingress?id=exp-2")).build()));
        // The route made the experience's screen, with the assembler of its data stream.
        assertEquals(1, AppFlowAssemblerInstanceManager.INSTANCE.size());
        final BlockingQueue<CardLayoutError> errors = new LinkedBlockingQueue<>();
        // Only one assembler exists, so the first value is it. Any card it hands on fails the
        // test.
        AppFlowAssemblerInstanceManager.INSTANCE.values().iterator().next()
                .setCardLayoutListener(new CardLayoutListener() {
                    @Override public void onCardLayout(CardLayout layout) { throw new AssertionError(layout); }
                    @Override public void onCardLayoutError(CardLayoutError error) { errors.add(error); }
                    @Override public void onMarker(Marker marker) { }
                });

        // At the answer's end the missing node comes as a failed entity, which has no node in it.
        final CardLayoutError error = errors.poll(10, TimeUnit.SECONDS);
        assertNotNull(error);
        // The error belongs to the root card. Its AAPIException carries a node whose details.path
        // names the missing resource.
        assertEquals("ROOT", error.getNativeTraversalID());
        assertTrue(String.valueOf(error), error.getThrowable() instanceof AAPIException);
        assertEquals("/experiences/xa/nodes/lost", ((AAPIException) error.getThrowable()).getNode()
                .get("details", "path").get().asString());
    }

    /** The typed API's module as SSNAP's React instances get it, from the shared-component packages registered. */
    private static AmazonApiModule registeredApiModule(Application application, BlockingQueue<ReadableMap> nextEvents)
            throws Exception {
        // Overrides getJSModule to hand back an emitter that queues the data of "onNext" events
        // and drops any other event name.
        final ReactApplicationContext context = new ReactApplicationContext(application) {
            @Override
            public <T> T getJSModule(Class<T> module) {
                return module.cast((DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) -> {
                    if ("onNext".equals(name)) {
                        nextEvents.add((ReadableMap) data);
                    }
                });
            }
        };
        AmazonApiModule module = null;
        // Instantiates the package of every shared-component extension and keeps the last
        // AmazonApiModule among their native modules.
        for (final ConfigurationElement element : RegistryFactory.getRegistry()
                .getConfigurationElementsFor("com.amazon.mobile.ssnap.components.api.shared-component")) {
            for (final NativeModule each : ((ReactPackage) element.createExecutableExtension("class"))
                    .createNativeModules(context)) {
                if (each instanceof AmazonApiModule) {
                    module = (AmazonApiModule) each;
                }
            }
        }
        assertNotNull(module);
        return module;
    }

    /** Asks the module for the resource's observable, as JavaScript does; returns the id that it resolves. */
    private static Object observe(AmazonApiModule module, String path) {
        final WritableMap request = Arguments.createMap();
        request.putString("path", path);
        request.putString("type", PRODUCT_TYPE);
        // A one-element array lets the anonymous Promise store the value. It is null if the
        // promise has not resolved by the time getObservable returns. Every reject fails the test.
        final Object[] resolved = new Object[1];
        module.getObservable(request, new Promise() {
            @Override public void resolve(Object value) { resolved[0] = value; }
            @Override public void reject(String code, String message) { throw new AssertionError(message); }
            @Override public void reject(String code, Throwable throwable) { throw new AssertionError(throwable); }
            @Override public void reject(String code, String message, Throwable t) { throw new AssertionError(t); }
            @Override public void reject(Throwable throwable) { throw new AssertionError(throwable); }
            @Override public void reject(String message) { throw new AssertionError(message); }
        });
        return resolved[0];
    }

    @Test
    public void theApiModuleBringsTheAnswerOfItsRequestToJavaScript() throws Exception {
        final Application application = start();
        answers.put("/api/products/B000000001", streamed(PRODUCT_TYPE, PRODUCT_TYPE, "{\"title\":\"A book\"}"));
        final BlockingQueue<ReadableMap> nextEvents = new LinkedBlockingQueue<>();
        final AmazonApiModule module = registeredApiModule(application, nextEvents);

        // The id that the observable resolves to is the path that was asked for.
        assertEquals("/api/products/B000000001", observe(module, "/api/products/B000000001"));
        final String sent = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(sent);
        // A resource read is a GET whose Accept header names the requested type.
        assertTrue(sent, sent.startsWith("GET /api/products/B000000001 application/vnd.com.amazon.api+json; type=\"product/v2\""));
        final ReadableMap next = nextEvents.poll(10, TimeUnit.SECONDS);
        assertNotNull(next);
        // Each onNext event carries the observable's id and the entity's type and raw data string.
        assertEquals("/api/products/B000000001", next.getString("id"));
        assertEquals(PRODUCT_TYPE, next.getMap("entity").getString("type"));
        assertEquals("{\"title\":\"A book\"}", next.getMap("entity").getString("data"));
    }

    @Test
    public void anEntityWithLineBreaksInItsDataReachesJavaScriptWhole() throws Exception {
        final Application application = start();
        // The entity's data holds a line break, and ends in a carriage return just before the boundary.
        final String data = "{\"title\":\r\n\"A book\"}\r";
        // The multipart parsing must keep the CRLF inside the data and the carriage return just
        // before the boundary's own CRLF.
        answers.put("/api/products/B000000003", streamed(PRODUCT_TYPE, PRODUCT_TYPE, data));
        final BlockingQueue<ReadableMap> nextEvents = new LinkedBlockingQueue<>();
        final AmazonApiModule module = registeredApiModule(application, nextEvents);

        observe(module, "/api/products/B000000003");
        final ReadableMap next = nextEvents.poll(10, TimeUnit.SECONDS);
        assertNotNull(next);
        assertEquals(PRODUCT_TYPE, next.getMap("entity").getString("type"));
        // The data arrives unchanged, including its trailing carriage return.
        assertEquals(data, next.getMap("entity").getString("data"));
    }

    @Test
    public void anAnswerThatIsNoApiEntityReachesJavaScriptAsAClientError() throws Exception {
        final Application application = start();
        final BlockingQueue<ReadableMap> nextEvents = new LinkedBlockingQueue<>();
        final AmazonApiModule module = registeredApiModule(application, nextEvents);

        // The server has no such product: its 404 carries no entity of the API.
        observe(module, "/api/products/B000000002");
        final ReadableMap next = nextEvents.poll(10, TimeUnit.SECONDS);
        assertNotNull(next);
        // The module turns a non-entity answer into a client.error/v1 entity whose data has
        // category INTERNAL_ERROR and names the 404 status.
        assertEquals("client.error/v1", next.getMap("entity").getString("type"));
        final String error = next.getMap("entity").getString("data");
        assertTrue(error, error.contains("\"category\":\"INTERNAL_ERROR\""));
        assertTrue(error, error.contains("Status code: 404"));
    }
}
