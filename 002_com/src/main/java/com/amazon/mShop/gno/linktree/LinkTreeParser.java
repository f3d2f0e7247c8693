package com.amazon.mShop.gno.linktree;

import java.io.IOException;

public class LinkTreeParser {

    /**
     * Currently returns no tree.
     * @return always null
     * @throws IOException
     */
    public LinkTreeNavMenuNode parseNavMenuJson() throws IOException {
        // Reads no JSON, so callers always get null and never an IOException.
        return null;
    }
}
