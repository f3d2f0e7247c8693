package com.amazon.mobile.error.view;

import static com.amazon.mobile.error.view.AppErrorViewConfiguration.CUSTOM_ACTION_1;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.CUSTOM_ACTION_2;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.CUSTOM_ACTION_3;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.CUSTOM_BUTTON_1_IS_PRIMARY;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.CUSTOM_BUTTON_1_TEXT;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.CUSTOM_BUTTON_2_IS_PRIMARY;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.CUSTOM_BUTTON_2_TEXT;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.CUSTOM_BUTTON_3_IS_PRIMARY;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.CUSTOM_BUTTON_3_TEXT;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.ERROR_CODE;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.ERROR_IMAGE;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.ERROR_MESSAGE;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.LAYOUT_ID;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.PRIMARY_ACTION_TEXT;
import static com.amazon.mobile.error.view.AppErrorViewConfiguration.ROOT_RESOURCE_ID;

import android.annotation.SuppressLint;

import com.amazon.mobile.error.R;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.security.SecureRandom;

import javax.annotation.Nullable;

/**
 * The builder to build a configuration for the whole page App error view
 * {@link WholePageErrorView}.
 */
public final class WholePageErrorViewConfigurationBuilder extends AppErrorViewConfiguration.Builder {

    /**
     * Package-private; callers get it through AppErrorViewConfiguration.getBuilder. The three
     * image resource ids are resolved once per builder.
     */
    WholePageErrorViewConfigurationBuilder() {
        super(AppErrorViewType.WHOLE_PAGE_VIEW);

        offlineErrorImages = new int[]{
                ShopKitProvider.getService(MarketplaceResources.class).getAndroidResourceId("com.amazon.mobile.error:drawable/error_image_0_id"),
                ShopKitProvider.getService(MarketplaceResources.class).getAndroidResourceId("com.amazon.mobile.error:drawable/error_image_1_id"),
                ShopKitProvider.getService(MarketplaceResources.class).getAndroidResourceId("com.amazon.mobile.error:drawable/error_image_2_id")
        };
    }

    /**
     * Customize the message to let users know what error
     * has occurred or tips for resolution
     *
     * @param errorMessage The message
     * @return builder itself
     */
    public WholePageErrorViewConfigurationBuilder withErrorMessage(String errorMessage) {
        // A null argument is ignored and keeps any earlier value.
        if (errorMessage != null) {
            setErrorConfigField(ERROR_MESSAGE, errorMessage);
        }
        return this;
    }

    /**
     * Customize the text for the primary action in textView.
     *
     * @param primaryActionText The text for the primary action
     * @return builder itself
     */
    public WholePageErrorViewConfigurationBuilder withPrimaryActionText(@Nullable String primaryActionText) {
        if (primaryActionText != null) {
            setErrorConfigField(PRIMARY_ACTION_TEXT, primaryActionText);
        }
        return this;
    }

    /**
     * Customize the text for the error screen button
     *
     * @param primaryButtonText The text for the primary button
     * @return builder itself
     */
    public WholePageErrorViewConfigurationBuilder withPrimaryButtonText(String primaryButtonText) {
        // Writes the same key as custom button 1, so whichever of this call and
        // withCustomButton(BUTTON_1) runs last wins.
        if (primaryButtonText != null) {
            setErrorConfigField(CUSTOM_BUTTON_1_TEXT, primaryButtonText);
        }
        return this;
    }

    /**
     * Customize the action when the button is clicked.
     *
     * @param primaryAction the action
     * @return builder itself
     */
    public WholePageErrorViewConfigurationBuilder withPrimaryAction(AppErrorAction primaryAction) {
        if (primaryAction != null) {
            // Writes the same key as custom action 1.
            setErrorConfigField(CUSTOM_ACTION_1, primaryAction);
        }
        return this;
    }

