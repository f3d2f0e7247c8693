package com.amazon.mShop.scope.web.fragment;

import com.amazon.mShop.chrome.extensions.ChromeExtensionService;

/**
 * Services the category browse web fragment uses besides those of a web migration fragment.
 */
public interface CategoryBrowseFragmentDependencies extends WebMigrationFragmentDependencies {
    ChromeExtensionService chromeExtensionService();
}
