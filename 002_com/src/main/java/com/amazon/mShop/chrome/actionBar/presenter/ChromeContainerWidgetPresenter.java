package com.amazon.mShop.chrome.actionbar.presenter;

/**
 * Default interface for container widget Presenter
 */
public interface ChromeContainerWidgetPresenter extends ChromeWidgetPresenter {
}
