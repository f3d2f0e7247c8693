/*
 * Supplies the quit-button internal object to the shared base fragment. The base fragment calls
 * getInternalClass once in onAttach and forwards lifecycle events to the object it returns.
 */
package com.amazon.testdrive.baseui.fragments.v4;

import com.amazon.testdrive.baseui.fragments.internal.TestDriveBaseFragmentInternal;
import com.amazon.testdrive.baseui.fragments.internal.TestDriveQuitButtonFragmentInternal;

/**
 * Fragment which displays the quit button
 */
public class TestDriveQuitButtonFragment extends TestDriveBaseFragment {

	@Override
	public TestDriveBaseFragmentInternal getInternalClass() {
		// Makes a new internal object on each call and passes the v4 flag along.
		return new TestDriveQuitButtonFragmentInternal(this.getActivity(), this, isV4Fragment);
	}
	
}
