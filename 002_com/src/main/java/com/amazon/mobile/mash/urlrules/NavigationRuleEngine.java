/*
 * Rules sit in a copy-on-write list, so rules can be added while a request is being offered; each
 * pass iterates over a snapshot. Because the engine is itself a handler, it can serve as another
 * rule's handler.
 */
package com.amazon.mobile.mash.urlrules;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Offers a request to its rules in the order they were added; the first rule that handles it
 * ends the search.
 */
public class NavigationRuleEngine implements NavigationDelegate, NavigationRequestHandler {
    private final Context mContext;
    private final List<NavigationRule> mRules = new CopyOnWriteArrayList<>();

    public NavigationRuleEngine(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void add(NavigationRule rule) {
        mRules.add(rule);
    }

    public void addAll(Collection<NavigationRule> rules) {
        mRules.addAll(rules);
    }

    public List<NavigationRule> getRules() {
        // A copy, so changes to the returned list leave the engine's rules alone.
        return new ArrayList<>(mRules);
    }

    @Override
    public boolean handle(NavigationRequest request) {
        for (NavigationRule rule : mRules) {
            // A rule whose matcher matches but whose handler returns false does not stop the
            // search; later rules are still tried.
            if (rule.handle(request)) {
                return true;
            }
        }
        return false;
    }
}
