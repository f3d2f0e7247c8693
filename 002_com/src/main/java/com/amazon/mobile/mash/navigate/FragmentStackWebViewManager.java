package com.amazon.mobile.mash.navigate;

import android.webkit.WebView;

import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageSender;
import com.amazon.mobile.mash.transition.ExistingView;
import com.amazon.mobile.mash.transition.ViewRegistry;
import com.amazon.mobile.mash.transition.ViewToken;
import com.amazon.mobile.mash.transition.WebViewManager;

import org.json.JSONException;

/**
 * Implementation of WebViewManager which tracks the FragmentStack.
 */
public class FragmentStackWebViewManager implements WebViewManager {
    private final FragmentStack mStack;
    private final ViewRegistry mRegistry;

    /**
     * Default constructor.
     * @param stack The fragment stack associated with this view manager.
     * @param registry The view registry associated with this view manager.
     */
    public FragmentStackWebViewManager(FragmentStack stack, ViewRegistry registry) {
        mStack = stack;
        mRegistry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getCurrentView(MessageSender sender, MessageEvent event) throws JSONException {
        // The top fragment must be a MASHWebFragment. Its web view is registered and the token is
        // replied under "id".
        MASHWebFragment fragment = (MASHWebFragment) mStack.peekFragment();
        WebView webView = fragment.getWebView();
        ViewToken viewToken = mRegistry.addView(new ExistingView<WebView>(webView));

        MessageEvent reply = event.reply();
        reply.put("id", viewToken.toString());
        sender.send(reply);
    }
}
