/*
 * Shows a two-button switch between list and grid result layouts and keeps it in step with the
 * stored layout preference. A click writes the chosen type to the injected UserPreferenceManager
 * and does not touch the images itself. The buttons are repainted by updateView, which runs once
 * from the stored value in onFinishInflate and again whenever the manager calls
 * onResultLayoutTypeUpdated.
 */
package com.amazon.retailsearch.android.ui.results.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.api.log.RetailSearchLogger;
import com.amazon.retailsearch.android.api.log.RetailSearchLoggingProvider;
import com.amazon.retailsearch.android.ui.results.ResultLayoutType;
import com.amazon.retailsearch.android.ui.results.ViewSelector;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.userpreferences.UserPreferenceChangeListener;
import com.amazon.retailsearch.userpreferences.UserPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DigitalStoreViewToggle extends LinearLayout implements ViewSelector, UserPreferenceChangeListener {
    private final RetailSearchLogger retailSearchLogger;

    @Inject
    UserPreferenceManager preferencesManager;

    private final List<ViewToggleButton> buttons;

    public DigitalStoreViewToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        retailSearchLogger = RetailSearchLoggingProvider.getInstance().getRetailSearchLogger();

        buttons = new ArrayList<>(2);

        // Injection must come before the next statement, which dereferences preferencesManager.
        RetailSearchDaggerGraphController.inject(this);

        // Registers for layout changes so that the manager's reports reach
        // onResultLayoutTypeUpdated.
        preferencesManager.addUserPreferenceChangeListener(this);

        // The order in which buttons are added is their order on screen, list then grid. Each
        // button pairs a layout type with its normal drawable, its selected drawable and a
        // description string.
        buttons.add(new ViewToggleButton(this, ResultLayoutType.ListView, R.drawable.list_view_option, R.drawable.list_view_option_selected, R.string.list_view_description));
        buttons.add(new ViewToggleButton(this, ResultLayoutType.GridView, R.drawable.gallery_view_option, R.drawable.gallery_view_option_selected, R.string.grid_view_description));

        for (ViewToggleButton button : buttons) {
            addView(button.image);
        }
    }

    @Override
    protected void onFinishInflate() {
        // If the stored type is null, equals fails for both buttons and both show their unselected
        // images.
        ResultLayoutType selected = preferencesManager.getResultLayoutType();
        updateView(selected);
    }

    @Override
    public void onResultLayoutTypeUpdated(ResultLayoutType newResultLayoutType) {
        updateView(newResultLayoutType);
    }

    @Override
    public void updateView(ResultLayoutType resultLayoutType) {
        for (ViewToggleButton button : buttons) {
            if (button.resultLayoutType.equals(resultLayoutType)) {
                button.image.setImageDrawable(getResources().getDrawable(button.selectedImageId));
                button.image.setContentDescription(button.description + ". " + getResources().getString(R.string.refine_selected));
            } else {
                button.image.setImageDrawable(getResources().getDrawable(button.imageId));
                button.image.setContentDescription(button.description);
            }
        }
    }

    /**
     * One listener is created per button and fixed to that button's layout type. It reaches the
     * toggle through an explicit field because the class is static.
     */
    private static class ClickListener implements View.OnClickListener {

        private final DigitalStoreViewToggle selector;
        private final ResultLayoutType type;

        private ClickListener(DigitalStoreViewToggle selector, ResultLayoutType type) {
            this.selector = selector;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            ResultLayoutType resultLayoutType = selector.preferencesManager.getResultLayoutType();
            // Clicking the type that is already selected writes nothing and logs nothing. A change
            // is logged only when a previous type existed; a first choice made from null is stored
            // without logging.
            if (resultLayoutType != this.type) {
                selector.preferencesManager.setResultLayoutType(this.type);
                if (resultLayoutType != null) {
                    selector.retailSearchLogger.recordLayoutSwitch(resultLayoutType.getName(), this.type.getName());

                }
            }
        }
    }

    /**
     * Holds one toggle's ImageView and resources. The view is created here, and the toggle's
     * constructor adds it to the layout.
     */
    private static class ViewToggleButton {
        private ImageView image;
        private int imageId;
        private int selectedImageId;
        private String description;
        private ResultLayoutType resultLayoutType;

        private ViewToggleButton(DigitalStoreViewToggle selector, ResultLayoutType resultLayoutType, int imageId, int selectedImageId, int contentDescriptionId) {
            image = new ImageView(selector.getContext());
            description = selector.getResources().getString(contentDescriptionId);
            // The padding_b dimension is applied to all four sides, so the icon sits inside a
            // larger clickable view.
            int padding = selector.getContext().getResources().getDimensionPixelSize(R.dimen.padding_b);
            image.setPadding(padding, padding, padding, padding);
            image.setOnClickListener(new ClickListener(selector, resultLayoutType));
            image.setContentDescription(description);
            // The icon is made focusable, with rs_focusable_background as its background.
            image.setFocusable(true);
            image.setBackgroundResource(R.drawable.rs_focusable_background);

            this.resultLayoutType = resultLayoutType;
            this.imageId = imageId;
            this.selectedImageId = selectedImageId;
        }
    }
}
