/*
 * Renders an AutomotiveStripe from the model into this LinearLayout. build picks either a fitment
 * alert layout or a filter-by-vehicle button layout for the primary container, then wires the
 * check-another-vehicle button. The stripe field is set by build and read by every helper. Filter
 * and clear buttons call search on the injected listener, while the maybe-fit message and
 * check-another-vehicle button start an activity by class name with the URL as an intent extra.
 */
package com.amazon.retailsearch.android.ui.results.layout.widget;

import android.content.Context;
import android.content.Intent;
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

public class AutomotiveStripeWidget extends LinearLayout implements ModelView<AutomotiveStripeModel> {

	/**
	 * Injected in init and read only inside the filter and clear click handlers.
	 */
	@Inject
	UserInteractionListener userInteractionListener;
	
	@Inject
	SearchDataSource searchDataSource;

	/**
	 * Alert types are matched with name(), so the stripe must send exactly "positive" or "maybe";
	 * anything else is treated as negative.
	 */
	private enum FitmentType {
		positive, maybe, negative
	}

	private enum AutomotiveSecondaryView {
		MMY("mmy"), GARAGE("garage"), MAYBE_FIT("maybe-fit");

		private String name;

		private AutomotiveSecondaryView(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Receives the error logged when a navigation URL is null.
	 */
	private RetailSearchLogger retailSearchLogger = RetailSearchLoggingProvider
			.getInstance().getRetailSearchLogger();
	private LayoutInflater inflater;
	/**
	 * Set by build and read by every helper; they assume it is non-null.
	 */
	private AutomotiveStripe automotiveStripe;
	/**
	 * Activity class started by openAutomotiveView. setClassName(Context, String) resolves it
	 * inside the context's own package.
	 */
	private String ACTIVITY_MSHOP = "com.amazon.mShop.web.MShopWebActivity";
	/**
	 * Extra key under which openAutomotiveView passes the URL to that activity.
	 */
	private String ACTIVITY_INTENT_KEY_URL = "MASHWEBVIEW_URL";
	/**
	 * Entries whose style equals this get the highlight style; any other style, including null,
	 * gets the normal one.
	 */
	private String STYLE_HIGHLIGHT = "HIGHLIGHT";

	public AutomotiveStripeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Injection happens before inflation, and inflate attaches rs_automotive_stripe as
		// children of this view, so the later findViewById calls can find them.
		init();
	}

	private void init() {
		RetailSearchDaggerGraphController.getRetailSearchComponent().injectAutomotiveStripeWidget(this);
		inflate(getContext(), R.layout.rs_automotive_stripe, this);
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void build(AutomotiveStripeModel model) {
		// A null model only hides the widget; the stripe from an earlier build stays in the field.
		if (model == null) {
			setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);
			automotiveStripe = model.getAutomotiveStripe();
			// Assumes the model carries a non-null stripe, since it is dereferenced without a
			// check.
			if(automotiveStripe.getIsDisplayVehicleSearchVehicle()){
				displayAsFitmentMessage();
			}else if(automotiveStripe.getDisplayVehicle() != null){
				displayAsVehicleFilterButton();
			}
			// Runs for every non-null model, whichever primary layout was chosen.
			addCheckAnotherVehicleButton();
		}
	}

	private void addCheckAnotherVehicleButton() {
		Button checkAnotherVehicleButton = (Button) findViewById(R.id.checkAnotherVehicleButton);
		
		if (checkAnotherVehicleButton != null) {
			// Only the plain text of the secondary entries is shown; their styles are dropped.
			StyledSpannableString buttonText = getStyledString(automotiveStripe
					.getSecondaryButtonText());
			checkAnotherVehicleButton.setText(buttonText);
			setOnClickListenerForCheckAnotherVehicle(checkAnotherVehicleButton);
		}
	}
	
