package com.amazon.mShop.chrome.actionbar.view;

/**
 * A view of the configurable chrome, driven by its presenter.
 *
 * @param <P> the type of the presenter
 */
public interface ChromeWidgetView<P> {
    void setPresenter(P presenter);

    P getPresenter();
}
