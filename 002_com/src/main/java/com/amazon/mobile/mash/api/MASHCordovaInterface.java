package com.amazon.mobile.mash.api;

import android.app.Activity;
import android.content.Intent;

import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.navigate.FragmentStateHandler;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.mobile.mash.transition.TransitionFactory;
import com.amazon.mobile.mash.urlrules.NavigationDelegate;

import org.apache.cordova.CordovaInterface;

/**
 * What the web framework's plug-ins reach through Cordova: the page's fragment and web view, the
 * app's navigation, and activity results and permissions routed to the right plug-in.
 */
public interface MASHCordovaInterface extends CordovaInterface {
    FragmentStateHandler getFragmentStateHandler();

    MASHNavigationDelegate getNavigationDelegate();

    FragmentStateHandler createFragmentStateHandler(NavigationParameters navParams);

    void onUnhandledGoback();

    FragmentStateHandlerProvider getFragmentProvider(NavigationParameters navParams);

    TransitionFactory getTransitionFactory();

    NavigationDelegate getNavigationRuleDelegate();

    FragmentStateHandlerProvider getWebFragmentProvider(NavigationParameters navParams);

    void handleOnActivityResult(int requestCode, int resultCode, Intent intent);

    void setActivity(Activity activity);

    /**
     * Hands a permission result to the plug-in that asked; false when no plug-in waits for it.
     */
    boolean handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    MASHWebView getWebView();

    MASHWebFragment getFragment();

    void setFragment(MASHWebFragment fragment);

    Intent getModalLaunchIntent(NavigationParameters navParams);
}
