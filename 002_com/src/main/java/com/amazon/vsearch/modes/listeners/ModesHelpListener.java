/*
 * Opens a mode's help page by its address, and is told when back leaves it.
 */
package com.amazon.vsearch.modes.listeners;

public interface ModesHelpListener {
    void onHelp(String modesHelpUrl);
    void onHelpBack();
}
