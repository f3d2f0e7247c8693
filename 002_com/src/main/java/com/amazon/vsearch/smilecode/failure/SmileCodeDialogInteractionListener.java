/*
 * Callbacks the SmileCode dialogs invoke to rescan or to acknowledge a URL failure.
 */
package com.amazon.vsearch.smilecode.failure;

public interface SmileCodeDialogInteractionListener {
    void rescan();
    void urlFailGotIt();
}
