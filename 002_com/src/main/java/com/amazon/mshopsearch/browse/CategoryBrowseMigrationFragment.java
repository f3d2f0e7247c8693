package com.amazon.mshopsearch.browse;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mshopsearch.R;
import com.amazon.mshopsearch.api.CategoryMetadataMigration;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.categoryBrowse.CategoryBrowseController;
import com.amazon.retailsearch.android.categoryBrowse.RefinementsLoader;
import com.amazon.searchapp.retailsearch.model.RefinementLink;
import com.amazon.searchapp.retailsearch.model.SearchResult;

import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * This fragment does following:
 * <p/>
 * 1. Extends MShopWebMigrationFragment and renders the category browse page.
 * 2. Reports the department depth from the web view back/forward list.
 * 3. Upon every page start, it loads the category metadata for the url and caches it by url.
 * 4. getCategoryMetadata returns the cached {@link CategoryMetadataMigration} for the current url.
 */
@Deprecated
public class CategoryBrowseMigrationFragment extends MShopWebMigrationFragment implements ContentTypeProvider, ScopedSearch {

    /*
     * Category metadata per visited url, filled in once the refinements for that url are loaded.
     */
    private final ConcurrentHashMap<String, CategoryMetadataMigration> mMetadataCache = new ConcurrentHashMap<>();

    // Maintains the current URL of web page.
    private String mCurrentMetaDataCacheKey;

    // Whether the fragment is currently shown; read and written on the main thread.
    private boolean mIsShown;

    /**
     * Static factory method.
     */
    public static CategoryBrowseMigrationFragment newInstance(@Nonnull final NavigationParameters params) {
        final CategoryBrowseMigrationFragment fragment = new CategoryBrowseMigrationFragment();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Runs on its own thread. Cache writes go to the ConcurrentHashMap, and the action bar update
     * is posted back through invokeLater.
     */
    private class MetadataLoader implements Runnable {
        private final String url;

        /*
         * Load metadata for the URL of the web page visited
         * Upon Refinement/Sub categories, update the cache with the updated metadata
         */
        MetadataLoader(final String url) {
            this.url = url;
        }

        @Override
        public void run() {
            new RefinementsLoader(new RefinementsLoader.RefinementResultListener() {
                @Override
                public void onResult(SearchResult result) {
                    // Results lacking tracking info or refinements, with no current refinement, or
                    // ending in an error leave the cache untouched. A later page start for that
                    // URL then loads again.
                    if (result != null && result.getTrackingInfo() != null && result.getRefinements() != null) {
                        RefinementLink currentRefinement = CategoryBrowseController.getCurrentRefinement(result.getRefinements());
                        if (currentRefinement != null) {
                            // Keyed by the URL this loader started with. If the user has moved on,
                            // the entry is only used once that URL is current again.
                            mMetadataCache.put(url, new CategoryMetadataMigration(currentRefinement.getText(), currentRefinement.getUrl(), result.getTrackingInfo()
                                    .getSearchAlias()));
                            AndroidPlatform.getInstance().invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    if (mIsShown) {
                                        updateActionBarScopedSearch(CategoryBrowseMigrationFragment.this);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            }, url).getRefinements();
        }
    }

    /*
     * Load just metadata for the url; this is invoked only when PageStarted.
     */
    private void loadSearchMetadataAndUpdateSearchEntry(final String url) {
        // The key is set before the cache check, so getCategoryMetadata follows the latest page
        // and returns null until its load finishes.
        mCurrentMetaDataCacheKey = url;
        // A URL still loading is not cached yet, so another page start for it launches a second
        // loader. The later result overwrites the earlier one.
        if (mMetadataCache.get(mCurrentMetaDataCacheKey) != null) {
            return;
        }
        final MetadataLoader metadataLoader = new MetadataLoader(mCurrentMetaDataCacheKey);
        new Thread(metadataLoader).start();
    }

    /*
     * (non Javadoc @{see super})
     *
     * @see com.amazon.mshopsearch.api.ScopedSearch #getCurrentDepartmentDepth()
     * The depth of the page being visited is taken from the web view back/forward list.
     */
    @Override
    public int getCurrentDepartmentDepth() {
        // if the treatment is not T1, we should get the category browse depth from web it would be accurate depth
        if (!"T1".equalsIgnoreCase(Weblabs.getWeblab(R.id.REMOVE_UNUSED_SEARCH_LOGGING).getTreatment())) {
            // -1 means unknown depth: no web view or no history list. Under treatment T1 it is
            // always -1. A history of 3 entries gives depth 2.
            int categoryBrowsedepth = -1;
            final WebView currentWebView = this.getWebView();
            if (currentWebView != null) {
                final WebBackForwardList mWebBackForwardList = currentWebView.copyBackForwardList();
                if (mWebBackForwardList != null) {
                    categoryBrowsedepth = (mWebBackForwardList.getSize() - 1);
                }
            }
            return categoryBrowsedepth;
        } else {
            return -1;
        }
    }

    /*
     * (non Javadoc @{see super})
     *
     * @see com.amazon.mshopsearch.api.ScopedSearch #getCategoryMetadata()
     *
     * In this method, its returns CategoryMetadataMigration object which is cached during the PageStarted method of Mash.
     */
    @Override
    public CategoryMetadataMigration getCategoryMetadata() {
        // Before the first page start there is no key, so no metadata.
        if (TextUtils.isEmpty(mCurrentMetaDataCacheKey)) {
            return null;
        }
        return mMetadataCache.get(mCurrentMetaDataCacheKey);
    }

    /*
     * (non Javadoc @{see super})
     *
     * @see com.amazon.mShop.web.MShopWebMigrationFragment#createWebViewClient()
     */
    @Override
    protected MShopWebViewClient createWebViewClient() {
        // Stored in the inherited field as well as returned, so both refer to the same client.
        mWebViewClient = new MShopWebViewClient(this, getWebView()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Base page-start handling runs before the metadata load begins.
                super.onPageStarted(view, url, favicon);
                loadSearchMetadataAndUpdateSearchEntry(url);
            }
        };
        return mWebViewClient;
    }

    /*
     * (non-Javadoc)
     *
     * Set the scoped search on top of the actionbar
     *
     * @see com.amazon.mShop.web.MShopWebMigrationFragment#onShown()
     */
    @Override
    protected void onShown() {
        super.onShown();
        mIsShown = true;
        // Publishes this fragment as the scoped search while it is visible.
        updateActionBarScopedSearch(this);
    }


    /*
     * (non-Javadoc)
     *
     * do not need set the scoped search when the fragment is not shown
     *
     * @see com.amazon.mShop.web.MShopWebMigrationFragment#onHidden()
     */
    @Override
    protected void onHidden() {
        super.onHidden();
        mIsShown = false;
        // Clears the scoped search by passing null while hidden.
        updateActionBarScopedSearch(null);
    }


    private void updateActionBarScopedSearch(final ScopedSearch frag) {
        final FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so a posted update arriving after detach does
        // nothing.
        if (activity != null) {
            ChromeExtensionService chromeExtService = ShopKitProvider.getService(ChromeExtensionService.class);
            ChromeActionBarManager chromeActionBarManager = chromeExtService.getChromeActionBarManager();

            // No scoped search is set when the chrome has no action bar manager.
            if ( null != chromeActionBarManager) {
                chromeActionBarManager.updateActionBarScopedSearch(chromeActionBarManager.provideActionBar(activity), frag);
            }

        }
    }

    @Override
    public String getContentType() {
        return "category_browse";
    }
}
