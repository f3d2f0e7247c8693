/*
 * Declares the stack operations that navigation ops drive. Queries report whether a move is
 * possible, moves throw NavigationFailedException when they fail, and combined calls go back and
 * replace in one step. ReplaceOp checks isEmpty in its test, then in commit picks one replace call
 * by the op queued before it.
 */
package com.amazon.mobile.mash.navigate;

import android.content.Context;

import com.amazon.mobile.mash.api.MASHCordovaInterface;
import com.amazon.mobile.mash.api.NavStackSequence;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.transition.TransitionType;

/**
 * Moves through the app's stack of web pages: forward, back, to bookmarks and to the root, and
 * opens and closes modals. The app supplies it.
 */
public interface MASHNavigationDelegate {
    boolean canGoBack();

    boolean canGoBackToRoot();

    boolean canGoBack(int amount);

    boolean canGoToBookmark(String bookmarkName);

    void setBookmark(String bookmarkName);

    /**
     * ReplaceOp's test answers invalid, with the reason "Nothing to replace", when this returns
     * true.
     */
    boolean isEmpty();

    boolean goBack() throws NavigationFailedException;

    boolean goBack(int amount) throws NavigationFailedException;

    void goBackToRoot() throws NavigationFailedException;

    void goToBookmark(String bookmarkName) throws NavigationFailedException;

    void replace(FragmentStateHandlerProvider fragmentStateHandlerProvider);

    /**
     * ReplaceOp.commit calls this when no op came before the replace, with the provider the
     * Cordova interface gives for the same parameters.
     */
    void replace(FragmentStateHandlerProvider fragmentStateHandlerProvider, Context context, NavigationParameters parameters)
            throws NavigationFailedException;

    void forward(FragmentStateHandlerProvider fragmentStateHandlerProvider);

    void forward(FragmentStateHandlerProvider fragmentStateHandlerProvider, TransitionType transitionType);

    void forward(FragmentStateHandlerProvider fragmentStateHandlerProvider, TransitionType transitionType, Context context,
            NavigationParameters parameters);

    /**
     * ReplaceOp.commit calls this when the previous op has command 2, passing that BackOp's back
     * amount.
     */
    void backAndReplace(int amount, FragmentStateHandlerProvider fragmentStateHandlerProvider, Context context,
            NavigationParameters parameters) throws NavigationFailedException;

    void backToBookmarkAndReplace(String bookmarkName, FragmentStateHandlerProvider fragmentStateHandlerProvider,
            Context context, NavigationParameters parameters) throws NavigationFailedException;

    /**
     * ReplaceOp.commit calls this for a previous op whose command is neither 2 nor 3; commands 2
     * to 4 are the ones its testPrevOp lets through without the base check.
     */
    void backToRootAndReplace(FragmentStateHandlerProvider fragmentStateHandlerProvider, Context context,
            NavigationParameters parameters) throws NavigationFailedException;

    void clearHistory(String bookmarkName) throws NavigationFailedException;

    /**
     * Drops the pages that show nothing; true when any was dropped.
     */
    boolean clearEmptyLocations();

    void openModal(NavigationParameters parameters, MASHCordovaInterface cordovaInterface);

    void closeModal(MASHCordovaInterface cordovaInterface, NavStackSequence sequence) throws NavigationFailedException;
}
