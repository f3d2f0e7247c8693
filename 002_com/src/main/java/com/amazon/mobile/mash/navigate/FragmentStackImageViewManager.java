package com.amazon.mobile.mash.navigate;

import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageSender;
import com.amazon.mobile.mash.transition.ExistingFloatingImageView;
import com.amazon.mobile.mash.transition.FloatingImageView;
import com.amazon.mobile.mash.transition.FutureView;
import com.amazon.mobile.mash.transition.ImageViewManager;
import com.amazon.mobile.mash.transition.ViewRegistry;
import com.amazon.mobile.mash.transition.ViewToken;

import org.json.JSONException;

/**
 * Implementation of ImageViewManager which tracks the FragmentStack.
 */
public class FragmentStackImageViewManager implements ImageViewManager {
    private final FragmentStack mStack;
    private final ViewRegistry mRegistry;

    /**
     * Default constructor.
     * @param stack The fragment stack associated with this view manager.
     * @param registry The view registry associated with this view manager.
     */
    public FragmentStackImageViewManager(FragmentStack stack, ViewRegistry registry) {
        mStack = stack;
        mRegistry = registry;
    }

    @Override
    public void create(MessageSender sender, MessageEvent event) throws JSONException {
        // Registers the stack's next animation image view and replies with its token under "id",
        // so the sender can refer to that view in later messages.
        FloatingImageView image = mStack.prepareNextAnimationView();
        FutureView futureView = new ExistingFloatingImageView(image, event);
        ViewToken token = mRegistry.addView(futureView);

        MessageEvent reply = event.reply();
        reply.put("id", token.toString());
        sender.send(reply);
    }
}
