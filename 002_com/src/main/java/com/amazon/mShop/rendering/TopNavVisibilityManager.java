package com.amazon.mShop.rendering;

import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarUtil;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.platform.navigation.api.state.Navigable;

import java.util.Arrays;
import java.util.List;

/**
 * Decides from a page's content type whether the top nav stays hidden on it.
 */
public class TopNavVisibilityManager {

    /**
     * Content types of the pages that show their own search bar, matched as substrings.
     */
    static final List<String> HIDE_LIST = Arrays.asList(
            BottomSearchBarUtil.ME_PAGE_CONTENT_TYPE,
            "searchEntry"
    );

    /**
     * @return true when the page reports a content type that contains an entry of the hide list
     */
    public boolean shouldBeHiddenByHideList(final Navigable navigable) {
        if (!(navigable instanceof ContentTypeProvider)) {
            return false;
        }
        final String contentType = ((ContentTypeProvider) navigable).getContentType();
        if (contentType == null) {
            return false;
        }
        for (final String item : HIDE_LIST) {
            if (contentType.contains(item)) {
                return true;
            }
        }
        return false;
    }
}
