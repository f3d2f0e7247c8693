package com.a9.metrics;

public class RefmarkerHelper {
    /**
     * Example: subPageType "CameraSearch" and pageAction "TapFlash2Button" give "cs_tf2_bttn". If
     * either argument is null the result is "".
     */
    public static String getRefmarker(String pageAction, String subPageType) {
        final StringBuilder refmarker = new StringBuilder();
        if (pageAction != null && subPageType != null) {
            Character ch;
            // Extract Capital letter from subpageType and put them in refmarker;
            for(int i = 0; i < subPageType.length(); i++) {
                ch = subPageType.charAt(i);
                if(Character.isUpperCase(ch)){
                    refmarker.append(ch);
                }
            }
            // The separator is added only if subPageType had capitals.
            if (refmarker.length() > 0) {
                refmarker.append('_');
            }
            // This splits before each capital except at the start, so every word but the last is
            // non-empty and charAt(0) is safe. An empty pageAction gives one empty word.
            final String[] words = pageAction.split("(?<!^)(?=[A-Z])");
            for (int i = 0; i < words.length; i++) {
                // Use the first letter followed by the numeric digits for all the words except last word
                if (i != words.length - 1) {
                    // Append first letter
                    refmarker.append(Character.toLowerCase(words[i].charAt(0)));
                    // Append numeric digits
                    refmarker.append(words[i].replaceAll("\\D+", ""));
                } else {
                    // Append the last word with its vowels removed
                    if (refmarker.length() > 0 && refmarker.charAt(refmarker.length() - 1) != '_') {
                        refmarker.append('_');
                    }
                    refmarker.append(words[i].replaceAll("[aeiouAEIOU]", ""));
                }
            }
            // A trailing '_' remains when the last word is empty or all vowels, for example
            // pageAction "TapA".
            if (refmarker.length() > 0 && refmarker.charAt(refmarker.length() - 1) == '_') {
                refmarker.deleteCharAt(refmarker.length() - 1);
            }
            return refmarker.toString().toLowerCase();
        }
        return refmarker.toString();
    }
}
