package com.amazon.mShop.net;

import java.net.URI;

/**
 * Decides which requests may go out while networking is restricted.
 */
public interface NetworkAccessPolicy {

    /** Lets every request out. */
    NetworkAccessPolicy ALLOW_ALL = new NetworkAccessPolicy() {
        @Override
        public boolean isNetworkingAllowed(final URI uri) {
            return true;
        }
    };

    boolean isNetworkingAllowed(URI uri);
}