    /**
     * Custom a button.
     *
     * @param buttonType Indicate which button is to be configured.
     *
     * @param buttonText The text on the button.
     *
     * @param buttonAction The action to perform on click.
     *
     * @param isPrimary Whether this button is colored yellow.
     *
     * @return builder itself
     */
    public WholePageErrorViewConfigurationBuilder withCustomButton(
        AppErrorCustomButtonType buttonType,
        String buttonText,
        AppErrorAction buttonAction,
        Boolean isPrimary
    ) {
        // Null type, text or action, or empty text, leaves the builder unchanged without error.
        // isPrimary may be null; a null isPrimary reads back as not primary.
        if (buttonType == null || buttonText == null || buttonText.isEmpty() || buttonAction == null) {
        } else {
            String customTextKey = null;
            String customActionKey = null;
            String customIsPrimaryKey = null;
            // There is no default branch, so an unlisted type leaves every key null. The check
            // below then skips the writes.
            switch (buttonType) {
                case BUTTON_1:
                    customTextKey = CUSTOM_BUTTON_1_TEXT;
                    customActionKey = CUSTOM_ACTION_1;
                    customIsPrimaryKey = CUSTOM_BUTTON_1_IS_PRIMARY;
                    break;
                case BUTTON_2:
                    customTextKey = CUSTOM_BUTTON_2_TEXT;
                    customActionKey = CUSTOM_ACTION_2;
                    customIsPrimaryKey = CUSTOM_BUTTON_2_IS_PRIMARY;
                    break;
                case BUTTON_3:
                    customTextKey = CUSTOM_BUTTON_3_TEXT;
                    customActionKey = CUSTOM_ACTION_3;
                    customIsPrimaryKey = CUSTOM_BUTTON_3_IS_PRIMARY;
                    break;
            }

            /*
            As long as buttonType, buttonText, and buttonAction are non-null, customActionKey will be non-null
            */
            if (customActionKey != null) {
                // Text, action and primary flag are written together so the three stay consistent
                // for one button.
                setErrorConfigField(customTextKey, buttonText);
                setErrorConfigField(customActionKey, buttonAction);
                setErrorConfigField(customIsPrimaryKey, isPrimary);
            }
        }
        return this;
    }

    /**
     * Customize the error code displayed
     */
    public WholePageErrorViewConfigurationBuilder withErrorCode(String errorCode) {
        if (errorCode != null) {
            setErrorConfigField(ERROR_CODE, errorCode);
        }
        return this;
    }

    @Override
    public AppErrorViewConfiguration build() throws AppErrorViewException {
        // Checks run in this order and the first failure throws. Button 1 text and action are
        // required in both modes; buttons 2 and 3 are optional.
        validateFieldNotEmpty(ERROR_MESSAGE);
        validateFieldNotEmpty(CUSTOM_BUTTON_1_TEXT);
        validateFieldNotNull(CUSTOM_ACTION_1);
        validatePrimaryButtonLimit(CUSTOM_BUTTON_1_IS_PRIMARY, CUSTOM_BUTTON_2_IS_PRIMARY, CUSTOM_BUTTON_3_IS_PRIMARY);

        // Set after validation and overwriting any earlier value. Each build() call picks the
        // image again.
        setErrorConfigField(ERROR_IMAGE, getRandomErrorImageResourceId());
        setErrorConfigField(LAYOUT_ID, R.layout.whole_page_error_view);
        setErrorConfigField(ROOT_RESOURCE_ID, R.id.whole_page_error_view);
        return getAppErrorViewConfiguration();
    }

    @SuppressLint("TrulyRandom")
    private int getRandomErrorImageResourceId() {
        SecureRandom sr = new SecureRandom();
        // nextInt(3) returns 0 to 2, an even pick among the three images.
        return offlineErrorImages[sr.nextInt(offlineErrorImages.length)];
    }

    /**
     * Filled in the constructor with exactly three ids.
     */
    private int[] offlineErrorImages;
}
