package com.amazon.mShop.search.viewit;

import com.amazon.mShop.search.viewit.customimagematchresults.GiftCardImageMatchDialogListener;
import com.amazon.mShop.search.viewit.history.ViewItAllMatchedResultsView;
import com.amazon.mShop.search.viewit.results.TextUrlPair;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.List;

/**
 * Callbacks from the scan and search flow to the screen that hosts it, including results, errors,
 * history and dialogs.
 */
public interface ScanItCommonView {

  /**
   * Receives a full search result wrapper; text-only and text-with-URL results arrive through
   * their own callbacks below.
   */
  void onSearchResultsAvailable(ViewItSearchResultWrapper viewItResult);

  /**
   * Receives the decoded object, separate from the start and finish notifications around decode
   * handling.
   */
  void onObjectDecode(FlowObjectInfo objectInfo);

  /**
   * called when object decoding starts
   */
  void onStartObjectDecodeHandling();

  /**
   * called when object decoding is finished
   */
  void onFinishObjectDecodeHandling();

  /**
   * Overloaded: this one takes a known ScanItError kind, and the next one takes a raw exception.
   */
  void onError(ScanItError errorMessage);

  void onError(Exception exception);

  /**
   * Lets the view decide whether a product load goes ahead, given whether modal UI would be shown.
   */
  boolean shouldLoadProduct(boolean showModalUI);

  /**
   * Whether flash is on or off
   * @return true if flash is ON, false if OFF
   */
  boolean isFlashOn();

  /**
   * Gets called when a barcode is detected, but we can't recognize it.
   */
  void onBarcodeUnrecognizable();

  /**
   * Shows an info message to the user.
   * @param info Error message
   */
  void showInfo(String info);

  /**
   * Gets called when no FSE search results are returned
   */
  void onNoSearchResults();

  /**
   * Gets called when FSE search is cancelled
   */
  void onCancelled();

  /**
   * Gets called when an Ask Amazon search is initiated
   */
  void onAskAmazonInitiated();

  /**
   * Gets called when there is Text and URL to display
   *
   * @param textUrlPairList
   * @param resultType
   * @param query The query that was used to produce results
   */
  void onTextUrlResults(
      final List<TextUrlPair> textUrlPairList,
      final ResultWrapper.ResultType resultType,
      final String query);

  /**
   * Gets called when there is Text only results to display
   *
   * @param textList
   * @param resultType
   * @param isFullTextOnly Does the text list contain a full set of texts?
   * @param searchResultsType
   * @param query The query that was used to produce results
   */
  void onTextSearchResults(
      final List<String> textList,
      final ResultWrapper.ResultType resultType,
      final boolean isFullTextOnly,
      final ViewItSearchResultWrapper.SearchResultsType searchResultsType,
      final String query);

  /**
   * set item that user searched
   *
   * @param searchResResultToBeSet
   */
  void addToHistory(ViewItSearchResultWrapper searchResResultToBeSet);

  /**
   * return fse event handling enabled
   *
   * @return true if fse event handling is enabled
   */
  boolean isFseEventHandlingEnabled();

  /**
   * returns viewit history items
   *
   * @return the history items
   */
  List<ViewItSearchResultWrapper> getHistoryItems();

  /**
   * returns whether the content already exists in the history list
   *
   * @param contentList
   * @param resultType
   * @return true if it exists in history
   */
  boolean existsInHistoryList(List<String> contentList, ResultWrapper.ResultType resultType);

  /**
   * get whether photo upload or not
   */
  boolean isUploadPhoto();

  /**
   * it used to save item in history
   *
   * @param viewItSearchResultWrapper
   */
  void addItemToHistory(ViewItSearchResultWrapper viewItSearchResultWrapper);

  /**
   * it used to display updated history view
   */
  void updateHistoryView();

  /**
   * Shows the gift card image match dialog.
   *
   * @param giftCardImageMatchDialogListener listener for the dialog
   */
  void showGiftCardImageMatchDialog(GiftCardImageMatchDialogListener giftCardImageMatchDialogListener);

  /**
   * Open a URL in a ViewIt WebView.
   *
   * @param title A title for the URL in the ViewIt WebView
   * @param url A URL to display in the ViewIt WebView
   * @param resultId The ID of the URL result
   */
  void openWebView(final String title, final String url, final long resultId);

  /**
   * Displays the viewit all matched results in the view
   *
   * @param viewItAllMatchedResultsView
   */
  void showAllMatchedView(ViewItAllMatchedResultsView viewItAllMatchedResultsView);

  /**
   * Gets called when the user selects a search result.
   */
  void onSearchResultSelected();
}
