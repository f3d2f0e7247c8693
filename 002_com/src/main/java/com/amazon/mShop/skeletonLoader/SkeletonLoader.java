package com.amazon.mShop.skeletonLoader;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amazon.mobile.mash.MASHWebView;

/**
 * Shows a skeleton of a web page while the page loads.
 */
public interface SkeletonLoader {
    void init(@NonNull Context context, @NonNull MASHWebView webView);

    void show(@NonNull ViewGroup viewGroup, @NonNull MASHWebView webView);

    void hide();
}
