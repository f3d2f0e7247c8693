package com.amazon.mobile.mash.navigate;

import android.net.Uri;
import android.webkit.WebView;

import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageSender;
import com.amazon.mobile.mash.transition.ExistingView;
import com.amazon.mobile.mash.transition.FutureWebView;
import com.amazon.mobile.mash.transition.Navigator;
import com.amazon.mobile.mash.transition.ViewRegistry;
import com.amazon.mobile.mash.transition.ViewToken;

import org.json.JSONException;

/**
 * Navigator which is specific to FragmentStack. The algorithm here depends
 * upon the transitions conforming to FragmentStack behavior.
 */
public class FragmentStackNavigator implements Navigator {
    private final FragmentStack mStack;
    private final ViewRegistry mRegistry;

    /**
     * Default constructor.
     * @param stack The fragment stack associated with this navigator.
     * @param registry The view registry associated with this navigator.
     */
    public FragmentStackNavigator(FragmentStack stack, ViewRegistry registry) {
        mStack = stack;
        mRegistry = registry;
    }

    @Override
    public void open(MessageSender sender, MessageEvent event) throws JSONException {
        // Both views are registered before replying. The source is the current top fragment's web
        // view, and the destination is a web view for targetUrl that does not exist yet.
        Uri targetUri = event.getUri("targetUrl");
        ViewToken sourceToken = mRegistry.addView(getExistingWebView());
        ViewToken destToken = mRegistry.addView(new FutureWebView(targetUri));

        MessageEvent reply = event.reply();
        reply.put("sourceView", sourceToken.toString());
        reply.put("destinationView", destToken.toString());
        sender.send(reply);
    }

    @SuppressWarnings("unchecked")
    private ExistingView<WebView> getExistingWebView() {
        // Assumes the top of the stack is a MASHWebFragment; any other fragment type throws
        // ClassCastException.
        MASHWebFragment fragment = (MASHWebFragment) mStack.peekFragment();
        WebView webView = fragment.getWebView();
        return new ExistingView<WebView>(webView);
    }
}
