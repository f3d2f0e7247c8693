/*
 * Defines the display side that DialogPresenter drives: one method per dialog kind, plus clearing,
 * a visibility query, text and product list dialogs, and a delayed pause trigger. Each list dialog
 * receives its items, an item listener and a clickable flag. Implementations decide how each
 * dialog looks.
 */
package com.amazon.mShop.search.viewit.dialog;

import com.a9.pisa.product.fields.BasicProductInfo;
import com.amazon.mShop.search.viewit.recommendations.ProductListEventListener;
import com.amazon.mShop.search.viewit.results.TextListEventListener;

import java.util.List;

/**
 * Interface for showing dialog
 */
public interface DialogView {
    void showNetworkErrorDialog();

    void showAskAmazonDialog();

    void showErrorDialog(final Exception e);

    void showInfoDialog(final String message);

    void showUnauthorizedErrorDialog();

    void showNoObjectFoundDialog();

    void showStillNoObjectFoundDialog();

    void showFlowServerErrorDialog();

    void showBarcodeDialog();

    void showNoMatchedItemDialog();

    void clearAllDialogs();

    boolean isAnyDialogShowing();

    void showTextListDialog(final List<String> textList, final TextListEventListener textListListener, final boolean clickable);
    void showProductListDialog(final List<BasicProductInfo> productInfoList, final ProductListEventListener productListener, final boolean clickable);

    void triggerDelayedPauseDialog();
}
