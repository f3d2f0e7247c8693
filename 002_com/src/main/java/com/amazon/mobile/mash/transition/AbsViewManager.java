package com.amazon.mobile.mash.transition;

import android.content.Intent;

import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.jungo.Contract;
import com.amazon.mobile.mash.jungo.Implements;
import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageSender;

import org.json.JSONException;

/**
 * The views contract of a screen: it finds the screen's views for a page and runs the transitions
 * that the page describes between them.
 */
@Implements("com.amazon.mash.view")
public abstract class AbsViewManager implements Contract {
    protected final ViewRegistry mRegistry;

    protected AbsViewManager(ViewRegistry registry) {
        mRegistry = registry;
    }

    /**
     * Registers the view that the message names and answers with its token under "id".
     */
    public abstract void findViewByTag(MessageSender sender, MessageEvent event) throws JSONException;

    protected abstract TransitionFactory getTransitionFactory();

    protected abstract TransitionManager createTransitionManager();

    /**
     * Runs the transition of the message's "transition" data; with a "targetUrl" it ends in the
     * navigation to that page, in this screen's stack or in an activity of its own. The answer
     * tells the page that it started.
     */
    public void transition(MessageSender sender, MessageEvent event) throws JSONException {
        TransitionManager manager = createTransitionManager();
        manager.mRootTransition = TransitionParser.parse(getTransitionFactory(), event.getData().get("transition"));
        if (event.getData().has("targetUrl")) {
            NavigationParameters parameters = NavigationParameters.get(event.getUri("targetUrl"));
            Intent intent = manager.resolveNavigationRequest(parameters);
            TransitionController controller = intent != null
                    ? new StartActivityController(intent) : new PushFragmentController(parameters);
            controller.run(manager);
        } else {
            manager.startAnimations();
        }
        sender.send(event.reply());
    }
}
