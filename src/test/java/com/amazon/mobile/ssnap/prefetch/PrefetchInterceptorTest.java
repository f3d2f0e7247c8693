/*
 * Checks that a request added to OngoingRequests is fetched ahead with its own client, and that
 * PrefetchInterceptor then answers the first later request its predicate accepts with that
 * response, while other requests and later matches go on down the chain. Both clients answer from
 * an interceptor that returns fixed text, so the body tells which client served each call.
 */
package com.amazon.mobile.ssnap.prefetch;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.common.base.Predicate;
import com.google.common.base.Suppliers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefetchInterceptorTest {

    /** Answers every request with the given text, in place of the network. */
    private static Interceptor server(final String text) {
        // The interceptor never calls proceed, so no connection is made; the null media type
        // leaves the body without a content type.
        return chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(text, null)).build();
    }

    private static String fetch(OkHttpClient client, String url) throws Exception {
        // try-with-resources closes the response once its body has been read.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void aPrefetchedResponseAnswersTheFirstMatchingRequestOnly() throws Exception {
        final OngoingRequests ongoing = new OngoingRequests(
                Suppliers.ofInstance(new OkHttpClient.Builder().addInterceptor(server("prefetched")).build()),
                Settings.DEFAULT);
        // Matches on the path alone, so the query string of the prefetch does not matter.
        final Predicate<Request> deals = request -> request.url().encodedPath().equals("/deals");
        ongoing.add(new Request.Builder().url("https://api.example.com/deals?page=1").build(), deals);

        // Interceptors run in the order added: the prefetch interceptor can answer before the
        // fixed "network" interceptor is reached.
        final OkHttpClient featureClient = new OkHttpClient.Builder()
                .addInterceptor(new PrefetchInterceptor(ongoing))
                .addInterceptor(server("network"))
                .build();

        // A different path is not matched, so it goes down the chain.
        assertEquals("network", fetch(featureClient, "https://api.example.com/cart"));
        // The first /deals call is served by the prefetch even though it lacks the page=1 query.
        assertEquals("prefetched", fetch(featureClient, "https://api.example.com/deals"));
        // The prefetched response is used up, so the second matching call reaches the chain.
        assertEquals("network", fetch(featureClient, "https://api.example.com/deals"));
    }
}
