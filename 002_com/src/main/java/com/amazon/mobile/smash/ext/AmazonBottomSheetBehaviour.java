package com.amazon.mobile.smash.ext;

import java.util.Locale;

/**
 * How the app's native bottom sheets behave.
 */
public final class AmazonBottomSheetBehaviour {

    private AmazonBottomSheetBehaviour() {
    }

    /**
     * What a native bottom sheet is shown for.
     */
    public enum BottomSheetUseCase {
        /** Choosing the delivery location. */
        LOCUX,
        /** Comparing products. */
        COMPARE;

        /**
         * @throws IllegalArgumentException when no use case has that name, in any case.
         */
        public static BottomSheetUseCase getBottomSheetUseCase(String useCase) {
            return valueOf(useCase.toUpperCase(Locale.US));
        }
    }
}
