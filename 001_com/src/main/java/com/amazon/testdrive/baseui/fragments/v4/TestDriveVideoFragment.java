package com.amazon.testdrive.baseui.fragments.v4;

import android.util.Log;
import android.view.KeyEvent;

import com.amazon.testdrive.baseui.fragments.internal.TestDriveBaseFragmentInternal;
import com.amazon.testdrive.baseui.fragments.internal.TestDriveVideoFragmentInternal;

public class TestDriveVideoFragment extends TestDriveBaseFragment {

	@Override
	public TestDriveBaseFragmentInternal getInternalClass() {
        // Unlike the other fragments, the internal object is built once and reused across
        // re-attach. It keeps the activity from the first call.
        if (internalClass == null) {
            internalClass = new TestDriveVideoFragmentInternal(this.getActivity(), this, isV4Fragment);
        }
        return internalClass;
	}
	
    /**
     * Dispatches a key event to the internal video fragment.
     * @param event the key event
     * @return <code>true</code> if event was handled, <code>false</code> otherwise
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (internalClass != null) {
            // Returns false until the first attach has created the internal object.
            return ((TestDriveVideoFragmentInternal) internalClass).dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TestDriveVideoFragmentV4","view size is "+this.getView().getWidth()+" x "+this.getView().getHeight());
    }

}
