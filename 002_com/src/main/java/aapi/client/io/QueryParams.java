package aapi.client.io;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

/**
 * The query parameters that a request entity adds to its URL.
 */
public final class QueryParams {

    private QueryParams() {
    }

    public static final class Builder {
        private final ListMultimap<String, String> params = LinkedListMultimap.create();

        public ListMultimap<String, String> build() {
            return LinkedListMultimap.create(params);
        }
    }
}
