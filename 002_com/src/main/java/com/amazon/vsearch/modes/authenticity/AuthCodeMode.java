/*
 * Lets a mode show the dialog for a public auth code message.
 */
package com.amazon.vsearch.modes.authenticity;

public interface AuthCodeMode {
    void showPublicAuthCodeModeDialog(String message);
}
