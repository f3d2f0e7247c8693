/*
 * Builds and configures a web fragment shown as a modal. Each instance carries a uiParams bundle
 * that marks modal style and hidden bottom navigation, and it can also hold a modal id. Its
 * fragment providers create further modal fragments until setModalClosed(true) switches web
 * navigation back to the inherited provider.
 */
package com.amazon.mShop.web;

import android.os.Bundle;

import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.urlrules.NavigationRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Used to fetch a Fragment to display an Amazon modal page.
 */
public class MShopModalWebFragment extends MShopWebMigrationFragment {
    /**
     * Defaults to false; only setModalClosed changes it, and getWebFragmentProvider reads it.
     */
    boolean mIsModalClosed;

    /**
     * Returned by getUiParams; it is created per instance at field initialization so the
     * constructor can fill it.
     */
    private Bundle uiParams = new Bundle();

    /**
     * Sets the modal content style and hides the bottom navigation.
     */
    public MShopModalWebFragment() {
        uiParams.putSerializable("ui.content.style", UiContentStyle.MODAL);
        uiParams.putBoolean("ui.bottomnav.hidden", true);
    }

    public void setModalClosed(boolean isModalClosed) {
        mIsModalClosed = isModalClosed;
    }

    public static MShopModalWebFragment newInstance(final NavigationParameters navigationParameters,
                                                    final String modalId) {
        final MShopModalWebFragment fragment = new MShopModalWebFragment();
        // Stores the id in uiParams, where getModalId later reads it.
        fragment.putStringUiParam("ui.modalframework.modal.id", modalId);
        fragment.setArguments(null, navigationParameters);
        return fragment;
    }

    /**
     * This overload stores no modal id itself.
     */
    public static MShopModalWebFragment newInstance(Bundle bundle) {
        final MShopModalWebFragment fragment = new MShopModalWebFragment();
        fragment.setArguments(bundle, null);
        return fragment;
    }

    @Override
    public Bundle getUiParams() {
        return uiParams;
    }

    @Override
    public FragmentStateHandlerProvider getFragmentProvider(
            final NavigationParameters navigationParameters) {
        String modalId = getModalId();
        // isNotBlank rejects null, empty and whitespace-only ids; those cases fall through to the
        // generator without an id.
        if (StringUtils.isNotBlank(modalId)) {
            return new MShopModalWebFragmentGenerator(navigationParameters, modalId);
        }
        return new MShopModalWebFragmentGenerator(navigationParameters);
    }

    @Override
    public FragmentStateHandlerProvider getWebFragmentProvider(
            final NavigationParameters navigationParameters) {
        // Once the modal is closed, fall back to the default web fragment provider.
        if (mIsModalClosed) {
            return super.getWebFragmentProvider(navigationParameters);
        }
        // Otherwise return a fragment loader that creates a new MShopModalWebFragment
        return getFragmentProvider(navigationParameters);
    }

    /**
     * Requests that arrive as a NavigationRequest ignore both the modal id and the closed flag.
     */
    @Override
    public FragmentStateHandlerProvider getFragmentProvider(
            final NavigationRequest navigationRequest) {
        return new MShopModalWebFragmentGenerator(navigationRequest);
    }

    private void putStringUiParam(String uiParamKey, String uiParamValue) {
        uiParams.putString(uiParamKey, uiParamValue);
    }

    private String getModalId() {
        // Returns the empty string when no id was stored.
        return getUiParams().getString("ui.modalframework.modal.id", "");
	}
}
