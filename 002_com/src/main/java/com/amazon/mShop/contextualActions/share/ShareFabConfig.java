/*
 * Supplies the fixed layout settings for the share floating button: right-centred gravity, no
 * padding, a 44 by 44 size with corner radius 22, elevation 6, and a placement rule that stacks it
 * above the save button. Only the margin depends on the context, being mirrored for right-to-left
 * layouts.
 */
package com.amazon.mShop.contextualActions.share;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.ContextualActionsFabConfig;
import com.amazon.mShop.contextualActions.FabLayoutParamsRule;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.util.LocalizationUtil;
import com.amazon.mShop.util.ResourcesUtils;

public class ShareFabConfig implements ContextualActionsFabConfig {
    public ShareFabConfig() {
    }

    @Override
    public int[] getLayoutGravity() {
        return new int[]{Gravity.CENTER_VERTICAL | Gravity.RIGHT};
    }

    @Override
    public Rect getPadding(Context context) {
        return new Rect(0, 0, 0, 0);
    }

    @Override
    public Rect getMargin(Context context) {
        // Rect fields are left, top, right, bottom, so right-to-left layouts move the 15 gap from
        // the right edge to the left while the bottom gap of 15 stays.
        if (LocalizationUtil.isRtl(context)) {
            return new Rect(15, 0, 0, 15);
        } else {
          return new Rect(0, 0, 15, 15);
        }
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.background_for_shared_fab;
    }

    @Override
    public int getCornerRadius() {
        // Half of the 44 width and height, which makes the button fully round.
        return 22;
    }

    @Override
    public int getHeight() {
        return 44;
    }

    @Override
    public int getWidth() {
        return 44;
    }

    @Override
    public float getElevation() { return 6f;}

    @Override
    public FabLayoutParamsRule[] getLayoutParamsRules(Context context) {
        // make button appear above the existing save fab
        return new FabLayoutParamsRule[]{
                new FabLayoutParamsRule(RelativeLayout.ABOVE, R.id.contextual_actions_save_fab_button)
        };
    }

    @Override
    public String getAccessibilityContentDescription() {
        // The description is looked up by resource name, so each marketplace can supply its own
        // text.
        return ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.contextualActions:string/fab_share_text");
    }
}
