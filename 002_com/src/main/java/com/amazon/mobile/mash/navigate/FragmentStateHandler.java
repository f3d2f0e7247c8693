package com.amazon.mobile.mash.navigate;

import com.amazon.mobile.mash.MASHWebView;

import java.util.List;

/**
 * The interface for all navigation-specific fragments.
 */
public interface FragmentStateHandler {
    /**
     * canDestroy gates FragmentHistoryItem.enterRemovedState, where false keeps the fragment in
     * the manager instead of removing it.
     */
    public boolean canDestroy();
    public void setNeedShowTransparentView(Boolean needShowTransparentView);
    public void setBookmark(String bookmarkName);
    public int getIntraPageCount();
    public boolean canGoBack(int i);
    public boolean canGotoBookmark(String bookmarkName);
    public void goBack(int i);
    public void gotoBookmark(String bookmarkName);
    public void clearHistory();
    public boolean isInstantBackEnabled();

    /**
     * Gets a copy of the registered bookmarks at the time the call is made.
     * @return The copy of the current list of bookmarks
     */
    public List<String> copyBookmarks();

    /**
     * The URL of the page shown, or null.
     */
    public String getCurrentUrl();

    /**
     * Whether the page, kept in memory, can be shown again without loading it.
     */
    public boolean isMemoryCacheable();

    /**
     * The web view that shows the page, or null.
     */
    public MASHWebView getWebView();
}
