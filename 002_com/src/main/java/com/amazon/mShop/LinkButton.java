package com.amazon.mShop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import javax.inject.Inject;

/**
 * A button that opens a page of the marketplace, named by marketplace-specific string resources
 * for its address and its title, on top of the view stack.
 */
public class LinkButton extends Button {

    @Inject
    MarketplaceResources mMarketplaceResources;

    private String mTitleResourceId;
    private String mUrlContentId;

    public LinkButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Filled here from the ShopKit registry, as the members injector does.
        mMarketplaceResources = ShopKitProvider.getService(MarketplaceResources.class);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                openLink();
            }
        });
    }

    /**
     * @param titleResourceId the name of the string resource of the opened page's title; without
     *                        one the page has the button's text as its title
     */
    public void setTitleResourceId(final String titleResourceId) {
        mTitleResourceId = titleResourceId;
    }

    /**
     * @param urlContentId the name of the string resource of the page's address
     */
    public void setUrlContentId(final String urlContentId) {
        mUrlContentId = urlContentId;
    }

    private void openLink() {
        if (mUrlContentId == null || !(getContext() instanceof AmazonActivity)) {
            return;
        }
        final String title = mTitleResourceId != null ? mMarketplaceResources.getString(mTitleResourceId)
                : getText().toString();
        ((AmazonActivity) getContext()).pushView(
                new StandardViewWithUrlContent(getContext(), title, mMarketplaceResources.getString(mUrlContentId)));
    }
}
