package com.amazon.mShop.chrome.pagetag;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;

/**
 * This <code>PageTagContextImpl</code> class is an implementation of <code>PageTagContext</code> interface.
 */

public class PageTagContextImpl implements PageTagContext {

    private Collection<String> mPageTags;
    private WeakReference<Context> mContextWeakReference;
    private PageTagServiceImpl mPageTagService;

    public PageTagContextImpl(Collection<String> pageTags, Context context, PageTagServiceImpl pageTagService) {
        mPageTags = pageTags;
        // A weak reference lets the context be garbage-collected; get() on it then returns null.
        mContextWeakReference = new WeakReference<>(context);
        mPageTagService = pageTagService;
    }

    @Override
    public Collection<String> getTags() {
        // This is a read-only view, so later changes to the original collection still show
        // through.
        return Collections.unmodifiableCollection(mPageTags);
    }

    public WeakReference<Context> getContextWeakReference() {
        return mContextWeakReference;
    }
}
