/*
 * Exposes views of a FragmentStack to message requests. findViewByTag registers the stack's
 * animation view in the shared registry and replies with its token as "id". The reply always
 * refers to that one view. Building a transition manager and supplying the transition factory both
 * go through the same stack.
 */
package com.amazon.mobile.mash.navigate;

import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageSender;
import com.amazon.mobile.mash.transition.AbsViewManager;
import com.amazon.mobile.mash.transition.ExistingFloatingImageView;
import com.amazon.mobile.mash.transition.FloatingImageView;
import com.amazon.mobile.mash.transition.FutureView;
import com.amazon.mobile.mash.transition.TransitionFactory;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.mobile.mash.transition.ViewRegistry;
import com.amazon.mobile.mash.transition.ViewToken;

import org.json.JSONException;

/**
 * Implementation of ViewManager which tracks the FragmentStack.
 */
public class FragmentStackViewManager extends AbsViewManager {
    private final FragmentStack mStack;

    /**
     * Default constructor.
     * @param stack The fragment stack associated with this view manager.
     * @param registry The view registry associated with this view manager.
     */
    public FragmentStackViewManager(FragmentStack stack, ViewRegistry registry) {
        super(registry);
        mStack = stack;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void findViewByTag(MessageSender sender, MessageEvent event) throws JSONException {
        FloatingImageView image = mStack.getAnimationView();
        FutureView futureView = new ExistingFloatingImageView(image);
        ViewToken token = mRegistry.addView(futureView);

        // The reply is built from the incoming event, so the sender can pair it with its request.
        MessageEvent reply = event.reply();
        reply.put("id", token.toString());
        sender.send(reply);
    }

    /**
     * @see {@link AbsViewManager#createTransitionManager()}
     */
    @Override
    protected TransitionManager createTransitionManager() {
        // Each call makes a new manager bound to this registry and stack.
        return new FragmentStackTransitionManager(mRegistry, mStack);
    }

    /**
     * @see {@link AbsViewManager#getTransitionFactory}
     */
    @Override
    protected TransitionFactory getTransitionFactory() {
        // The stack itself serves as the transition factory.
        return mStack;
    }
}
