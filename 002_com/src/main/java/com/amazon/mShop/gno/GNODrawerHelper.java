package com.amazon.mShop.gno;

import com.amazon.mShop.AmazonActivity;

public class GNODrawerHelper
{
    public static void closeDrawerAndExecute(final AmazonActivity activity, boolean pushBlankPage, final Runnable runnable)
    {
        final GNODrawer gnoDrawer = activity.getGNODrawer();

        // Just execute the action if the drawer is closed
        if (gnoDrawer.isClosed())
        {
            // With the drawer already closed, the runnable runs right away on the calling thread.
            runnable.run();
        }
        // Add a listener to close the drawer first then execute
        else
        {
            gnoDrawer.addListener(new SimpleGNODrawerListener()
            {
                @Override
                public void onDrawerClosed(GNODrawer drawer)
                {
                    // The listener removes itself first, so the runnable runs only for this close
                    // and not on later ones.
                    drawer.removeListener(this);
                    runnable.run();
                }
            });

            // The blank view is pushed only when the drawer still has to close.
            if (pushBlankPage)
            {
                // Overlay a blank view over the screen to
                // hide animations
                activity.pushTemporaryBlankView();
            }

            // Now close the drawer
            gnoDrawer.close();
        }
    }
}
