// Stand-in for CameraX's PreviewView (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/** The view that shows a camera preview; with no open camera it shows nothing. */
public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider mSurfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return mSurfaceProvider;
    }

    /** No preview is shown, so there is no bitmap of it. */
    public Bitmap getBitmap() {
        return null;
    }
}
