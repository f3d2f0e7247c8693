package com.amazon.mShop.bottomsheetframework;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomsheetframework.BottomSheetFrameworkConstants.GestureType;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.mShop.bottomsheetframework.utilities.metrics.BottomSheetFrameworkMetricsRefMarkers;
import com.amazon.mShop.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BottomSheetTooltip Fragment is the base class for tooltip shown above bottom tabs which will
 * inform the user as to what action to do for the bottom tab .
 */
public class BottomSheetTooltipFragment extends DialogFragment {

    /**
     * Must be set before the fragment is shown: onCreateView, onStart and the tap and timer
     * callbacks read it without a null check.
     */
    private BottomSheetTooltipProperties mProperties;

    // Button View Reference
    private View mTabView = null;
    /**
     * Starts as an empty list so the size check in showTooltip works before
     * setTabViewAndTabIconViews is called.
     */
    private List<View> mTabIconViews = new ArrayList<>();

    private String TAG = BottomSheetTooltipFragment.class.getName();

    BottomSheetManager mBottomSheetManager = BottomSheetManager.getInstance();

    /**
     * Icon color and text color of tab items
     */
    protected ColorStateList mIconColorStateList;
    protected ColorStateList mTextViewColorStateList;

    /**
     * Original text colors of each tab text view, restored on dismiss
     */
    private final Map<TextView, ColorStateList> mOriginalTextColors = new HashMap<>();

    public void setBottomSheetTooltipProperties(BottomSheetTooltipProperties properties) {
        mProperties = properties;
    }

    /**
     * method - isCAFFeature
     *
     * @return true if Feature is CAFFeatureTooltip
     */
    public boolean isCAFFeature() {
        // Equality is tested on the suffix, so a null suffix yields false; mProperties itself must
        // be non-null.
        return "axfconsultafriend".equals(mProperties.getFeatureNameRefMarkerSuffix());
    }

    /**
     * method - showTooltip
     * <p>
     * Show bottom sheet tooltip
     *
     * @param manager - Fragment manager for show function
     * @param tag     - Tooltip tag
     */
    public void showTooltip(FragmentManager manager, String tag) {
        //if tabview or tabviewIconViews or tabProperties are null we create an invalid tooltip
        if (mTabView == null || mTabIconViews.size() == 0 || mProperties == null) return;
        // Hides the tab's label and indicator while the tooltip shows; onDismiss turns them back
        // on.
        this.show(manager, tag);
        mBottomSheetManager.setBottomTabLabelVisibility(mTabView, false);
        mBottomSheetManager.setTabIndicatorVisibility(mTabView, false);
    }

