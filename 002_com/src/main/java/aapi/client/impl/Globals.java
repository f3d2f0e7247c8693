package aapi.client.impl;

import aapi.client.ApiEndpoint;
import aapi.client.spi.ContractRepository;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;
import java.util.ServiceLoader;
import java.util.function.Function;

/**
 * What every request of one client shares: the contract, the user agent of each endpoint and the chain that
 * sends the requests.
 */
public final class Globals implements Closeable {

    private final ContractRepository contractRepository;
    private final Function<ApiEndpoint, String> userAgent;
    private volatile RouteParser routeParser;
    private volatile RequestExecutionChain requestExecutionChain;

    Globals(ContractRepository contractRepository, Function<ApiEndpoint, String> userAgent) {
        this.contractRepository = Objects.requireNonNull(contractRepository);
        this.userAgent = Objects.requireNonNull(userAgent);
    }

    /**
     * Globals of the contract that {@link ServiceLoader} finds, or of none, with the given user agent; they
     * have no chain, so their requests can be built but not sent.
     */
    static Globals fromServiceLoader(String userAgent) {
        final Iterator<ContractRepository> found = ServiceLoader.load(ContractRepository.class).iterator();
        return new Globals(found.hasNext() ? found.next() : ContractRepositoryImpl.INSTANCE, endpoint -> userAgent);
    }

    void setRequestExecutionChain(RequestExecutionChain requestExecutionChain) {
        this.requestExecutionChain = Objects.requireNonNull(requestExecutionChain);
    }

    RequestExecutionChain requestExecutionChain() {
        if (requestExecutionChain == null) {
            throw new IllegalStateException("These globals send no requests: they belong to no client");
        }
        return requestExecutionChain;
    }

    ContractRepository contractRepository() {
        return contractRepository;
    }

    ContractRepository.Exceptions exceptions() {
        return contractRepository.exceptions();
    }

    Function<ApiEndpoint, String> userAgent() {
        return userAgent;
    }

    RouteParser routeParser() {
        if (routeParser == null) {
            routeParser = new RouteParser(contractRepository.resources());
        }
        return routeParser;
    }

    @Override
    public void close() throws IOException {
        if (requestExecutionChain != null) {
            requestExecutionChain.close();
        }
    }
}
