/*
 * Renders an AutomotiveStripe from the model into this LinearLayout. build hides the view when the
 * model is null. Otherwise it swaps either a fitment alert layout or a filter-by-vehicle button
 * layout into the primary container, then sets up the check-another-vehicle button. The stripe is
 * kept in a field that every helper reads, so the helpers only work after build has set it. Filter
 * and clear clicks call search on the injected UserInteractionListener, while the maybe-fit
 * message and the check-another-vehicle button call loadUrl after an empty-URL check.
 */
package com.amazon.retailsearch.android.ui.results.layout.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.api.log.RetailSearchLogger;
import com.amazon.retailsearch.android.api.log.RetailSearchLoggingProvider;
import com.amazon.retailsearch.android.ui.StyledSpannableString;
import com.amazon.retailsearch.android.ui.listadapter.ModelView;
import com.amazon.retailsearch.android.ui.results.layout.model.AutomotiveStripeModel;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.interaction.SearchDataSource;
import com.amazon.retailsearch.interaction.UserInteractionListener;
import com.amazon.searchapp.retailsearch.model.AutomotiveStripe;
import com.amazon.searchapp.retailsearch.model.Link;
import com.amazon.searchapp.retailsearch.model.StyledText;

import java.util.List;

import javax.inject.Inject;

public class AutomotiveDataPlatformStripeWidget extends LinearLayout implements ModelView<AutomotiveStripeModel> {

    /**
     * Set by the Dagger injection in the constructor and read inside every click handler, so it
     * must be in place before any button is tapped.
     */
    @Inject
    UserInteractionListener userInteractionListener;

    @Inject
    SearchDataSource searchDataSource;

    /**
     * Style tag that makes the three-argument getStyledString use the highlight style; any other
     * value, including null, gets the normal style.
     */
    private static final String STYLE_HIGHLIGHT = "HIGHLIGHT";
    private final RetailSearchLogger retailSearchLogger = RetailSearchLoggingProvider.getInstance().getRetailSearchLogger();
    private LayoutInflater inflater;
    /**
     * Written by build and read by every helper below; the helpers assume it is non-null when they
     * run.
     */
    private AutomotiveStripe automotiveStripe;

    /**
     * Maps the stripe's alert type string to a fitment branch by exact, case-sensitive equals on
     * getName, so "Positive" would not match POSITIVE.
     */
    private static enum FitmentType {

        POSITIVE("positive"),
        MAYBE("maybe"),
        NEGATIVE("negative");

        private String name;

        FitmentType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Injection runs before inflation so the listener fields exist. inflate attaches
     * rs_automotive_data_platform_stripe as children of this view, and the findViewById calls
     * below search those children.
     */
    public AutomotiveDataPlatformStripeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        RetailSearchDaggerGraphController.getRetailSearchComponent().injectAutomotiveDataPlatformStripeWidget(this);
        inflate(getContext(), R.layout.rs_automotive_data_platform_stripe, this);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void build(AutomotiveStripeModel model) {
        // A null model only hides the widget; the stripe field keeps whatever an earlier build
        // stored.
        if (model == null) {
            setVisibility(View.GONE);
        }else {
            setVisibility(View.VISIBLE);
            automotiveStripe = model.getAutomotiveStripe();
            // A model without a stripe leaves the widget visible but does not touch its contents.
            if(automotiveStripe != null){
                // The fitment message takes precedence over the filter button. When neither the
                // flag nor a display vehicle is set, the primary container is left as it was.
                if(automotiveStripe.getIsDisplayVehicleSearchVehicle()){
                    displayAsFitmentMessage();
                }else if(automotiveStripe.getDisplayVehicle() != null){
                    displayAsVehicleFilterButton();
                }
                // Runs for every non-null stripe, whichever branch was taken above.
                addCheckAnotherVehicleButton();
            }
        }
    }

    private void displayAsFitmentMessage() {
        // The fitment layout must be inflated first, because the background, icon and message
        // helpers look up views inside it.
        addLayoutForWidget(R.layout.rs_automotive_data_platform_stripe_fitment);
        String fitmentType = automotiveStripe.getAlertType();

        // Any alert type other than "positive" or "maybe", including null, falls through to the
        // negative message.
        if (FitmentType.POSITIVE.getName().equals(fitmentType)) {
            displayPositiveFitmentMessage();
        } else if (FitmentType.MAYBE.getName().equals(fitmentType)) {
            displayMaybeFitmentMessage();
        } else {
            displayNegativeFitmentMessage();
        }

        addClearFilterButton();
    }

