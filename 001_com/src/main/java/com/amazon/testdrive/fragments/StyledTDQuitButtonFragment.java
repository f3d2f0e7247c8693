/*
 * Keeps the base quit-button fragment's behaviour but gives it a new button with a grey state-list
 * background. The new button is handed to the internal helper only after super.onCreate has run.
 */
package com.amazon.testdrive.fragments;

import android.os.Bundle;
import android.widget.Button;

import com.amazon.testdrive.R;
import com.amazon.testdrive.baseui.fragments.internal.TestDriveQuitButtonFragmentInternal;
import com.amazon.testdrive.baseui.fragments.v4.TestDriveQuitButtonFragment;

/**
 * Styled quit button that extends the Test Drive's quitButtonFragment.
 *
 */
public class StyledTDQuitButtonFragment extends TestDriveQuitButtonFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Button styledQuitButton = new Button(getActivity());

        styledQuitButton.setBackgroundResource(R.drawable.button_grey_states);

        ((TestDriveQuitButtonFragmentInternal) internalClass).setQuitButton(styledQuitButton);
    }
}
