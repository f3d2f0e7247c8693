// Stand-in for an extension of the support library's DrawerLayout (README: Stand-ins): no registry
// serves it; it is a DrawerLayout.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A drawer layout that the program's own drawer extends. */
public class ExtDrawerLayout extends DrawerLayout {
    public ExtDrawerLayout(Context context) {
        super(context);
    }

    public ExtDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
