package com.amazon.mShop.wonderland;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.wonderland.util.WonderlandChevronUtil;

import javax.inject.Inject;

/**
 * A chevron of the Wonderland drawer: a click moves the drawer's pager to its next page, or to
 * its previous page for a chevron marked as pointing back (a "previous" tag in the layout).
 */
public class WonderlandChevron extends ImageView implements View.OnClickListener {
    static final String PREVIOUS_TAG = "previous";

    @Inject
    WonderlandChevronUtil mWonderlandChevronUtil;

    public WonderlandChevron(Context context) {
        this(context, null);
    }

    public WonderlandChevron(Context context, AttributeSet attrs) {
        super(context, attrs);
        ChromeShopkitModule.getSubcomponent().inject(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (PREVIOUS_TAG.equals(getTag())) {
            mWonderlandChevronUtil.onPreviousClicked();
        } else {
            mWonderlandChevronUtil.onNextClicked();
        }
    }
}