    private void displayAsVehicleFilterButton() {
        // Replaces the primary container's content before looking up the filter button, which
        // lives in the newly inflated layout.
        addLayoutForWidget(R.layout.rs_automotive_data_platform_filter_button);
        Link link = automotiveStripe.getPrimaryButtonLink();
        List<StyledText> text = automotiveStripe.getPrimaryButtonText();
        populateLinkButton(R.id.rs_adp_filter_by_vehicle_button, link, text);
    }

    private void addClearFilterButton() {
        Link link = automotiveStripe.getClearButtonLink();
        List<StyledText> text = automotiveStripe.getClearButtonText();
        populateLinkButton(R.id.automotive_data_platform_stripe_clear_filter_button, link, text);
    }

    /**
     * Does nothing when the id is not found in the current hierarchy. Text and listener are
     * applied independently: a null text keeps the button's existing label, and a null link keeps
     * any earlier listener.
     */
    private void populateLinkButton(int buttonId, final Link link, List<StyledText> text) {
        Button button = (Button) findViewById(buttonId);
        if (null != button) {
            if (null != text) {
                button.setText(getStyledString(text));
            }
            if (null != link) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is captured when the listener is set, so a later build does not
                        // change where this button searches.
                        userInteractionListener.search(link.getUrl());
                    }
                });
            }
        }
    }

    /**
     * Add on click action when the Fitment widget is warning
     */
    private void setOnClickActionForMaybeFit() {
        // Relies on displayAsFitmentMessage having inflated the fitment layout, since the message
        // view is not null-checked here.
        TextView textView = (TextView) findViewById(R.id.automotive_data_platform_stripe_fitment_message);
        textView.setClickable(true);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so the click follows the alert link of whatever
                // stripe is current then.
                openAutomotiveView(getMaybeFitViewUrl());
            }
        });
    }

    private String getMaybeFitViewUrl() {
        String maybeFitViewUrl = null;
        // Returns null when either the stripe or its alert link is missing, and openAutomotiveView
        // then logs instead of navigating.
        if (automotiveStripe != null && automotiveStripe.getAlertLink() != null) {
            maybeFitViewUrl = automotiveStripe.getAlertLink().getUrl();
        }
        return maybeFitViewUrl;
    }

    private void displayPositiveFitmentMessage() {
        addLayoutBackground(R.drawable.rs_alert_success_bg);
        addAlertIcon(R.drawable.alert_success_icon);
        addStyledAlertMessage(R.style.Rs_Widget_AutomotiveDataPlatformStripe_FitmentText_Positive, R.style.Rs_Widget_AutomotiveDataPlatformStripe_FitmentText_Positive_Highlight);
    }

    private void displayMaybeFitmentMessage() {
        addLayoutBackground(R.drawable.rs_alert_warn_bg);
        TextView textView = (TextView) findViewById(R.id.automotive_data_platform_stripe_fitment_message);
        if (null != textView) {
            // Warning icon on the left of the text, arrow at the right corner.
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alert_warn_icon, 0, R.drawable.rs_carrot_right, 0);
        }
        // Both calls set the text of the same message view; the second replaces the first, so the
        // text shown carries the DataPlatform styles.
        addStyledAlertMessage(R.style.Rs_Widget_AutomotiveStripe_FitmentText_Maybe, R.style.Rs_Widget_AutomotiveStripe_FitmentText_Maybe_Highlight);
        addStyledAlertMessage(R.style.Rs_Widget_AutomotiveDataPlatformStripe_FitmentText_Maybe, R.style.Rs_Widget_AutomotiveDataPlatformStripe_FitmentText_Maybe_Highlight);
        setOnClickActionForMaybeFit();
    }

    private void displayNegativeFitmentMessage() {
        // The negative branch also covers unknown alert types, so this error styling is the
        // default look.
        addLayoutBackground(R.drawable.rs_alert_error_bg);
        addAlertIcon(R.drawable.alert_error_icon);
        // As in the maybe branch, the second call overwrites this text with the
        // DataPlatform-styled version.
        addStyledAlertMessage(R.style.Rs_Widget_AutomotiveStripe_FitmentText_Negative, R.style.Rs_Widget_AutomotiveStripe_FitmentText_Negative_Highlight);
        addStyledAlertMessage(R.style.Rs_Widget_AutomotiveDataPlatformStripe_FitmentText_Negative, R.style.Rs_Widget_AutomotiveDataPlatformStripe_FitmentText_Negative_Highlight);
    }

    /**
     * Rebuilds the message from getAlertMessage and replaces the text of the fitment message view.
     */
    private void addStyledAlertMessage(int normalTextStyle, int highlightTextStyle) {
        List<StyledText> styledTextList = automotiveStripe.getAlertMessage();
        StyledSpannableString styledText = getStyledString(styledTextList, normalTextStyle, highlightTextStyle);
        TextView textView = (TextView) findViewById(R.id.automotive_data_platform_stripe_fitment_message);
        textView.setText(styledText);
    }

    /**
     * Appends each StyledText with a style chosen per entry. For example, [("Fits", null), ("2019
     * X", "HIGHLIGHT")] gives "Fits" in normalStyle followed by "2019 X" in highlightStyle. A null
     * list yields an empty string.
     */
    private StyledSpannableString getStyledString(List<StyledText> styledTextList, int normalStyle, int highlightStyle) {
        StyledSpannableString sss = new StyledSpannableString(getContext());
        if (styledTextList != null) {
            for (StyledText styledText : styledTextList) {
                if (STYLE_HIGHLIGHT.equals(styledText.getStyle())) {
                    // Passes the whole StyledText object, unlike the one-argument overload, which
                    // appends only getText.
                    sss.append(styledText, highlightStyle);
                } else {
                    sss.append(styledText, normalStyle);
                }
            }
        }
        return sss;
    }

    private void addLayoutBackground(int resourceId) {
        // The container comes from the fitment layout, so this only works after
        // displayAsFitmentMessage has inflated it.
        LinearLayout layout = (LinearLayout) findViewById(R.id.automotive_data_platform_fitment_layout);
        layout.setBackgroundDrawable(getResources().getDrawable(resourceId));
    }

    private void addAlertIcon(int resourceId) {
        TextView textView = (TextView) findViewById(R.id.automotive_data_platform_stripe_fitment_message);
        // Sets only the left drawable and clears any right-side arrow set earlier on the same
        // view.
        textView.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
    }

    private void addLayoutForWidget(int layoutResourceId) {
        LinearLayout primaryView = (LinearLayout) findViewById(R.id.rs_adp_stripe_primary_view);
        // Clearing first keeps repeated build calls from stacking layouts. The new view is
        // inflated with this as parent for layout params but not attached, then added to the
        // container.
        primaryView.removeAllViewsInLayout();
        primaryView.addView(inflater.inflate(layoutResourceId, this, false));
    }

    private void addCheckAnotherVehicleButton() {
        Button checkAnotherVehicleButton = (Button) findViewById(R.id.rs_adp_check_another_vehicle_button);

        if (checkAnotherVehicleButton != null) {
            // The secondary text is turned into plain text, so any styles on its entries are
            // dropped.
            StyledSpannableString buttonText = getStyledString(automotiveStripe.getSecondaryButtonText());
            checkAnotherVehicleButton.setText(buttonText);
            setOnClickListenerForCheckAnotherVehicle(checkAnotherVehicleButton);
        }
    }

    private void setOnClickListenerForCheckAnotherVehicle(Button button) {
        Link checkAnotherVehicleLink = automotiveStripe.getSecondaryButtonLink();
        // With no link, any listener from an earlier build stays attached to the button.
        if (checkAnotherVehicleLink != null) {
            final String checkAnotherVehicleUrl = checkAnotherVehicleLink.getUrl();
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAutomotiveView(checkAnotherVehicleUrl);
                }
            });
        }

    }

    private void openAutomotiveView(String url) {
        // TextUtils.isEmpty treats null and "" alike; both are logged rather than thrown, so the
        // click does nothing visible.
        if (TextUtils.isEmpty(url)) {
            retailSearchLogger.error("Error while rendering automotiveDataPlatformStripe widget", new IllegalStateException("Attempting to open automotiveDataPlatform-view with null url"));
        } else {
            userInteractionListener.loadUrl(url);
        }
    }

    /**
     * Concatenates only getText of each entry and ignores their styles; a null list gives an empty
     * string.
     */
    private StyledSpannableString getStyledString(List<StyledText> styledTextList) {
        StyledSpannableString styledSpannableString = new StyledSpannableString(getContext());
        if (styledTextList != null) {
            for (StyledText styledText : styledTextList) {
                styledSpannableString.append(styledText.getText());
            }
        }
        return styledSpannableString;
    }
}
