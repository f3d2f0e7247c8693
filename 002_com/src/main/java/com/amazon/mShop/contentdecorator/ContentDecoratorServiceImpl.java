/*
 * Lets callers register view decorators under a key and then runs them as a chain over a content
 * view. Each decorator is wrapped with a priority that the provider looks up for its key, and the
 * wrappers are registered with a prioritized observer helper. decorateContentView passes the view
 * to each wrapper in turn, feeding each one the view the previous one returned, and returns the
 * final result. Each wrapped call is timed as a startup latency event named after the decorator's
 * class, and a failure reported for a decorator is rethrown as an IllegalStateException that names
 * it.
 */
package com.amazon.mShop.contentdecorator;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.amazon.mShop.contentdecorator.service.ContentDecoratorService;
import com.amazon.mShop.contentdecorator.service.ContentViewDecorator;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.utils.designpattern.observer.ObserverPatternHelper;
import com.amazon.mShop.utils.designpattern.observer.PrioritizedObserverPatternHelper;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

@Keep
public class ContentDecoratorServiceImpl implements ContentDecoratorService {

    private final ObserverPatternHelper<ComparableContentViewDecorator> mObserverPatternHelper =
            new PrioritizedObserverPatternHelper<>();
    private final ContentViewDecoratorPriorityProvider mPriorityProvider;

    ContentDecoratorServiceImpl(ContentViewDecoratorPriorityProvider priorityProvider) {
        mPriorityProvider = priorityProvider;
    }

    public ContentDecoratorServiceImpl() {
        this(new ContentViewDecoratorPriorityProvider());
    }

    @Override
    public void registerContentViewDecorator(
            String key, ContentViewDecorator contentViewWrapper) {

        // The provider chooses the priority from the key alone.
        int priority = mPriorityProvider.getPriority(key);
        ComparableContentViewDecorator comparableContentViewDecorator =
                new ComparableContentViewDecorator(contentViewWrapper, priority);

        final boolean result =
                mObserverPatternHelper.registerObserver(comparableContentViewDecorator);
        // Registration throws when the helper rejects the wrapper, instead of dropping the
        // decorator without notice.
        if (!result) {
            throw new IllegalArgumentException(
                    "ContentViewDecorator with the same priority already exists.");
        }
    }

    @Override
    public View decorateContentView(
            Context context, View contentView, String key) {

        ContentViewDecoratorNotifier notifier =
                new ContentViewDecoratorNotifier(context, contentView, key);

        // The notifier carries the view through the chain, and each observer replaces it, so
        // afterwards it holds the decorated view.
        mObserverPatternHelper.notifyObservers(notifier);
        return notifier.getDecoratedContentView();
    }

    /**
     * Gives a decorator a priority so the prioritized helper can order it, and times every call to
     * the delegate.
     */
    private static class ComparableContentViewDecorator
            implements ContentViewDecorator, Comparable<ComparableContentViewDecorator> {

        private int priority;
        private ContentViewDecorator delegate;

        public ComparableContentViewDecorator(
                final ContentViewDecorator contentViewDecorator, final int priority) {
            this.priority = priority;
            delegate = contentViewDecorator;
        }

        @Override
        public View onDecoratingContentView(
                Context context, View contentView, String key) {
            // The event name includes the delegate's class, so each decorator's latency is logged
            // separately.
            EventLogger.Event event =
                    ShopKitProvider.getService(StartupLatencyLogger.class)
                            .start("decorateContentView." + delegate.getClass().getName());
            final View view = delegate.onDecoratingContentView(context, contentView, key);
            event.end();
            return view;
        }

        @Override
        public int compareTo(ComparableContentViewDecorator o) {
            // The comparison is reversed, so a higher priority compares as smaller and an
            // ascending sort puts it first. For priorities 10 and 5, comparing the 10 wrapper with
            // the 5 wrapper gives 5 - 10 = -5, which places the 10 wrapper ahead.
            return o.priority - priority;
        }

        /**
         * Two wrappers are equal only if they have the same priority and equal delegates, which
         * matches hashCode below.
         */
        @Override
        public boolean equals(final Object other) {
            if (!(other instanceof ComparableContentViewDecorator)) {
                return false;
            }

            ComparableContentViewDecorator otherDecorator = (ComparableContentViewDecorator) other;
            return (Objects.equal(priority, otherDecorator.priority)
                    && Objects.equal(delegate, otherDecorator.delegate));
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(priority, delegate);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("className", delegate.getClass().getName())
                    .add("priority", priority)
                    .toString();
        }
    }

    /**
     * Holds the state for one decoration pass and is created fresh for each decorateContentView
     * call.
     */
    private static class ContentViewDecoratorNotifier
            implements ObserverPatternHelper.ObserverNotifier<ComparableContentViewDecorator> {

        private final String mContentType;
        /**
         * Not final, because each observer's output becomes the next observer's input.
         */
        private View mContentView;
        private Context mContext;

        public ContentViewDecoratorNotifier(
                final Context context,
                final View contentView,
                String contentType) {
            mContentType = contentType;
            mContentView = contentView;
            mContext = context;
        }

        @Override
        public void onNotifyObserverFailed(ComparableContentViewDecorator observer, Exception e) {
            // The message includes the wrapper's toString, which gives the delegate's class name
            // and priority, so the failing decorator can be identified.
            throw new IllegalStateException("Failed to notify observer : " + observer, e);
        }

        @Override
        public void onNotifyFinished() {
            // no-op
        }

        @Override
        public void onNotifyObserver(ComparableContentViewDecorator observer) {
            mContentView = observer.onDecoratingContentView(mContext, mContentView, mContentType);
        }

        /**
         * Return the value of decoratedContentView
         *
         * @return {@link View} decorated view
         */
        public View getDecoratedContentView() {
            return mContentView;
        }
    }
}
