package aapi.client.core;

import aapi.client.CustomerContextOverrides;
import aapi.client.StreamingLevel;
import aapi.client.http.HttpInterceptor;

import com.amazon.unl.UNLInterceptor;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.reactivestreams.Subscriber;

/**
 * A request of a resource; each change gives a new request, and executing sends it.
 */
public interface Request<T> {

    /**
     * Sends the request.
     *
     * @return the requested entity; it fails when the request does
     */
    CompletableFuture<T> execute();

    /** A request of one resource. */
    interface Single<T> extends Request<T> {

        /** Asks for the resources that the entity promises to come as parts of the same answer. */
        Single<T> enableStreaming(StreamingLevel level);

        Single<T> addInterceptor(HttpInterceptor interceptor);

        Single<T> addUNLInterceptor(UNLInterceptor interceptor);

        /** The fields that the answer is to expand. */
        Single<T> include(Collection<String> inclusions);

        Single<T> withExperiments(Set<String> experiments);

        Single<T> withCustomerContextOverrides(CustomerContextOverrides customerContextOverrides);

        /**
         * Sends the request: the subscriber gets each entity of the answer as it arrives, the requested one and
         * those streamed with it, then the answer's end or its failure.
         */
        void execute(Subscriber<T> subscriber);
    }

    /** A request of several resources in one call. */
    interface Batch<T> extends Request<T> {
    }
}