    /**
     * method - dismissTooltip
     * <p>
     * Dismiss bottom sheet tooltip
     */
    public void dismissTooltip() {
        // Allowing state loss lets the delayed auto-dismiss run even after the activity has saved
        // its state; the visibility check makes repeated calls harmless.
        if (isVisible()) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public int getTheme() {
        return R.style.Dialog;
    }

    /**
     * method - onCreateView
     * <p>
     * Override onCreateView here , and inflate
     * bottom_sheet_tooltip_layout XML file .
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        if (this.mProperties != null && isCAFFeature()) {
            view = inflater.inflate(R.layout.caf_bottom_sheet_tooltip,
                    null, false);
        }
        else {
            view = inflater.inflate(R.layout.bottom_sheet_tooltip, null, false);
        }

        // Set dismiss on tap
        if (mProperties.isShouldDismissOnTap()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismissTooltip();
                    BottomSheetFrameworkUtil.logMetric(String.format(
                            BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_TOOLTIP_TAP_DISMISS,
                            BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(mProperties.getFeatureNameRefMarkerSuffix())));
                }
            });
        }

        // Set tool tip text
        setTooltipText(view);

        // Set tool tip Icon
        setTooltipIcon(view);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //adding tooltip view
        dialog.setContentView(R.layout.bottom_sheet_tooltip);
        // Any exception here is logged and the dialog is still returned, with only the settings
        // applied before the throw.
        try {
            dialog.setCancelable(mProperties.isShouldDismissOnTouchOutside());
            dialog.setCanceledOnTouchOutside(mProperties.isShouldDismissOnTouchOutside());

            Window window = dialog.getWindow();

            if (isCAFFeature()) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
            else {
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }

            WindowManager.LayoutParams wlp = window.getAttributes();

            // Must run before the tooltip is shown, because it saves the tab's original tint and
            // text colors that onDismiss puts back.
            setTooltip();

            // With BOTTOM | START gravity, x and y below are offsets from the bottom-start corner
            // of the screen.
            wlp.gravity = Gravity.BOTTOM | Gravity.START;

            // Need to clear dim flag.
            // The background will be dimed if dim flag is enabled.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            if (!isCAFFeature()) {
                // Assumes every tab has mTabView's width. Example: a tab at position 2 with width
                // 180 px gives x = 360, lining the tooltip up with that tab.
                wlp.x = BottomSheetFrameworkUtil.getBottomTabIndex(mProperties.
                        getBottomTabIndex()) * mTabView.getWidth();
            }

            // Offsetting by the tab bar height places the tooltip just above the bar.
            wlp.y = BottomSheetFrameworkUtil.getBottomTabsBarService().getTabHeight();
            // Assigning replaces every flag the window had; NOT_FOCUSABLE keeps key input with the
            // activity and WATCH_OUTSIDE_TOUCH reports touches outside the tooltip.
            wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

            window.setAttributes(wlp);
        } catch (Exception e) {
            Log.e(TAG, "tooltip onCreate error");
            BottomSheetFrameworkUtil.logMetric(String.format(
                    BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_TOOLTIP_ONCREATE_ERROR,
                    BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(mProperties.getFeatureNameRefMarkerSuffix())));
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Nothing to restore without a tab view
        if (mTabView == null) return;

        //Restoring the bottom tab's label and indicator
        mBottomSheetManager.setBottomTabLabelVisibility(mTabView, true);
        mBottomSheetManager.setTabIndicatorVisibility(mTabView, true);

        if (!isCAFFeature()) {
            // If tool tip is not CAF feature , the tab bar icon will be reverted back
            // to OG properties , color and text.
            for (View singleTabView : mTabIconViews) {
                if (singleTabView instanceof ImageView) {
                    ImageView icon = (ImageView) singleTabView;
                    icon.clearColorFilter();
                    icon.setImageTintList(mIconColorStateList);
                } else if (singleTabView instanceof TextView) {
                    TextView textView = (TextView) singleTabView;
                    ColorStateList originalColors = mOriginalTextColors.get(textView);
                    textView.setTextColor(originalColors != null ? originalColors : mTextViewColorStateList);
                }
            }
            // Removes the round-tail background set in setTooltip.
            mTabView.setBackgroundResource(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run again when the app returns to the foreground, logging another impression
        // and posting another timer.
        BottomSheetFrameworkUtil.logMetric(String.format(
                BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_TOOLTIP_IMPRESSION,
                BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(mProperties.getFeatureNameRefMarkerSuffix())));
        // The runnable is not cancelled on dismiss, so it still logs the auto-dismiss metric even
        // if the tooltip was already closed; dismissTooltip itself does nothing then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissTooltip();
                BottomSheetFrameworkUtil.logMetric(String.format(
                        BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_TOOLTIP_AUTO_DISMISS,
                        BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(mProperties.getFeatureNameRefMarkerSuffix())));
            }
        }, mProperties.getDisplayDuration());
    }

    /**
     * method - setTabViewAndTabIconViews
     * <p>
     * sets tab view and tab view icon views
     *
     * @param mView - tab view the tooltip is shown on
     */
    public void setTabViewAndTabIconViews(View mView) {
        // Call after setBottomSheetTooltipProperties, since getTabIconView reads the tab index
        // from mProperties.
        mTabView = mView;
        mTabIconViews = getTabIconView(mView);
    }


    /**
     * method - getTabIconView
     * <p>
     * helper method to create tab view icons
     *
     * @param mView - tabview from LinearLayout
     */
    protected List<View> getTabIconView(View mView) {
        // A view that is not a ViewGroup yields an empty list, which makes showTooltip return
        // without showing anything.
        List<View> invisibleViews = new ArrayList<>();
        if (mView instanceof ViewGroup)  {
            ViewGroup cell = (ViewGroup) mView;
            // Collect the label text and the icon image of the tab, whose colors change while
            // the tooltip is shown. The child counts are checked since not every tab has them.
            if (cell.getChildCount() > 1) {
                TextView textView = (TextView) cell.getChildAt(1);
                invisibleViews.add(textView);
            }

            if (cell.getChildCount() > 2) {
                View cellWithIcon = cell.getChildAt(2);
                ImageView icon = (ImageView) cellWithIcon.findViewById(R.id.bottom_tab_button_icon);
                invisibleViews.add(icon);

                // The cart tab's count badge sits in the same child as the icon and is recolored
                // with it.
                if (mProperties.getBottomTabIndex() == BottomTabStack.CART) {
                    TextView cartCountTextView = (TextView) cellWithIcon.findViewById(R.id.cart_count);
                    // The cart count is recolored along with the icon.
                    invisibleViews.add(cartCountTextView);
                }
            }
        }

        return invisibleViews;
    }

    /**
     * method - setTooltip
     * <p>
     * helper method to set tooltip properties for icons
     */
    protected void setTooltip() {
        /** CAF Feature does not have default Tooltip settings as the input parameters will be provided
         * by the consumers
         */
        if (isCAFFeature()) return;

        if (mTabView != null) {
            mTabView.setBackgroundResource(R.drawable.blue_round_tail);

            mBottomSheetManager.adjustRoundTailHeight(mTabView);
        }
        if (mTabIconViews != null) {
            // getContext() requires the fragment to be attached.
            int defaultColor = ContextCompat.getColor(getContext(),
                    R.color.bottom_tab_toolip_icon_color);
            for (View singleTabView : mTabIconViews) {
                if (singleTabView instanceof ImageView) {
                    ImageView icon = (ImageView) singleTabView;
                    // The original colors are read before the filter is applied; if there are
                    // several views of a type, only the last one's colors are kept.
                    mIconColorStateList = icon.getImageTintList();
                    icon.setColorFilter(defaultColor);
                } else if (singleTabView instanceof TextView) {
                    TextView textView = (TextView) singleTabView;

                    mTextViewColorStateList = textView.getTextColors();
                    mOriginalTextColors.put(textView, mTextViewColorStateList);
                    textView.setTextColor(defaultColor);
                }

            }
        }
    }

    private void setTooltipText(View view) {
        String tooltipText = mProperties.getTooltipTranslation();
        // A null or empty translation falls back to the built-in text for the tab and gesture.
        if (tooltipText == null || tooltipText.isEmpty()) {
            tooltipText = getDefaultTooltipText(mProperties.getBottomTabIndex(),
                    mProperties.getGesture());
        }
        TextView tooltipTextView =
                (TextView) view.findViewById(R.id.bottom_sheet_tooltip_text);
        tooltipTextView.setText(tooltipText);
    }

    protected void setTooltipIcon(View contentView) {
        String toolTipIcon = mProperties.getToolTipIcon();
        // An empty icon name leaves the icon with the layout's own visibility.
        if (Util.isEmpty(toolTipIcon)) {
            return;
        }
        ImageView tooltipIcon = (ImageView) contentView.findViewById(R.id.bottom_sheet_tooltip_icon);
        // getIdentifier returns 0 when no drawable has that name, in which case the icon is
        // hidden.
        int drawable = contentView.getResources().getIdentifier(toolTipIcon, "drawable", getContext().getPackageName());
        if (drawable == 0) {
            tooltipIcon.setVisibility(View.GONE);
        } else {
            tooltipIcon.setImageResource(drawable);
            tooltipIcon.setVisibility(View.VISIBLE);
        }
    }

    private String getDefaultTooltipText(BottomTabStack bottomTabIndex, GestureType gesture) {
        // If the caller doesn't provide the tooltip, use default
        String tooltipText = "";
        Activity context = BottomSheetFrameworkUtil.getCurrentActivity();

        // Returns "" without formatting.
        if (context == null) {
            // if getCurrentActivity() is null, tooltips will show empty strings, so we log a metric
            // to track that occurrence.
            BottomSheetFrameworkUtil.logMetric(String.format(
                    BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_TOOLTIP_EMPTY_CONTENT_ERROR,
                    BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(mProperties.getFeatureNameRefMarkerSuffix())));
            return tooltipText;
        }

        Resources r = context.getResources();
        String gestureString;
        // Any gesture other than TAP or LONG_PRESS, null included, is described as a double tap.
        if (gesture == GestureType.TAP) {
            gestureString = r.getString(R.string.tap);
        } else if (gesture == GestureType.LONG_PRESS) {
            gestureString = r.getString(R.string.long_press);
        } else {
            gestureString = r.getString(R.string.double_tap);
        }
        // bottomTabIndex must be non-null; a switch on a null enum throws NullPointerException.
        switch (bottomTabIndex) {
            case HOME:
                tooltipText = r.getString(R.string.home_tab_tooltip_text);
                break;

            case CART:
                tooltipText = r.getString(R.string.cart_preview_tooltip_general);
                break;
            // Other tabs keep the empty text, so the tooltip shows no message.
            default:
                Log.d("BottomSheetTooltipFragment",
                        "Attempted to display tooltip on an invalid BottomTabIndex: "
                                + bottomTabIndex);
                break;

        }

        // The gesture text fills the format placeholder in the tab string; an empty string stays
        // empty.
        return String.format(tooltipText, gestureString);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When screen rotation occurs , we dismiss the tooltip ,and show it again . This will
        // generate it , from the scratch from the beginning using the same parameters.
        dismissTooltip();
        // showTooltip rebuilds the dialog, so its position is recomputed from the tab sizes after
        // rotation.
        showTooltip(getFragmentManager(), getTag());
        super.onConfigurationChanged(newConfig);
    }

}
