/*
 * View contract for the intro step: it shows the tutorial, the default or T2 dialog and a loading
 * indicator, and reports tutorial choices through OnTutorialActionListener.
 */
package com.amazon.mShop.search.viewit.aitl;

public interface AskAmazonIntroView {
    void showTutorial(OnTutorialActionListener onTutorialActionListener);

    void showAskAmazonDialog(AskAmazonIntroUserActionListener actionListener);

    void showAskAmazonDialogT2(AskAmazonIntroUserActionListenerT2 actionListener, String imageFilePath);

    void showLoading();

    void cancelLoading();

    interface OnTutorialActionListener {
        void onStartAskAmazon(boolean neverShowAgain);
        void onCancelAskAmazon();
    }
}
