/*
 * Serves view lookups from the hidden transition page. Any findViewByTag request is answered with
 * a registry token for the helper's floating animation view, whatever tag was asked for.
 * Transitions come from a factory that returns null for every type, and createTransitionManager
 * builds a SearchTransitionManager that shares this registry and helper.
 */
package com.amazon.mShop.search;

import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageSender;
import com.amazon.mobile.mash.transition.AbsViewManager;
import com.amazon.mobile.mash.transition.ExistingView;
import com.amazon.mobile.mash.transition.FutureView;
import com.amazon.mobile.mash.transition.Transition;
import com.amazon.mobile.mash.transition.TransitionFactory;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.mobile.mash.transition.TransitionType;
import com.amazon.mobile.mash.transition.ViewRegistry;
import com.amazon.mobile.mash.transition.ViewToken;

import org.json.JSONException;

public class SearchViewManager extends AbsViewManager {

    private SearchTransitionHelper mSearchTransitionHelper;

    public SearchViewManager(SearchTransitionHelper transitionHelper, ViewRegistry registry) {
        super(registry);
        mSearchTransitionHelper = transitionHelper;
    }

    @Override
    public void findViewByTag(MessageSender sender, MessageEvent request) throws JSONException {
        // Each request registers the animation view again, so repeated lookups add new registry
        // entries with new tokens.
        FutureView view = new ExistingView<>(mSearchTransitionHelper.getAnimationView());
        ViewToken viewToken = mRegistry.addView(view);

        MessageEvent response = request.reply();
        // The reply carries the token string under "id", so the page can refer to the floating
        // view in later messages.
        response.put("id", viewToken.toString());
        sender.send(response);
    }

    @Override
    protected TransitionFactory getTransitionFactory() {
        return new TransitionFactory() {

            @Override
            public Transition newInstance(TransitionType type) {
                // Returns null for every transition type.
                return null;
            }
        };
    }

    @Override
    protected TransitionManager createTransitionManager() {
        return new SearchTransitionManager(mRegistry, mSearchTransitionHelper);
    }
}
