/*
 * Callback that is told the position of a header item that was clicked.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces;

public interface StylesnapResultHeaderEventListener {
    void onItemClicked(int pos);
}
