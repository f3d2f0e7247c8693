/*
 * Builds the address of, or opens, a mode's help page for a mode id and any reaction types, or
 * opens one from a deep link path.
 */
package com.amazon.vsearch.modes.mshop;

import android.content.Context;

public interface ModesHelpPageInterface {
    String getModesHelpUrl(Context context, String modeId, String ...reactionTypes);
    void openModesHelpPage(Context context, String modeId, String ...reactionTypes);
    void openModesHelpPageForDeepLinks(Context context, String path);
}