	private void setOnClickListenerForCheckAnotherVehicle(Button button){
		Link checkAnotherVehicleLink = automotiveStripe.getSecondaryButtonLink();
		if(checkAnotherVehicleLink != null){
			final String checkAnotherVehicleUrl = checkAnotherVehicleLink.getUrl();
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAutomotiveView(checkAnotherVehicleUrl);
				}
			});
		} else {
			// Clears the listener so a link from an earlier build does not stay active.
			button.setOnClickListener(null);
		}
		
	}

	private void displayAsVehicleFilterButton() {
		addLayoutForWidget(R.layout.rs_as_filter_button);
		Link link = automotiveStripe.getPrimaryButtonLink();
		List<StyledText> text = automotiveStripe.getPrimaryButtonText();
		populateLinkButton(R.id.filterByVehicleButton, link, text);
	}

	private void displayAsFitmentMessage() {
		// Inflated first because the background, icon and message helpers look up views inside
		// this layout.
		addLayoutForWidget(R.layout.rs_as_fitment);
		String fitmentType = automotiveStripe.getAlertType();

		if (FitmentType.positive.name().equals(fitmentType)) {
			displayPositiveFitmentMessage();
		} else if (FitmentType.maybe.name().equals(fitmentType)) {
			displayMaybeFitmentMessage();
		} else {
			displayNegativeFitmentMessage();
		}

		addClearFilterButton();
	}

	private void addLayoutForWidget(int layoutResourceId) {
		LinearLayout primaryView = (LinearLayout) findViewById(R.id.automotiveStripePrimaryView);
		// Clearing first keeps repeated build calls from stacking layouts. The inflated view uses
		// this as parent for layout params but is attached to the container.
		primaryView.removeAllViewsInLayout();
		primaryView.addView(inflater.inflate(layoutResourceId, this, false));
	}

	private void addClearFilterButton() {
		Link link = automotiveStripe.getClearButtonLink();
		List<StyledText> text = automotiveStripe.getClearButtonText();
		populateLinkButton(R.id.as_clear_filter_button, link, text);
	}

	private void populateLinkButton(int buttonId, final Link link,
			List<StyledText> text) {
		Button button = (Button) findViewById(buttonId);
		if (null != button) {
			// Text is always set; a null list gives an empty string and so blanks the label.
			button.setText(getStyledString(text));
			// A listener is always attached, and a null link is only checked when the button is
			// clicked.
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (link != null) {
						userInteractionListener.search(link.getUrl());
					}
				}
			});
		}
	}

	private void displayMaybeFitmentMessage() {
		addLayoutBackground(R.drawable.rs_alert_warn_bg);
		TextView textView = (TextView) findViewById(R.id.as_fitment_message);
		if (null != textView) {
			// Warning icon on the left of the text, arrow at the right
			// corner.
			textView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.alert_warn_icon, 0, R.drawable.rs_carrot_right,
					0);
		}
		addStyledAlertMessage(R.style.Rs_Widget_AutomotiveStripe_FitmentText_Maybe, R.style.Rs_Widget_AutomotiveStripe_FitmentText_Maybe_Highlight);
		// Set after the text so the whole warning message becomes the tap target.
		setOnClickActionForMaybeFit();
	}

	/**
	 * Add on click action when the Fitment widget is warning
	 */
	private void setOnClickActionForMaybeFit() {
		// Relies on the fitment layout being inflated, since the view is not null-checked here.
		TextView textView = (TextView) findViewById(R.id.as_fitment_message);
		textView.setClickable(true);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The alert link is read at click time, from the stripe current at that moment.
				openAutomotiveView(getMaybeFitViewUrl());
			}
		});
	}

	private void displayPositiveFitmentMessage() {
		addLayoutBackground(R.drawable.rs_alert_success_bg);
		addAlertIcon(R.drawable.alert_success_icon);
		addStyledAlertMessage(R.style.Rs_Widget_AutomotiveStripe_FitmentText_Positive, R.style.Rs_Widget_AutomotiveStripe_FitmentText_Positive_Highlight);
	}

	private void displayNegativeFitmentMessage() {
		addLayoutBackground(R.drawable.rs_alert_error_bg);
		addAlertIcon(R.drawable.alert_error_icon);
		addStyledAlertMessage(R.style.Rs_Widget_AutomotiveStripe_FitmentText_Negative, R.style.Rs_Widget_AutomotiveStripe_FitmentText_Negative_Highlight);
	}

	private void addLayoutBackground(int resourceId) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.as_fitment_layout);
		layout.setBackgroundDrawable(getResources().getDrawable(resourceId));
	}

	private void addAlertIcon(int resourceId) {
		TextView textView = (TextView) findViewById(R.id.as_fitment_message);
		// Sets only the left drawable and clears any right arrow set earlier.
		textView.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
	}

	private void addStyledAlertMessage(int normalTextStyle, int highlightTextStyle) {
		List<StyledText> styledTextList = automotiveStripe.getAlertMessage();
		StyledSpannableString styledText = getStyledString(styledTextList, normalTextStyle, highlightTextStyle);
		TextView textView = (TextView) findViewById(R.id.as_fitment_message);
		textView.setText(styledText);
	}

	private String getMaybeFitViewUrl() {
		String maybeFitViewUrl = null;
		// Returns null when there is no alert link, which openAutomotiveView turns into a logged
		// error.
		Link alertLink = automotiveStripe.getAlertLink();
		if (alertLink != null) {
			maybeFitViewUrl = alertLink.getUrl();
		}
		return maybeFitViewUrl;
	}

	private void openAutomotiveView(String url) {
		// Only null is rejected here; an empty string is still sent to the activity.
		if (url == null) {
			retailSearchLogger.error(
					"Error while rendering automotiveStripe widget",
					new IllegalStateException(
							"Attempting to open automotive-view with null url"));
		} else {
			Intent intent = new Intent();
			intent.setClassName(getContext(), ACTIVITY_MSHOP);
			intent.putExtra(ACTIVITY_INTENT_KEY_URL, url);
			// Starts the activity from the widget's context, with the URL carried in the extra.
			getContext().startActivity(intent);
		}
	}

	/**
	 * Concatenates only getText of each entry; a null list gives an empty string.
	 */
	private StyledSpannableString getStyledString(
			List<StyledText> styledTextList) {
		StyledSpannableString sss = new StyledSpannableString(getContext());
		if (styledTextList != null) {
			for (StyledText styledText : styledTextList) {
				sss.append(styledText.getText());
			}
		}
		return sss;
	}

	/**
	 * Picks a style per entry, for example [("Fits", null), ("2019 X", "HIGHLIGHT")] gives "Fits"
	 * in normalStyle and "2019 X" in highlightStyle. A null list yields an empty string.
	 */
	private StyledSpannableString getStyledString(
			List<StyledText> styledTextList, int normalStyle, int highlightStyle) {
		StyledSpannableString sss = new StyledSpannableString(getContext());
		if (styledTextList != null) {
			for (StyledText styledText : styledTextList) {
				if (STYLE_HIGHLIGHT.equals(styledText.getStyle())) {
					sss.append(styledText.getText(), highlightStyle);
				} else {
					sss.append(styledText.getText(), normalStyle);
				}
			}
		}
		return sss;
	}
}
