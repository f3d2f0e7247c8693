/*
 * Executes an Operation through AmazonApiClient: createUntypedRequest maps the operation's fields
 * into an UntypedRequest, and execute builds a nested-streaming call on the account's session,
 * attaching a per-account auth interceptor and the operation's extras as headers. Auth
 * interceptors are cached in a static map shared by all instances, while each instance owns its
 * own client. Exceptions thrown while building or starting the call surface as
 * UndeliverableException.
 */
package com.amazon.appflow.datastream.providers;

import aapi.client.AmazonApiClient;
import aapi.client.CustomerContextOverrides;
import aapi.client.StreamingLevel;
import aapi.client.auth.MobileAuthInterceptor;
import aapi.client.core.untyped.Entity;
import aapi.client.core.untyped.UntypedRequest;
import aapi.client.http.Http;
import aapi.client.impl.Unsafe;
import aapi.client.impl.UntypedResource;
import aapi.client.metrics.RequestMetricsRecorderFactory;

import androidx.annotation.Keep;

import com.amazon.appflow.datastream.api.Operation;
import com.amazon.appflow.datastream.api.ResourceProvider;
import com.amazon.appflow.datastream.api.UndeliverableException;
import com.amazon.appflow.datastream.utils.ThreadUtils;
import com.amazon.mShop.aapi.integration.SessionManager;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * An AAPI implementation of a ResourceProvider.
 *
 */
@Keep
public class AAPIResourceProvider implements ResourceProvider {
    /**
     * Holds one interceptor per account id, created on first use and kept for the process
     * lifetime, since nothing here removes entries; ConcurrentHashMap rejects a null account id
     * with NullPointerException.
     */
    private static final ConcurrentMap<String, MobileAuthInterceptor> authInterceptorMap = new ConcurrentHashMap<>();

    /**
     * Built once per provider instance; allowMultipleClients lets it coexist with other clients,
     * and asynchronous work uses ThreadUtils.asyncExecutor.
     */
    private final AmazonApiClient client =
            AmazonApiClient.builder()
                    .contractRepository(Unsafe.repository())
                    .asyncExecutor(ThreadUtils.asyncExecutor)
                    .metricsRecorderFactory(new RequestMetricsRecorderFactory())
                    .allowMultipleClients()
                    .buildMobileClient();

    @Override
    public CompletableFuture<Entity> execute(Operation operation, String accountId) throws UndeliverableException {
        // Any exception thrown while mapping or starting the request, including a method name with
        // no matching verb, is wrapped; failures the returned future reports later are not caught
        // here.
        try {
            UntypedRequest request = createUntypedRequest(operation);
            CustomerContextOverrides customerContextOverrides = CustomerContextOverrides.builder()
                    .extraHeaders(request.extras())
                    .build();
            // Path, accepted entity type, content type and body all come from the request built
            // above, and the session is chosen by account id.
            return client.api(SessionManager.getInstance(accountId).getSession())
                    .of(UntypedResource::new, "/")
                    .verb(request.verb())
                    .forResource(request.path(), request.acceptEntityType(), request.contentType(), request.body())
                    .enableStreaming(StreamingLevel.NESTED)
                    .addUNLInterceptor(getMobileAuthInterceptor(accountId))
                    .include(request.inclusions())
                    .withExperiments(request.experiments())
                    .withCustomerContextOverrides(customerContextOverrides)
                    .execute();
        } catch (Exception e) {
            throw new UndeliverableException(e);
        }
    }

    private UntypedRequest createUntypedRequest(Operation operation) {
        // ResourceAccessMethod constant names must match Http.Verb names. If one does not, valueOf
        // throws, and the caller sees an UndeliverableException.
        Http.Verb httpVerb = Http.Verb.valueOf(operation.method().name());
        return UntypedRequest.builder()
                .path(operation.path())
                .acceptEntityType(operation.type())
                .verb(httpVerb)
                .inclusions(operation.inclusions())
                .body(operation.content())
                .contentType(operation.contentType())
                .experiments(operation.experiments())
                .extras(operation.extras())
                .build();
    }

    /**
     * Check-then-putIfAbsent: if two threads miss at once, both build an interceptor, but both
     * return the one stored first, so each account id maps to a single shared instance.
     */
    private MobileAuthInterceptor getMobileAuthInterceptor(String accountId) {
        MobileAuthInterceptor interceptor = authInterceptorMap.get(accountId);
        if (interceptor == null) {
            interceptor = new MobileAuthInterceptor(accountId);
            MobileAuthInterceptor concurrentInterceptor = authInterceptorMap.putIfAbsent(accountId, interceptor);
            if (concurrentInterceptor != null) {
                interceptor = concurrentInterceptor;
            }
        }
        return interceptor;
    }
}
