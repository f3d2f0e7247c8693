/*
 * A full overlay that inflates a layout holding a WebView and loads a fixed help page into it as
 * soon as the view is constructed. Callers toggle it with showHelpView and dismissHelpView.
 */
package com.a9.fez.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.a9.fez.R;

public class MarkerlessHelpView extends RelativeLayout {

    private Context mContext;
    private WebView mWebview;

    public MarkerlessHelpView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public MarkerlessHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public MarkerlessHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    /**
     * All three constructors call this, so the page starts loading when the view is created, even
     * while it is hidden.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_help_overlay, this);

        mWebview = findViewById(R.id.help_webview);
        mWebview.loadUrl("https://www.vendor.example/visual-search/help/augmented_reality");
    }

    public void showHelpView() {
        setVisibility(VISIBLE);
        // Raises the overlay above sibling views that have a lower Z.
        setZ(2.0f);
    }

    public void dismissHelpView() {
        setVisibility(GONE);
        // Scrolls back to the top so the next showHelpView starts at the top of the page.
        mWebview.scrollTo(0, 0);
    }
}
