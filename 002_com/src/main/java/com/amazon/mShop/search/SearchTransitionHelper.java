/*
 * Drives a shared-image transition from a search results list to a detail page. init() adds a
 * hidden floating image view to the container, creates a view registry, and connects a message
 * dispatcher to a hidden background web view that loads a local transition page. startTransition()
 * checks the clicked result, registers the clicked image, builds two JSON strings and posts them
 * to that web view; each failed check goes to fallback(), which notifies the caller's listener
 * instead. SearchTransitionManager and SearchViewManager read the intent, clicked image and
 * animation view back through the getters, and onActivityResume() undoes the search box slide and
 * resets the transition manager.
 */
package com.amazon.mShop.search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mobile.mash.BackgroundWebView;
import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageType;
import com.amazon.mobile.mash.jungo.SimpleMessageDispatcher;
import com.amazon.mobile.mash.transition.ExistingFloatingImageView;
import com.amazon.mobile.mash.transition.FloatingImageView;
import com.amazon.mobile.mash.transition.FragmentTransitionEventListener;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.mobile.mash.transition.ViewRegistry;
import com.amazon.mobile.mash.transition.ViewToken;
import com.amazon.retailsearch.android.api.display.results.item.RetailSearchResultItem;
import com.amazon.retailsearch.android.api.log.RetailSearchLogger;
import com.amazon.retailsearch.android.api.log.RetailSearchLoggingProvider;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class SearchTransitionHelper {

    private static final String TAG = SearchTransitionHelper.class.getName();

    // Finds MSA tag in imageURL without slash like '._SL165_'
    private static final Pattern TAG_PATTERN = Pattern.compile("(\\._[^/\\.]*)(?=\\.[^/\\.]*$)");

    // Finds MSA image id in imageURL WITHOUT SLASH
    private static final Pattern ID_PATTERN = Pattern.compile("(?!/)([^/]*)(?=\\._[^/]*$)");

    private final Context mContext;
    private final ViewGroup mViewContainer;
    private final View mSearchView;
    /**
     * Set by startTransition before the image checks run, so it can hold the last clicked image
     * even when that transition fell back.
     */
    private ImageView mClickedImage;
    private FallBackListener mFallBackListener;
    /**
     * Kept so SearchTransitionManager.resolveNavigationRequest can hand back the detail page
     * intent that started this transition.
     */
    private Intent mIntent;

    private ViewRegistry mRegistry;
    private FloatingImageView mAnimationView;

    private SimpleMessageDispatcher mDispatcher = new SimpleMessageDispatcher();
    private BackgroundWebView mWebView;
    private boolean mInitialized;
    /**
     * True only from the moment the imageClicked message is sent until hideSearchBar or fallback
     * clears it, so the search box slides away at most once per transition.
     */
    private boolean mIsAnimating;
    /**
     * Lets the first onActivityResume skip the transition manager reset; only later resumes call
     * it.
     */
    private boolean mInitialLifeCycle = true;
    /**
     * Set by SearchTransitionManager.startActivityTransaction, so a resume can reset the manager
     * that ran the last transition.
     */
    private TransitionManager mExistingTransitionManager;
    private final RetailSearchLogger mRetailSearchLogger = RetailSearchLoggingProvider
            .getInstance().getRetailSearchLogger();

    public static interface FallBackListener {
        public void onFallBack();
    }

    /**
     * Private so that callers go through getInstance, which checks the arguments first.
     */
    private SearchTransitionHelper(Context context, ViewGroup viewContainer, View searchView) {
        mContext = context;
        mViewContainer = viewContainer;
        mSearchView = searchView;
    }

    /**
     * Create an instance of SearchTransitionHelper
     * 
     * @param context the context. This can't be null.
     * @param viewContainer the view group. This can't be null.
     * @param viewId the view id which used to identify the search view
     * 
     * @return the SearchTransitionHelper instance.
     */
    public static SearchTransitionHelper getInstance(Context context, ViewGroup viewContainer,
            int viewId) {
        // Stays null when the context or container is null, or when no child with viewId exists,
        // so callers must check the result.
        SearchTransitionHelper transitionHelper = null;
        if (context != null && viewContainer != null) {
            View searchView = viewContainer.findViewById(viewId);
            if (searchView != null) {
                transitionHelper = new SearchTransitionHelper(context, viewContainer, searchView);
            }
        }

        return transitionHelper;
    }

    /**
     * Repeated calls do nothing until destroy() clears the flag.
     */
    public void init() {
        if (!mInitialized) {
            mAnimationView = new FloatingImageView(mContext);
            mAnimationView.setVisibility(View.GONE);
            mViewContainer.addView(mAnimationView);

            mRegistry = new ViewRegistry();

            // The helper and registry are added as dispatcher parameters before subscribing to the
            // search contracts, so they are in place when the dispatcher serves those contracts.
            mDispatcher.addParameter(this);
            mDispatcher.addParameter(mRegistry);
            mDispatcher.subscribe(mContext, R.array.jungo_search_contracts);

            mWebView = new BackgroundWebView(mContext);
            // The bridge is enabled before the page loads, so the page's messages reach the
            // dispatcher from the start.
            mWebView.enableCoreBridge(mDispatcher);
            mWebView.loadUrl("file:///android_asset/smash/transition_hidden.html");

            mInitialized = true;
        }
    }

    public boolean hasInitialized() {
        return mInitialized;
    }

    /**
     * @return whether the host runs transitions between its fragments (it hears their start), and
     *         so brings the search views back itself
     */
    public boolean useFragmentTransition() {
        return mContext instanceof FragmentTransitionEventListener;
    }

    /**
     * Brings the search views back as they were before a transition moved them.
     */
    public void resumeSearchViews() {
        onActivityResume(mSearchView);
    }

    /**
     * Takes the animation view out of the container and lets go of the hidden web view; a later
     * init() sets them up again.
     */
    public void destroy() {
        // Guarded by the flag, so calling destroy twice or before init does nothing.
        if (mInitialized) {
            mViewContainer.removeView(mAnimationView);
            mWebView.destroy();
            mInitialized = false;
        }
    }

    public Context getConext() {
        return mContext;
    }

    public View getSearchView() {
        return mSearchView;
    }

    public ImageView getClickedImage() {
        return mClickedImage;
    }

    private void showSearchBox(View searchBoxContainer) {
        if (searchBoxContainer != null) {
            View searchBox = searchBoxContainer.findViewById(R.id.rs_search_entry_bar);
            if (searchBox != null) {
                // Both the container and the search box return to zero translation, undoing the
                // upward slide from hideSearchBar.
                mViewContainer.setTranslationY(0);
                searchBox.setTranslationY(0);
            }
        }
    }

    FloatingImageView getAnimationView() {
        return mAnimationView;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setTransitionManager(TransitionManager transitionManager) {
        mExistingTransitionManager = transitionManager;
    }

    /**
     * Called on resume; the first call only clears mInitialLifeCycle, and each later call resets
     * the stored transition manager, which also makes the clicked image visible again.
     */
    public void onActivityResume(View searchBoxContainer) {
        showSearchBox(searchBoxContainer);

        if (mInitialLifeCycle) {
            mInitialLifeCycle = false;
        } else if (mExistingTransitionManager != null) {
            mExistingTransitionManager.reset();
        }
    }

    public void hideSearchBar(View searchBoxContainer) {
        // Acts only while a transition message is pending, and clears the flag first so repeated
        // calls do not start another slide.
        if (mIsAnimating && searchBoxContainer != null) {
            mIsAnimating = false;
            View searchBox = searchBoxContainer.findViewById(R.id.rs_search_entry_bar);
            if (searchBox != null) {
                // Moving up by the box's own height takes it just off the top; for a 120 px box
                // both views go to translationY -120 over 100 ms.
                final float TRANSLATE_Y = -searchBox.getHeight();
                AnimatorSet searchHiddenAnimatorSet = new AnimatorSet();
                searchHiddenAnimatorSet.playTogether(ObjectAnimator.ofFloat(searchBox,
                        "translationY", TRANSLATE_Y).setDuration(100), ObjectAnimator.ofFloat(
                                mViewContainer, "translationY", TRANSLATE_Y).setDuration(100));
                searchHiddenAnimatorSet.start();
            }
        }
    }

    public void startTransition(RetailSearchResultItem resultItem, Intent intent, String fullUrl,
            FallBackListener listener) {
        // Logged before any check, so a fallback is also counted as an attempt.
        mRetailSearchLogger.recordIEXSearchToDetail();
        // Listener and intent are stored before validation so that fallback can notify this
        // listener and the transition manager can return this intent.
        mFallBackListener = listener;
        mIntent = intent;
        if (!mInitialized) {
            fallback("SearchTransitionHelper not initialized.");
        } else if (resultItem == null) {
            fallback("resultItem cannot be null.");
        } else if (intent == null) {
            fallback("Detail page's intent cannot be null.");
        } else if (TextUtils.isEmpty(fullUrl)) {
            fallback("Detail page's URL cannot be null or empty");
        } else {
            mClickedImage = resultItem.getImageView();
            if (mClickedImage == null) {
                fallback("Clicked image cannot be null.");
            } else if (TextUtils.isEmpty(resultItem.getImageUrl())) {
                fallback("Clicked image's URL cannot be null or empty.");
            } else {
                mAnimationView.setTargetUri(Uri.parse(resultItem.getImageUrl()));
                ExistingFloatingImageView anyImage = new ExistingFloatingImageView(
                        mAnimationView, mClickedImage);

                // The token string goes into the source page JSON as nativeImageToken, so the web
                // page can refer to the clicked image's floating copy.
                ViewToken viewToken = mRegistry.addView(anyImage);

                String searchPageJsonData = generateSourcePageJsonData(resultItem, fullUrl,
                        viewToken.toString());
                String detailPageJsonData = generateTargetPageJsonData(resultItem);

                if (TextUtils.isEmpty(searchPageJsonData)) {
                    fallback("Source page's JSON data cannot be null or empty");
                } else if (TextUtils.isEmpty(detailPageJsonData)) {
                    fallback("Target page's JSON data cannot be null or empty");
                } else {
                    try {
                        MessageEvent event = MessageEvent.obtain(MessageType.create(
                                "TransitionHiddenBridge", "imageClicked"));
                        event.put("searchPageJsonData", searchPageJsonData);
                        event.put("detailPageJsonData", detailPageJsonData);
                        // Set before sending so that hideSearchBar, called once the transition
                        // starts, will act.
                        mIsAnimating = true;
                        mWebView.sendMessage(event);
                    } catch (JSONException e) {
                        fallback(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Public so the transition manager can also abandon a transition; clearing mIsAnimating stops
     * any later hideSearchBar from sliding the search box.
     */
    public void fallback(String msg) {
        mIsAnimating = false;
        mRetailSearchLogger.recordIEXSearchToDetailFallback();
        if (mFallBackListener != null) {
            mFallBackListener.onFallBack();
        }

        if (!TextUtils.isEmpty(msg)) {
            Log.e(TAG, "Instant Experience Fallback: " + msg);
        }
    }

    /**
     * Returns null when the item or its metadata is empty; otherwise the metadata is
     * Base64-decoded and read as UTF-8 text.
     */
    private String generateTargetPageJsonData(RetailSearchResultItem resultItem) {
        String jsonData = null;

        if (resultItem != null) {
            String iexMetaData = resultItem.getIexMetadata();
            if (!TextUtils.isEmpty(iexMetaData)) {
                byte[] jsonBytes = Base64.decode(iexMetaData.replace("(\\r|\\n)", ""),
                        Base64.DEFAULT);
                try {
                    jsonData = new String(jsonBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Do nothing
                }
            }
        }

        return jsonData;
    }

    /**
     * Returns null unless the image view shows a BitmapDrawable with a bitmap and both the image
     * id and style tag can be found in the URL; startTransition then falls back.
     */
    private String generateSourcePageJsonData(RetailSearchResultItem resultItem, String fullUrl,
            String viewToken) {
        String jsonData = null;
        if (resultItem != null && !TextUtils.isEmpty(fullUrl) && mSearchView != null) {
            ImageView imageView = resultItem.getImageView();
            String imageUrl = resultItem.getImageUrl();

            if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                    if (bitmap != null) {
                        String imageId = findMSAImageId(imageUrl);
                        if (!TextUtils.isEmpty(imageId)) {
                            String imageType = findMSATag(imageUrl);
                            if (!TextUtils.isEmpty(imageType)) {
                                String clientId = "searchExperiencePA";
                                // The viewport is given in dp: with density 2.0, a 720 by 1280 px
                                // search view becomes 360 by 640.
                                int width = px2dp(mSearchView.getWidth());
                                int height = px2dp(mSearchView.getHeight());

                                int[] searchViewLoc = new int[2];
                                mSearchView.getLocationOnScreen(searchViewLoc);
                                // Start position and size of the visible part of the image
                                RectF rect = ExistingFloatingImageView.getVisibleImageBounds(imageView);

                                jsonData = String
                                        .format("{clientID:\"%s\","
                                                + "viewType:\"native\","
                                                + "viewPort:{width:%s,height:%s},"
                                                + "imageStartCoordinates:{left:%s,top:%s},"
                                                + "imageDimension:{width:%s,height:%s},"
                                                + "image:{url:\"%s\","
                                                + "physicalId:\"%s\","
                                                + "imageStyle:\"%s\","
                                                + "nativeImageToken:\"%s\"},"
                                                + "destinationPageURL:\"%s\"}", clientId, width,
                                                height, rect.left, rect.top, rect.width(),
                                                rect.height(), imageUrl, imageId, imageType,
                                                viewToken, fullUrl);
                            }
                        }
                    }
                }
            }
        }

        return jsonData;
    }

    /**
     * Matches "._" plus the following characters up to the next dot, only when a final extension
     * comes after it; "/I/abc123._SL165_.jpg" gives "._SL165_", and a URL without such a part
     * gives null.
     */
    private static String findMSATag(String url) {
        Matcher matcher = TAG_PATTERN.matcher(url);
        if (matcher.find()) {
            return matcher.group(0);
        }

        return null;
    }

    /**
     * Takes the last path segment up to the "._" part; "/I/abc123._SL165_.jpg" gives "abc123".
     */
    private static String findMSAImageId(String url) {
        Matcher matcher = ID_PATTERN.matcher(url);
        if (matcher.find()) {
            return matcher.group(0);
        }

        return null;
    }

    private int px2dp(int px) {
        // The cast truncates, so 301 px at density 2.0 becomes 150 dp, not 151.
        return (int) (px / mContext.getResources().getDisplayMetrics().density);
    }
}
