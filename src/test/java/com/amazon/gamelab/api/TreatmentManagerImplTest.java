/*
 * Exercises TreatmentManagerImpl against a local HTTP server that plays the treatments endpoint.
 * Each request's JSON body and two headers are recorded, and every reply allocates exp1 to group
 * T1 with factor speed=3 and an expiry one hour ahead. The tests check that an experiment absent
 * from the reply gets a default treatment, that a request carries a signature header but no
 * private_key header, that a second call asks only for experiments not yet cached, that a
 * non-ASCII name survives the round trip, and that the SQL cache stores a treatment without
 * factors.
 */
package com.amazon.gamelab.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Treatments asked of the experiment service (a loopback server here), then served from the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TreatmentManagerImplTest {
    /**
     * The handler appends one entry to each list per request, so index i in all three lists
     * belongs to the i-th request; the test reads them only after each blocking call returns.
     */
    private HttpServer server;
    private final List<JSONObject> bodies = new ArrayList<JSONObject>();
    private final List<String> signatures = new ArrayList<String>();
    private final List<String> keys = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/1.0/applications/app/treatments", exchange -> {
            try {
                // JSONException is checked and HttpHandler.handle may throw only IOException, so
                // it is wrapped in an unchecked exception.
                bodies.add(new JSONObject(read(exchange.getRequestBody())));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            signatures.add(exchange.getRequestHeaders().getFirst("x-amzn-Request-Signature"));
            keys.add(exchange.getRequestHeaders().getFirst("private_key"));
            // The expiry lies an hour ahead, so the cached exp1 is still valid when the second
            // call in the same test reads it.
            long expires = System.currentTimeMillis() + 3600000L;
            // The reply never names exp2, so exp2 is not allocated by the service.
            byte[] bytes = ("{\"treatments\":[{\"experimentName\":\"exp1\",\"treatmentGroup\":\"T1\",\"treatmentId\":5,\"experimentId\":7,"
                    + "\"expirationDate\":" + expires + ",\"factors\":{\"speed\":\"3\"}}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void allocatesFromTheServiceThenFromTheCache() throws Exception {
        // The template keeps %s, which the manager fills with the application key "app" to reach
        // the context path registered above.
        TreatmentManagerImpl manager = new TreatmentManagerImpl(RuntimeEnvironment.getApplication(), "app", "secret",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/1.0/applications/%s/treatments");

        TreatmentCommandHandle first = manager.allocateAndRecordTreatments(null, "exp1", "exp2");
        Treatment allocated = first.getTreatment("exp1");
        assertEquals("T1", allocated.getTreatmentGroup());
        assertEquals(3, allocated.getInt("speed", 0));
        // exp2 was asked for but not returned, so it falls back to a default treatment.
        assertTrue(first.getTreatment("exp2").isDefaultTreatment());
        assertNotNull(signatures.get(0));
        // The "secret" given to the constructor does not travel as a private_key header; only a
        // signature header is present.
        assertNull(keys.get(0));
        assertEquals(manager.getUniqueId(), bodies.get(0).getString("uniqueId"));

        TreatmentCommandHandle second = manager.allocateAndRecordTreatments(null, "exp1", "exp2");
        assertEquals("T1", second.getTreatment("exp1").getTreatmentGroup());
        // The second call still makes a request, but its body lists only exp2, because exp1 is
        // served from the cache.
        assertEquals(2, bodies.size());
        String askedAgain = bodies.get(1).getJSONArray("experimentNames").toString();
        assertFalse(askedAgain.contains("exp1"));
        assertTrue(askedAgain.contains("exp2"));
    }

    @Test
    public void anExperimentNameWithAnAccentReachesTheServiceIntact() throws Exception {
        TreatmentManagerImpl manager = new TreatmentManagerImpl(RuntimeEnvironment.getApplication(), "app", "secret",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/1.0/applications/%s/treatments");

        // The name holds U+00E9; read() decodes the body as UTF-8, so a body sent in another
        // encoding would not compare equal.
        manager.allocateAndRecordTreatments(null, "caf\u00e9").getTreatment("caf\u00e9");
        assertEquals("caf\u00e9", bodies.get(0).getJSONArray("experimentNames").getString(0));
    }

    @Test
    public void aTreatmentWithoutFactorsComesBackFromTheCache() {
        Treatment treatment = new Treatment();
        treatment.setExperimentName("noFactors");
        treatment.setApplicationKey("app");
        treatment.setTreatmentId(1L);
        treatment.setExperimentId(2L);
        treatment.setTreatmentGroup("C");
        treatment.setUniqueId("u");
        treatment.setExpirationDate(new Date(System.currentTimeMillis() + 3600000L));
        // open() returns the cache itself, which allows the chained call.
        SqlTreatmentCache cache = new SqlTreatmentCache(RuntimeEnvironment.getApplication()).open();

        assertTrue(cache.put(treatment));
        // get takes a set of experiment names and returns a map keyed by name; the stored
        // treatment must come back even with no factors set.
        assertTrue(cache.get(Collections.singleton("noFactors")).containsKey("noFactors"));
    }

    /**
     * A single read may return only part of the body, so the loop copies chunks until read returns
     * -1 at end of stream.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
