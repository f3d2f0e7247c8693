/*
 * Renders and checks the full-page error screen from an AppErrorViewConfiguration. updateErrorView
 * copies the image, message, optional primary action text, buttons and error code into child views
 * found by id. match reports whether those views already show the configuration's texts. Both
 * methods branch on areSorryScreenButtonsConfigurable. When it is true, each of three buttons is
 * shown only if its text is set and is wired to its own action key. When it is false, only the
 * first button is used, with PrimaryButtonActionListener. A null configuration leaves the view
 * unchanged and makes match return false.
 */
package com.amazon.mobile.error.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.mobile.error.R;

/**
 * The whole page error view.
 */
public final class WholePageErrorView extends AppErrorView {

    public WholePageErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getRootResourceId() {
        return R.id.whole_page_error_view;
    }

    @Override
    public void updateErrorView(AppErrorViewConfiguration appErrorViewConfiguration, AppErrorViewHandler errorHandler, ViewGroup errorView) {
        if (appErrorViewConfiguration != null) {
            // Update image
            ImageView errorImage = (ImageView) findViewById(R.id.error_image);
            errorImage.setImageResource(appErrorViewConfiguration.getErrorImageResourceId());

            // Update messages
            TextView errorMessage = (TextView) findViewById(R.id.error_message);
            errorMessage.setText(appErrorViewConfiguration.getErrorMessage());

            // Make the primary action text invisible if it's null
            TextView primaryActionText = (TextView) findViewById(R.id.primary_action_text);
            AppErrorButton customButton1;
            final Boolean areSorryScreenButtonsConfigurable = appErrorViewConfiguration.areSorryScreenButtonsConfigurable();
            // Ends as the last element shown in the action area: errorMessage when no configurable
            // button is visible, otherwise the last visible button. It is only used in the check
            // after the button branches.
            TextView lowestAction;
            String customTextButton1;
            if (appErrorViewConfiguration.getPrimaryActionText() == null) {
                // setHeight pins both the minimum and maximum height to 0, so the invisible text
                // takes no space.
                primaryActionText.setHeight(0);
                primaryActionText.setVisibility(View.INVISIBLE);
            } else {
                // Undoes a zero height pinned by an earlier update of this same view, so the text
                // can grow to fit again.
                primaryActionText.setMinHeight(0);
                primaryActionText.setMaxHeight(Integer.MAX_VALUE);
                primaryActionText.setVisibility(View.VISIBLE);
                primaryActionText.setText(appErrorViewConfiguration.getPrimaryActionText());
            }
            if (areSorryScreenButtonsConfigurable) {
                lowestAction = customButton1 = (AppErrorButton) findViewById(R.id.custom_button_1);
                customTextButton1 = appErrorViewConfiguration.getCustomButtonText("customButton1Text");
                if (customTextButton1 == null) {
                    customButton1.setVisibility(View.GONE);
                    // For example, with no text for button 1 but text for button 2, lowestAction
                    // becomes errorMessage here and then customButton2 below, so the primary
                    // action text stays visible.
                    lowestAction = errorMessage;
                } else {
                    customButton1.setVisibility(View.VISIBLE);
                    customButton1.setText(appErrorViewConfiguration.getCustomButtonText("customButton1Text"));
                    customButton1.setIsPrimary(appErrorViewConfiguration.getCustomIsPrimary("customButton1IsPrimary"));
                    // Button n is wired with CUSTOM_ACTION_n, the key under which withCustomButton
                    // stores that button's action.
                    customButton1.setOnClickListener(
                            new AppErrorButtonActionListener(
                                    AppErrorViewConfiguration.CUSTOM_ACTION_1,
                                    appErrorViewConfiguration,
                                    errorHandler,
                                    errorView
                            )
                    );
                    // Only a primary button gets the yellow background. validatePrimaryButtonLimit
                    // in build allows at most one of the three flags to be true.
                    if (customButton1.getIsPrimary()) {
                        customButton1.setBackground(getResources().getDrawable(R.drawable.app_error_yellow_button, null));
                    }
                }

                AppErrorButton customButton2 = (AppErrorButton) findViewById(R.id.custom_button_2);
                String customTextButton2 = appErrorViewConfiguration.getCustomButtonText("customButton2Text");
                if (customTextButton2 == null) {
                    customButton2.setVisibility(View.GONE);
                } else {
                    customButton2.setVisibility(View.VISIBLE);
                    customButton2.setText(appErrorViewConfiguration.getCustomButtonText("customButton2Text"));
                    customButton2.setIsPrimary(appErrorViewConfiguration.getCustomIsPrimary("customButton2IsPrimary"));
                        customButton2.setOnClickListener(
                                new AppErrorButtonActionListener(
                                     AppErrorViewConfiguration.CUSTOM_ACTION_2,
                                     appErrorViewConfiguration,
                                     errorHandler,
                                     errorView
                                )
                        );
                    if (customButton2.getIsPrimary()) {

                          customButton2.setBackground(getResources().getDrawable(R.drawable.app_error_yellow_button, null));
                        }

                    lowestAction = customButton2;
                }


                AppErrorButton customButton3 = (AppErrorButton) findViewById(R.id.custom_button_3);
                String customTextButton3 = appErrorViewConfiguration.getCustomButtonText("customButton3Text");
                if (customTextButton3 == null) {
                    customButton3.setVisibility(View.GONE);
                } else {
                    customButton3.setVisibility(View.VISIBLE);
                    customButton3.setText(appErrorViewConfiguration.getCustomButtonText("customButton3Text"));
                    customButton3.setIsPrimary(appErrorViewConfiguration.getCustomIsPrimary("customButton3IsPrimary"));
                    customButton3.setOnClickListener(
                            new AppErrorButtonActionListener(
                                    AppErrorViewConfiguration.CUSTOM_ACTION_3,
                                    appErrorViewConfiguration,
                                    errorHandler,
                                    errorView
                            )
                    );
                    if (customButton3.getIsPrimary()) {
                        customButton3.setBackground(getResources().getDrawable(R.drawable.app_error_yellow_button, null));
                    }

                    lowestAction = customButton3;
                }
            } else {
                // Button 1 always takes its text from CUSTOM_BUTTON_1_TEXT, which build requires
                // to be non-empty, and its visibility is not changed here. So lowestAction is
                // never errorMessage in this branch.
                lowestAction = customButton1 = (AppErrorButton) findViewById(R.id.custom_button_1);
                customButton1.setText(appErrorViewConfiguration.getPrimaryButtonText());
                customButton1.setIsPrimary(appErrorViewConfiguration.getCustomIsPrimary("customButton1IsPrimary"));
                customButton1.setOnClickListener(
                        new PrimaryButtonActionListener(
                                appErrorViewConfiguration,
                                errorHandler,
                                errorView
                        )
                );
                if (customButton1.getIsPrimary()) {
                    customButton1.setBackground(getResources().getDrawable(R.drawable.app_error_yellow_button, null));
                }

            }

            // Hide the primary action text when no button is shown
            if (lowestAction == errorMessage) {
                // This is a reference comparison, true only in configurable mode when all three
                // buttons are hidden. GONE also frees the space that INVISIBLE above would keep.
                primaryActionText.setVisibility(View.GONE);
            }
            // display error ID
            TextView errorCode = (TextView) findViewById(R.id.error_code);
            errorCode.setText(appErrorViewConfiguration.getErrorCode());
        }
    }

