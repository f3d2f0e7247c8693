/*
 * Supplies the timer internal object to the shared base fragment. The base fragment fetches it in
 * onAttach and forwards lifecycle events to it.
 */
package com.amazon.testdrive.baseui.fragments.v4;

import com.amazon.testdrive.baseui.fragments.internal.TestDriveBaseFragmentInternal;
import com.amazon.testdrive.baseui.fragments.internal.TestDriveTimerFragmentInternal;

/**
 * Fragment which displays the timer
 */
public class TestDriveTimerFragment extends TestDriveBaseFragment {

	@Override
	public TestDriveBaseFragmentInternal getInternalClass() {
		// Each call builds a new instance for the current activity, with the v4 flag set.
		return new TestDriveTimerFragmentInternal(this.getActivity(), this, isV4Fragment);
	}
}
