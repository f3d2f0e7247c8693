/*
 * Configuring and sending are split: each configuring method returns a new request over what the
 * builder returns, and only execute turns the builder into a context and sends it through the
 * client's chain.
 */
package aapi.client.impl;

import aapi.client.CustomerContextOverrides;
import aapi.client.StreamingLevel;
import aapi.client.core.Request;
import aapi.client.http.HttpInterceptor;

import com.amazon.unl.UNLInterceptor;

import java.util.Collection;
import java.util.Set;

import org.reactivestreams.Subscriber;

/**
 * A request of one resource; each change adds a step to a copy of its builder.
 */
class SingleRequest<T> extends AbstractRequest<T> implements Request.Single<T> {

    SingleRequest(RequestContext.Builder builder) {
        super(builder);
    }

    @Override
    public Single<T> enableStreaming(StreamingLevel level) {
        return new SingleRequest<>(builder.streamingLevel(level));
    }

    @Override
    public Single<T> addInterceptor(HttpInterceptor interceptor) {
        return new SingleRequest<>(builder.addInterceptor(interceptor));
    }

    @Override
    public Single<T> addUNLInterceptor(UNLInterceptor interceptor) {
        return new SingleRequest<>(builder.addUNLInterceptor(interceptor));
    }

    @Override
    public Single<T> include(Collection<String> inclusions) {
        return new SingleRequest<>(builder.include(inclusions));
    }

    @Override
    public Single<T> withExperiments(Set<String> experiments) {
        return new SingleRequest<>(builder.experiments(experiments));
    }

    @Override
    public Single<T> withCustomerContextOverrides(CustomerContextOverrides customerContextOverrides) {
        return new SingleRequest<>(builder.customerContextOverrides(customerContextOverrides));
    }

    /**
     * Streams the answer's entities to the subscriber instead of returning a future of the
     * requested one.
     */
    @Override
    public void execute(Subscriber<T> subscriber) {
        final RequestContext context = requestContext();
        // The subscriber is added before the request is sent, so entities that complete early
        // still reach it; its demand is ignored, and it is removed when it cancels.
        context.completableEntities().subscribe(subscriber);
        // Throws IllegalStateException when the globals belong to no client.
        context.globals().requestExecutionChain().execute(context);
    }
}
