package com.amazon.mShop.web;

/**
 * The web screen that a page opens through the ShowEmbeddedBrowser MASH API, with the address,
 * method and post data of its intent. The page in it leaves through ExitEmbeddedBrowser, which
 * hands the page to go on with back to the screen that opened it.
 */
public class EmbeddedBrowserActivity extends AmazonWebActivity {

    @Override
    public boolean isInEmbeddedBrowserMode() {
        return true;
    }
}
