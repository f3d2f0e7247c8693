/*
 * Builds requests aimed at a local port that nothing listens on and runs them through a
 * default-built client. The handler records failures and throws on success. Each test expects
 * exactly one AmazonAPIException. The first also checks how the URL path is put together; the
 * second builds the request without a session id.
 */
package aapi.client.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import aapi.client.mobile.framework.AmazonAPIRequestBuilder;
import aapi.client.mobile.framework.exception.AmazonAPIException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmazonAPIBaseClientTest {

    @Test
    public void aServerThatCannotBeReachedEndsInTheHandlersFailure() throws Exception {
        // Each test gets its own free port, so the two tests never share a port.
        final int closedPort = closedPort();
        final AmazonAPIRequest request = AmazonAPIRequestBuilder.instance()
                .context(RuntimeEnvironment.getApplication())
                .serviceUrl("https://localhost:" + closedPort + "/api")
                .marketplaceId("ATVPDKIKX0DER")
                .locale(Locale.US)
                .versionStr("24.1.0.100")
                .sessionId("000-0000000-0000000")
                .requestType("cart.count/v1")
                .addExtraEncodedPath("cart/count")
                .build();
        // The path joins the service URL's "/api", "marketplaces/" with the marketplace id, and
        // the extra encoded path "cart/count".
        assertEquals("/api/marketplaces/ATVPDKIKX0DER/cart/count", request.getUrl().getPath());

        final List<Exception> failures = failuresOf(request);
        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof AmazonAPIException);
    }

    @Test
    public void aRequestBeforeAnySessionIsSignedAndEndsInTheHandler() throws Exception {
        final int closedPort = closedPort();
        // No session cookie exists yet, so the request carries no session id.
        final AmazonAPIRequest request = AmazonAPIRequestBuilder.instance()
                .context(RuntimeEnvironment.getApplication())
                .serviceUrl("https://localhost:" + closedPort + "/api")
                .marketplaceId("ATVPDKIKX0DER")
                .locale(Locale.US)
                .versionStr("24.1.0.100")
                .requestType("cart.count/v1")
                .build();

        final List<Exception> failures = failuresOf(request);
        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof AmazonAPIException);
    }

    /**
     * Binding port 0 makes the system pick a free port, and closing the socket when the try block
     * ends frees it, so connections to it are refused unless another process takes it in the
     * meantime.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The list is returned as soon as execute returns, so the callers' size check of one holds
     * only if execute calls the handler before it returns.
     */
    private static List<Exception> failuresOf(final AmazonAPIRequest request) {
        final List<Exception> failures = new ArrayList<>();
        AmazonAPIBaseClient.builder().build().execute(request, new AmazonAPIResponseHandler() {
            @Override
            public void success(final AmazonAPIRequest request, final JSONObject result) {
                // Passing the result to the error puts the JSON that came back into the failure
                // message.
                throw new AssertionError(result);
            }

            @Override
            public void failure(final AmazonAPIRequest request, final Exception error) {
                failures.add(error);
            }
        });
        return failures;
    }
}
