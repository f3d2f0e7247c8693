package com.amazon.mShop.iss.impl.display.ui;

/**
 * Tells the direction of a suggestion's text.
 */
final class ArabicLanguageHelper {

    private ArabicLanguageHelper() {
    }

    /**
     * @return whether the text holds a letter of an Arabic script block
     */
    static boolean hasArabicCharacters(String text) {
        for (int i = 0; i < text.length(); i++) {
            final Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.ARABIC
                    || block == Character.UnicodeBlock.ARABIC_SUPPLEMENT
                    || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                    || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the text reads left to right: its first letter of a strong direction is a
     *         left-to-right one, or it has none
     */
    static boolean isLTR(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            switch (Character.getDirectionality(text.charAt(i))) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    return true;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }
}
