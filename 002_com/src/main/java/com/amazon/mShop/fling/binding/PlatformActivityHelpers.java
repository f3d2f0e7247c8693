/*
 * Supplies Fling with details of the current screen. The ASIN is read from the target URI of the
 * held activity, but only when that activity is a web product details screen. The page type is
 * stored as a short code mapped from a page name. setActivity must be called before getAsin can
 * return anything but null.
 */
package com.amazon.mShop.fling.binding;

import android.app.Activity;
import android.net.Uri;

import com.amazon.mShop.details.web.WebProductDetailsActivity;
import com.amazon.mShop.fling.util.FlingUtil;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.windowshop.fling.binding.BindingActivityHelpers;

public class PlatformActivityHelpers implements BindingActivityHelpers {

    private Activity mActivity;

    private String mPageType;

    @Override
    public String getAsin() {
        String asin = null;
        if (isDetailActivity(mActivity)) {
            WebProductDetailsActivity detailActivity = (WebProductDetailsActivity) mActivity;
            Uri intentUri = FlingUtil.getTargetUri(detailActivity);
            // A details screen with no target URI still yields null.
            if (intentUri != null) {
                asin = MASHUtil.getAsin(intentUri);
            }
        }
        return asin;
    }

    @Override
    public String getPageType() {
        return mPageType;
    }

    @Override
    public void setPageType(final String pageType) {
        // Example: "search" is stored as "p_sr", and any unlisted name becomes "p_unk"; a null
        // pageType throws NullPointerException, because a switch on a String calls hashCode on it.
        switch (pageType) {
            case "category_browse":
                mPageType = "p_cat";
                break;
            case "product_detail":
                mPageType = "p_det";
                break;
            case "deals":
                mPageType = "p_dea";
                break;
            case "gateway":
                mPageType = "p_gw";
                break;
            case "gateway_secondary":
                mPageType = "p_gws";
                break;
            case "search":
                mPageType = "p_sr";
                break;
            default:
                mPageType = "p_unk";
        }
    }

    /**
     * Sets the activity for {@code this}
     *
     * @param activity the activity to read the product from
     */
    public void setActivity(final Activity activity) {
        mActivity = activity;
    }

    private boolean isDetailActivity(final Activity activity) {
        // instanceof is already false for null, so this check only returns early.
        if (activity == null) {
            return false;
        }
        return activity instanceof WebProductDetailsActivity;
    }

}
