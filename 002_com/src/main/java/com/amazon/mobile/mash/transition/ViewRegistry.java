package com.amazon.mobile.mash.transition;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the views of a transition tokens that pages can name, and finds a view by its token.
 */
public class ViewRegistry {
    private final Map<ViewToken, FutureView> mViews = new HashMap<>();
    private int mNextId;

    public synchronized ViewToken addView(FutureView view) {
        ViewToken token = ViewToken.create("view-" + (++mNextId));
        mViews.put(token, view);
        return token;
    }

    /**
     * Null for a token this registry did not give out.
     */
    public synchronized FutureView findViewById(ViewToken token) {
        return mViews.get(token);
    }
}
