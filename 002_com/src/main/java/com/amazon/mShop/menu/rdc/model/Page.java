package com.amazon.mShop.menu.rdc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A processed menu page: its sections in order, under the page's id.
 */
public class Page {

    /**
     * Told when the page's content, such as its prefetched images, is ready.
     */
    public interface Callback {
        void onPageReady();
    }

    private final String mPageId;
    private final Callback mCallback;
    private final List<Section> mSections = new ArrayList<>();

    public Page(final String pageId, final Callback callback) {
        mPageId = pageId;
        mCallback = callback;
    }

    public String getPageId() {
        return mPageId;
    }

    public void addSection(final Section section) {
        mSections.add(section);
    }

    public List<Section> getSections() {
        return mSections;
    }

    /**
     * Tells the page's callback that the page is shown.
     */
    public void notifyPageDisplayed() {
        mCallback.onPageReady();
    }
}
