package com.amazon.testdrive.baseui.fragments.v4;

import com.amazon.testdrive.baseui.fragments.internal.TestDriveBaseFragmentInternal;
import com.amazon.testdrive.baseui.fragments.internal.TestDriveLatencyFragmentInternal;
import com.amazon.testdrive.baseui.fragments.internal.TestDriveVideoFragmentInternal;

/**
 * Fragment which displays the latency of the user device to Test Drive servers
 */
public class TestDriveLatencyFragment extends TestDriveBaseFragment {

	@Override
	public TestDriveBaseFragmentInternal getInternalClass() {
		// Called on every attach, so each attach gets a new internal latency object.
		return new TestDriveLatencyFragmentInternal(this.getActivity(), this, isV4Fragment);
	}
	
    /**
     * Associates the video fragment with this latency fragment.
     * @param videoFragmemnt the video fragment associated with this latency fragment
     */
    public void setVideoFragment(TestDriveVideoFragmentInternal videoFragmemnt) {
        // Dropped before the first attach. A later attach builds a new internal object that does
        // not hold this video fragment.
        if (internalClass != null) {
            ((TestDriveLatencyFragmentInternal) internalClass).setVideoFragment(videoFragmemnt);
        }
    }

}