    @Override
    public boolean match(
            AppErrorViewConfiguration appErrorViewConfiguration
    ) {
        if (appErrorViewConfiguration != null) {
            // Match messages
            TextView errorMessage = (TextView) findViewById(R.id.error_message);
            // matchNonnull calls equals on the expected string, so match needs a non-null error
            // message; build enforces this with validateFieldNotEmpty.
            if (!matchNonnull(
                    errorMessage,
                    appErrorViewConfiguration.getErrorMessage())) {
                return false;
            }

            TextView primaryActionText =
                    (TextView) findViewById(R.id.primary_action_text);
            if (!matchNullable(
                    primaryActionText,
                    appErrorViewConfiguration.getPrimaryActionText())) {
                return false;
            }

            final Boolean areSorryScreenButtonsConfigurable = appErrorViewConfiguration.areSorryScreenButtonsConfigurable();
            // Configurable mode checks all three button texts with matchNullable because any
            // button may be absent. Otherwise button 1 must match the non-null primary button
            // text.
            if (areSorryScreenButtonsConfigurable) {
                if (!matchNullable((Button) findViewById(R.id.custom_button_1),
                        appErrorViewConfiguration.getCustomButtonText("customButton1Text"))) {
                    return false;
                } else if (!matchNullable((Button) findViewById(R.id.custom_button_2),
                        appErrorViewConfiguration.getCustomButtonText("customButton2Text"))) {
                    return false;
                } else if (!matchNullable((Button) findViewById(R.id.custom_button_3),
                        appErrorViewConfiguration.getCustomButtonText("customButton3Text"))) {
                    return false;
                }
            } else if (!matchNonnull(
                    (Button) findViewById(R.id.custom_button_1),
                    appErrorViewConfiguration.getPrimaryButtonText())) {
                return false;
            }

            TextView errorCode = (TextView) findViewById(R.id.error_code);
            if (!matchNullable(
                    errorCode,
                    appErrorViewConfiguration.getErrorCode())) {
                return false;
            }
            // Reached only when the message, action text, button texts and code all match.
            return true;
        } else {
            return false;
        }
    }

    private boolean matchNullable(TextView target, String withString) {
        CharSequence text = target.getText();
        // && binds tighter than ||. If both sides are empty (null or ""), they match, so a null
        // setting against a "" text gives true; otherwise withString must equal the text.
        return isEmpty(withString) && isEmpty(text) || withString != null && withString.equals(text);
    }

    private boolean matchNonnull(TextView target, String withString) {
        // String.equals is true only when getText returns a String with the same characters.
        return withString.equals(target.getText());
    }

    private boolean isEmpty(CharSequence text) {
        return (text == null || "".equals(text));
    }
}
