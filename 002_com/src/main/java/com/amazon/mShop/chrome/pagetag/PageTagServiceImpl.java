package com.amazon.mShop.chrome.pagetag;

import android.app.Activity;
import android.content.Context;

import com.amazon.mShop.partner.ActivityLifecycleEventSupplier;
import com.amazon.mShop.util.BaseAmazonActivityLifecycleEventListener;
import com.amazon.mShop.util.ListenerUtils;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.util.function.Consumer;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of PageTagService that detects page tags from the web URL of a context
 * and notifies listeners when an activity resumes.
 */
public class PageTagServiceImpl implements PageTagService {
    /**
     * Copy-on-write lets listeners be added or removed while a notification is in progress.
     */
    private Collection<PageTagListener> mPageTagListeners;
    /**
     * Weak keys let an entry disappear once its context is collected; onDestroy removes it sooner.
     */
    private WeakHashMap<Context, PageTagContext> mPageTagContextWeakHashMap;
    private Pattern mPageTagQueryParamPattern;
    private Splitter mSplitter;

    public PageTagServiceImpl() {
        mPageTagListeners = new CopyOnWriteArrayList<>();
        mPageTagContextWeakHashMap = new WeakHashMap<>();

        // Captures up to the next '&', split as it stands without URL decoding; "pageTags=home,
        // deals,,&x=1" gives "home" and "deals".
        mPageTagQueryParamPattern = Pattern.compile("pageTags=([^&]*)");
        mSplitter = Splitter.on(',').trimResults().omitEmptyStrings();

        ActivityLifecycleEventSupplier.INSTANCE.addActivityContextListener(new BaseAmazonActivityLifecycleEventListener() {
            @Override
            public void onResume(Activity activity) {
                // Tags are read again on each resume, and the cached entry is replaced before
                // listeners run.
                notifyListeners(detectPageTags(activity));
            }

            @Override
            public void onDestroy(Activity activity) {
                mPageTagContextWeakHashMap.remove(activity);
            }
        });
    }

    @Override
    public synchronized PageTagContext getPageTagContext(Context context) {
        Preconditions.checkNotNull(context);
        return detectPageTags(context);
    }

    /**
     * Notify all registered listeners
     */
    void notifyListeners(final PageTagContextImpl pageTagContextImpl) {
        final Collection<String> tags = pageTagContextImpl.getTags();
        final Context context = pageTagContextImpl.getContextWeakReference().get();

        // We only notify listeners if context is still alive and in our weak hash map
        if (context != null && mPageTagContextWeakHashMap.containsKey(context)) {
            ListenerUtils.callListeners(mPageTagListeners, new Consumer<PageTagListener>() {
                @Override
                public void accept(PageTagListener pageTagListener) {
                    pageTagListener.onPageTagChanged(tags, context);
                }
            });
        }
    }

    /**
     * Detect page tags in current context and collect them as an ordered set of strings
     */
    private PageTagContextImpl detectPageTags(final Context context) {
        // Add page tags to an insertion-ordered set
        final Collection<String> pageTags = new LinkedHashSet<>();
        // Find query parameter of pageTags={}&
        if (WebUtils.isWebContext(context)) {
            // Page tags are read from the pageTags query parameter of the web URL.
            final String url = ((MShopWebMigrationContext) context).getUrl();
            if (url != null) {
                extractTagsFromUrl(pageTags, url);
            }
        }

        // Non-web contexts and web contexts with a null URL still get a cached entry with an empty
        // tag set.
        final PageTagContextImpl pageTagContextImpl = new PageTagContextImpl(pageTags, context, this);
        // Save the detected page tags to the hash map, which allows subscriber to get the cache copy.
        mPageTagContextWeakHashMap.put(context, pageTagContextImpl);
        return pageTagContextImpl;
    }

    /**
     * Only the first pageTags parameter is read, and duplicates collapse while order is kept when
     * the target is a LinkedHashSet.
     */
    void extractTagsFromUrl(final Collection<String> pageTags, final String url) {
        final Matcher matcher = mPageTagQueryParamPattern.matcher(url);
        if (matcher.find()) {
            // Add each page tag as a separate element
            pageTags.addAll(mSplitter.splitToList(matcher.group(1)));
        }
    }

}
