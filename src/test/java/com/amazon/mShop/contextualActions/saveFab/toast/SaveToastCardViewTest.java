/*
 * Builds two SaveToastCardViews from the same toast layout into one container, then counts the
 * container's children.
 */
package com.amazon.mShop.contextualActions.saveFab.toast;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.fabView.FabsAppearanceCoordinator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A new save toast takes the place of the one still shown, so a save and an undo in quick
 * succession leave one toast in the FAB container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveToastCardViewTest {

    /**
     * A minimal FAB container: a RelativeLayout that reports a FAB as attached when a view with
     * its id is itself or among its descendants. It has no appearance coordinator.
     */
    private static class Container extends RelativeLayout implements FabContainerViewGroup {
        Container(Context context) {
            super(context);
        }

        @Override
        public boolean isFabAlreadyAttached(int resourceId) {
            return findViewById(resourceId) != null;
        }

        @Override
        public FabsAppearanceCoordinator getAppearanceCoordinator() {
            return null;
        }
    }

    @Test
    public void aNewToastReplacesTheOneStillShown() {
        final Context context = RuntimeEnvironment.getApplication();
        final Container container = new Container(context);

        new SaveToastCardView(context, container).prepareToastFromLayout(R.layout.save_fab_toast_layout);
        new SaveToastCardView(context, container).prepareToastFromLayout(R.layout.save_fab_toast_layout);

        // One child means the second prepare removed or reused the first toast instead of adding a
        // second one beside it.
        assertEquals(1, container.getChildCount());
    }
}
