package com.amazon.mShop.web;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.ui.OnScrollChangeListenerCompat;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.platform.service.ShopKitProvider;

import org.apache.cordova.CordovaInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shopping app's web view: a web framework view with the app's web settings, that tells any
 * number of listeners when it scrolls and remembers whether its last request was intercepted.
 */
public class MShopWebView extends MASHWebView {

    /**
     * What a new web view needs from its owner.
     */
    public interface Dependencies {
        MShopMASHService mashService();
    }

    private final List<OnScrollChangeListenerCompat> mScrollListeners = new CopyOnWriteArrayList<>();
    private boolean mIsRequestIntercepted;
    private String mInteractionCallbackId;

    public MShopWebView(Context context) {
        super(context);
    }

    public MShopWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A web view bound to Cordova, with the app's settings, taking the app's services from ShopKit.
     */
    public static MShopWebView newInstance(Context context, CordovaInterface cordova) {
        return newInstance(context, cordova, null);
    }

    /**
     * A web view bound to Cordova with the app's plug-ins and web settings, and its pages' bridge to
     * the plug-ins; without dependencies the app's services come from ShopKit.
     */
    public static MShopWebView newInstance(Context context, CordovaInterface cordova, Dependencies dependencies) {
        final MShopMASHService mashService = dependencies != null
                ? dependencies.mashService() : ShopKitProvider.getService(MShopMASHService.class);
        final MShopWebView webView = new MShopWebView(context);
        webView.init(cordova, mashService);
        mashService.setWebViewSettings(webView);
        webView.enableCoreBridge();
        return webView;
    }

    public void setOnScrollChangeListenerCompat(OnScrollChangeListenerCompat listener) {
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    public void removeOnScrollChangeListenerCompat(OnScrollChangeListenerCompat listener) {
        mScrollListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        for (OnScrollChangeListenerCompat listener : mScrollListeners) {
            listener.onScrollChange(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    /**
     * Whether a native handler took over the last URL this view was asked to load, leaving the
     * page as it was.
     */
    public boolean isRequestIntercepted() {
        return mIsRequestIntercepted;
    }

    public void setIsRequestIntercepted(boolean isRequestIntercepted) {
        mIsRequestIntercepted = isRequestIntercepted;
    }

    /**
     * The page's callback that hears of the user's interactions, if the page registered one.
     */
    public String getInteractionCallbackId() {
        return mInteractionCallbackId;
    }

    public void setInteractionCallbackId(String interactionCallbackId) {
        mInteractionCallbackId = interactionCallbackId;
    }
}
