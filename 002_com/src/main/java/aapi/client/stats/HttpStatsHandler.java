package aapi.client.stats;

/**
 * Receives the statistics of each HTTP call that passes an {@link HttpStatsInterceptor}.
 */
public interface HttpStatsHandler {
    void handle(HttpStats stats);
}
