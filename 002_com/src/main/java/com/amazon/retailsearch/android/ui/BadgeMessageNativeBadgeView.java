package com.amazon.retailsearch.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.results.ResultLayoutType;
import com.amazon.retailsearch.android.ui.results.views.NativeBadgeModel;
import com.amazon.retailsearch.android.ui.results.views.NativeBadgeView;
import com.amazon.searchapp.retailsearch.model.NativeBadge;
import com.amazon.searchapp.retailsearch.model.StyledText;

/**
 * Native badge view that displays a badge message: the badge text, an optional separator and the label part.
 */
public class BadgeMessageNativeBadgeView extends NativeBadgeView {

    // ///////////////////////////////////////////////////////////////
    // Constructors and Initialization methods
    // ///////////////////////////////////////////////////////////////

    public BadgeMessageNativeBadgeView(Context context) {
        super(context);
        // configUI is overridable and runs from every constructor after super, so an override runs
        // before the subclass's own field initializers.
        configUI();
    }

    public BadgeMessageNativeBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configUI();
    }

    public BadgeMessageNativeBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configUI();
    }

    /**
     * General initialization method, called from constructors.
     * Executes specific widget initialization.
     */
    protected void configUI() {
        // Centers the badge parts vertically within this view's height.
        setVerticalGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Specifies whether to show the "label" part or not
     * 
     * @param nativeBadgeModel the badge model
     * @param resultLayoutType the layout type
     * @return true if to show and false otherwise
     */
    @Override
    protected boolean showLabel(final NativeBadgeModel nativeBadgeModel, final ResultLayoutType resultLayoutType) {
        // This delegates to the static helper so that the instance check and the static SSS
        // builders use exactly the same label rule.
        return badgeMessageShowLabel(nativeBadgeModel, resultLayoutType);
    }

    /**
     * Updates the contents of the badge view.<br>
     * VERY IMPORTANT: before calling this method an update of the container TextView should be done in some way, so that the current text is removed if such exists.<br>
     * 
     * @param nativeBadgeModel the badge model for updating the view based on
     * @param resultLayoutType the result layout type
     */
    @Override
    protected void updateCustomBadgeView(final NativeBadgeModel nativeBadgeModel, final ResultLayoutType resultLayoutType) {
        // Only the separator is built here. It is appended after whatever mBadgeView already
        // holds, so stale text must be cleared before this runs or it accumulates.
        StyledSpannableString sss = new StyledSpannableString(resultLayoutType, getContext());

        // add separator
        updateBadgeSeparatorSSS(sss, nativeBadgeModel, resultLayoutType);
        // append to the end of the badge container view
        mBadgeView.append(sss);
    }

    /**
     * Specifies whether to show the "label" part or not
     * 
     * @param nativeBadgeModel the badge model
     * @param resultLayoutType the layout type
     * @return true if to show and false otherwise
     */
    private static boolean badgeMessageShowLabel(final NativeBadgeModel nativeBadgeModel, final ResultLayoutType resultLayoutType) {
        boolean retVal = true;
        // A null model or null badge data always hides the label, so callers need no null checks
        // of their own.
        if (nativeBadgeModel == null || nativeBadgeModel.getNativeBadgeData() == null) {
            retVal = false;
        } else {
            NativeBadge nativeBadgeData = nativeBadgeModel.getNativeBadgeData();
            // The label is never shown in GridView, and it also needs a non-null, non-empty label
            // list. The separator and the label both depend on this rule.
            retVal = (resultLayoutType != ResultLayoutType.GridView) && nativeBadgeData.getLabel() != null && nativeBadgeData.getLabel().size() > 0;
        }

        return retVal;
    }

    // ///////////////////////////////////////////////////////////////
    // Badge data custom updating methods
    // ///////////////////////////////////////////////////////////////

    /**
     * Updates (appends to) the passed container StyledSpannableString object the badge ("text") contents, based on the info from the passed NativeBadgeModel.<br>
     * Remarks:<br>
     * Requires that you have added appropriate StyleRes elements to your style XML.<br>
     * VERY IMPORTANT: before calling this method an update of the container StyledSpannableString should be done somehow, so that the current text is removed if such exists.<br>
     * Also VERY IMPORTANT: appends to the container, does not replace.
     * If the StyledSpannableString is null, or the NativeBadgeModel object is null, or the internal NativeBadge data object is null, then the operation does nothing.
     * 
     * @param sss the container StyledSpannableString object
     * @param nativeBadgeModel the data model from which to get the badge ("text") for updating
     */
    public static void updateBadgeSSS(final StyledSpannableString sss, final NativeBadgeModel nativeBadgeModel) {
        // A null container, model or badge data makes this a no-op instead of throwing.
        if (sss != null && nativeBadgeModel != null && nativeBadgeModel.getNativeBadgeData() != null) {
            // get the badge StyledText at the 0 index in the badge StyledText list
            StyledText badgeStyledText = getStyledTextArrayElement(nativeBadgeModel.getNativeBadgeData().getBadgeText(), 0);
            if (badgeStyledText != null) {
                // append the badge StyledText
                sss.append(badgeStyledText, R.style.BadgeMessage_BadgeSpan);
            }
        }
    }

    /**
     * Updates (appends to) the passed container StyledSpannableString object the badge separator contents (should be appended after the badge ("text")), based on the info from the passed NativeBadgeModel and result layout type.<br>
     * Remarks:<br>
     * Requires that you have added appropriate StyleRes elements to your style XML.<br>
     * VERY IMPORTANT: before calling this method an update of the container StyledSpannableString should be done somehow, so that the current text is removed if such exists.<br>
     * Also VERY IMPORTANT: appends to the container, does not replace.
     * The separator is only appended when the label part is shown.
     * 
     * @param sss the container StyledSpannableString object
     * @param nativeBadgeModel the data model from which to get the badge ("text") for updating, for which a separator to update
     * @param resultLayoutType the layout type
     */
    public static void updateBadgeSeparatorSSS(final StyledSpannableString sss, final NativeBadgeModel nativeBadgeModel, final ResultLayoutType resultLayoutType) {
        if (sss != null && nativeBadgeModel != null && nativeBadgeModel.getNativeBadgeData() != null) {
            // get the separator StyledText at the 1 index in the badge StyledText list
            StyledText separatorStyledText = getStyledTextArrayElement(nativeBadgeModel.getNativeBadgeData().getBadgeText(), 1);
            // The separator is added only when the label will follow it, so a grid result or one
            // with no label never ends with a dangling separator.
            if (separatorStyledText != null && badgeMessageShowLabel(nativeBadgeModel, resultLayoutType)) {
                // append the separator StyledText to the end of the container StyledSpannableString
                sss.append(separatorStyledText, R.style.BadgeMessage_BadgeSpan);
            }
        }
    }

    /**
     * Updates (appends to) the passed container StyledSpannableString object the label contents, based on the info from the passed NativeBadgeModel and result layout type.<br>
     * Remarks:<br>
     * Requires that you have added appropriate StyleRes elements to your style XML.<br>
     * VERY IMPORTANT: before calling this method an update of the container StyledSpannableString should be done somehow, so that the current text is removed if such exists.<br>
     * Also VERY IMPORTANT: appends to the container, does not replace.
     * If the NativeBadgeModel object is null, or the internal NativeBadge data object is null, or the internal label StyledText list is null or empty, then the operation does nothing.
     * 
     * @param sss the container StyledSpannableString object
     * @param nativeBadgeModel the data model from which to get the label for updating
     * @param resultLayoutType the layout type
     */
    public static void updateLabelViewSSS(final StyledSpannableString sss, final NativeBadgeModel nativeBadgeModel, final ResultLayoutType resultLayoutType) {
        // A null label already makes badgeMessageShowLabel return false, so the explicit label
        // check only short-circuits earlier.
        if (sss != null && nativeBadgeModel != null && nativeBadgeModel.getNativeBadgeData() != null && nativeBadgeModel.getNativeBadgeData().getLabel() != null
                && badgeMessageShowLabel(nativeBadgeModel, resultLayoutType)) {
            // Label parts get the plain content style, with the bold content style as the second
            // option for emphasised parts.
            buildStyledTextListSSS(sss, nativeBadgeModel.getNativeBadgeData().getLabel(), R.style.BadgeMessage_ContentSpan, R.style.BadgeMessage_BoldContentSpan);
        }
    }
}
