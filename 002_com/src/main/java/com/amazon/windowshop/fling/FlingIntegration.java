package com.amazon.windowshop.fling;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.fragment.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.accessibility.FlingAccessibilityDelegate;
import com.amazon.windowshop.fling.tray.item.ProductInfo;

import java.util.Locale;
import com.amazon.mShop.fling.FlingAPI;
import com.amazon.mShop.fling.FlingFragment;

/**
 * Static helpers that wire product views on host screens to the FlingFragment. Each one does
 * nothing when the activity has no fragment with the id fling_fragment.
 */
public class FlingIntegration {

    /**
     * Attachs both a touch and an accessibility delegate, so that when the
     * view gets touched (or the accessibility fling action is performed), the image view is flung.
     * @param activity Activity context
     * @param productImageOrView imageview used by Fling to launch the fling animation
     * @param listView view the touch and accessibility delegates get atached to
     * @param asin Product ID
     * @param position position of the item in the list
     */
    public static void hookUpProductView(
            final FragmentActivity activity,
            final ImageView productImageOrView,
            final ViewGroup listView,
            final String asin,
            final int position) {
        // If the fragment or either view is missing, the method returns silently and no listener
        // or delegate is attached.
        final FlingFragment fragment = getFlingFragment(activity);
        if (fragment == null || productImageOrView == null || listView == null) {
            return;
        }
        hookUpItemViewAccessibility(activity, listView, asin, fragment,
                productImageOrView, position);

        final AccessibilityManager accessibilityManager = (AccessibilityManager)
                activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While touch exploration is on, touches are left to the accessibility action
                // instead of starting a fling. Only touch-down starts one, and the listener returns
                // false so the item view's own handling still runs.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN
                        && !accessibilityManager.isTouchExplorationEnabled()) {
                    performItemViewFling(activity, listView, fragment, productImageOrView
                            , asin, position, false);
                }
                return false;
            }
        };
        listView.setOnTouchListener(onTouchListener);
    }

    /**
     * Attachs a touch listener to the product image throws an animation and sends it to the tray.
     * @param activity Activity context
     * @param productImageOrView imageview used by Fling to launch the fling animation
     * @param listView view the touch delegate gets atached to
     * @param asin Product ID
     */
    public static void hookUpRecommendationsProductView(
            final FragmentActivity activity,
            final ImageView productImageOrView,
            final ViewGroup listView,
            final String asin) {
        // Unlike hookUpProductView, this adds no accessibility hook and does not check for touch
        // exploration. It attaches to the image itself and always reports position 0.
        final FlingFragment flingFragment = getFlingFragment(activity);
        if (flingFragment == null || productImageOrView == null || listView == null) {
            return;
        }

        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    performItemViewFling(activity, listView, flingFragment,
                                         productImageOrView, asin, 0, false);
                }
                return false;
            }
        };
        productImageOrView.setOnTouchListener(onTouchListener);
    }

    public static FlingFragment getFlingFragment(final FragmentActivity activity) {
        // Returns null when no fragment has that id. A fragment of another type there raises
        // ClassCastException.
        return (FlingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fling_fragment);

    }

    /**
     * @param context Listview context
     * @param listView the Item View of the list
     * @param asin product id of the item
     * @param flingFragment the FlingFragment
     * @param view Image View
     * @param position position in list
     */
    private static void hookUpItemViewAccessibility(final Context context, final ViewGroup listView,
                                                    final String asin,
                                                    final FlingFragment flingFragment,
                                                    final ImageView view, final int position) {
        // The existing text view is reused, so binding the same item view again does not add a
        // second one.
        TextView accessibleFlingActionTextView =
                (TextView) listView.findViewById(R.id.fling_accessibility_fling_action_text_view);
        if (accessibleFlingActionTextView == null) {
            // The item view doesn't have the fling accessibility text view so add one to it.
            accessibleFlingActionTextView = new TextView(context);
            accessibleFlingActionTextView.setId(R.id.fling_accessibility_fling_action_text_view);
            accessibleFlingActionTextView.setText(context.getString(
                    R.string.fling_long_press_action_desc));
            // Alpha 0 and a 0.1 text size keep the text practically invisible on screen while it
            // stays in the view tree.
            accessibleFlingActionTextView.setTextColor(0x00000000);
            accessibleFlingActionTextView.setTextSize(0.1f);
            listView.addView(accessibleFlingActionTextView);
            // After addView the parent is listView. Alignment rules are only applied when that
            // parent is a RelativeLayout, whose layout params make the cast valid.
            if (accessibleFlingActionTextView.getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        accessibleFlingActionTextView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                accessibleFlingActionTextView.setLayoutParams(params);
            }
        }
        final TextView actionTextView = accessibleFlingActionTextView;
        final FlingAccessibilityDelegate.OnAccessibleFlingListener listener = new FlingAccessibilityDelegate.OnAccessibleFlingListener() {
            @Override
            public void onAccessibleFling() {
                // The text is restored through post, so it changes back only after the current
                // main-thread task, including the fling call, has finished.
                final CharSequence oldText = actionTextView.getText();
                // Empty the action text view while performing the fling
                actionTextView.setText("");
                performItemViewFling(context, listView, flingFragment, view, asin, position, true);
                // Put back the action text
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        actionTextView.setText(oldText);
                    }
                });
            }
        };
        // The delegate is replaced on every call, so the latest asin and position win.
        listView.setAccessibilityDelegate(new FlingAccessibilityDelegate(context, listener));
        listView.setLongClickable(true);
    }

    /**
     * @param context Screen context
     * @param listView screen listview
     * @param flingFragment the FlingFragment
     * @param img the product image
     * @param asin the product id
     * @param position position in list
     * @param accessibleFling whether or not this fling was trigger by an accessibility listener
     */
    private static void performItemViewFling(final Context context, final ViewGroup listView,
                                              final FlingFragment flingFragment,
                                              final ImageView img, final String asin,
                                              final int position,
                                              final boolean accessibleFling) {
        // Images with a tag, or with no drawable, are ignored. A drawable that is not a
        // BitmapDrawable would throw ClassCastException on the cast below.
        if (img instanceof ImageView && img.getDrawable() != null && img.getTag() == null) {
            FlingAPI flingAPI = flingFragment.getFlingAPI();
            Bitmap copiedBitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();

            if (copiedBitmap != null) {
                // copy returns a new mutable bitmap, so the fling keeps its own pixels separate
                // from the list image. Its density is set to the screen density.
                copiedBitmap =
                        copiedBitmap.copy(copiedBitmap.getConfig(), true);
                copiedBitmap.setDensity(
                        context.getResources().getDisplayMetrics().densityDpi);
                ProductInfo productInfo = new ProductInfo(context, asin, position);
                if (accessibleFling) {
                    final int[] viewLocationOnScreen = new int[2];
                    // Returns the x, y location of the view relative to the screen
                    listView.getLocationOnScreen(viewLocationOnScreen);
                    // Start the animation from the center of the view
                    int startImageX = viewLocationOnScreen[0] + listView.getWidth() / 2;
                    int startImageY = viewLocationOnScreen[1] + listView.getHeight() / 2;
                    flingAPI.performAccessibleFling(copiedBitmap, productInfo,
                            startImageX, startImageY);
                } else {
                    // Only the touch path omits start coordinates.
                    flingAPI.handleInitialTouch(copiedBitmap, productInfo);
                }
            }
        }
    }

    /**
     * Toggle the bottom margin of a webview's body.
     * @param webView desired webview
     * @param isCollapsed true to apply the collapsed margin, false to apply the uncollapsed one
     */
    public static void toggleWebViewMargin(WebView webView, boolean isCollapsed) {
        if (webView == null) {
            return;
        }

        try {
            final Resources r = webView.getResources();
            int paddingInPx;
            if (isCollapsed) {
                paddingInPx = r.getDimensionPixelSize(
                        R.dimen.fling_scratchpad_webview_margin_bottom_collapsed);
            } else {
                paddingInPx = r.getDimensionPixelSize(
                        R.dimen.fling_scratchpad_webview_margin_bottom_uncollapsed);
            }
            // This replaces the body's whole style attribute, not just its margin. With a 48 px
            // dimension it sets "margin-bottom:48px". It does nothing if the page has no body yet.
            final String adjustmentPx = String.format(Locale.US,
                    "javascript:if (document.getElementsByTagName(\"body\")[0])" +
                    "{ document.getElementsByTagName(\"body\")[0].setAttribute(\"style\",\n" +
                    "\"margin-bottom:\" + \"%dpx\");}", paddingInPx);

            webView.loadUrl(adjustmentPx);
        } catch (Exception exception) {
            // Intentionally left empty
        }
        return;
    }
}
