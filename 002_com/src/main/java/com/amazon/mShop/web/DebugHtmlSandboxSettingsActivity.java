/*
 * Shows a debug screen with a URL field and a Go button; each press passes the field's current
 * text to WebUtils.openWebview with this activity.
 */
package com.amazon.mShop.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.WebUtils;

/**
 * Debug activity for opening a URL in the HTML sandbox.
 */
public class DebugHtmlSandboxSettingsActivity extends AmazonActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent, so the XML root's layout attributes are not applied here.
        final View content = LayoutInflater.from(this).inflate(R.layout.html_sandbox_debug_settings,
                null);
        final Button goButton = (Button) content.findViewById(R.id.html_go_button);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so an empty field passes an empty string unchecked.
                final EditText edit = (EditText) content.findViewById(R.id.html_sandbox_url);
                final String url = edit.getText().toString();

                WebUtils.openWebview(DebugHtmlSandboxSettingsActivity.this, url);
            }
        });

        pushView(content);
    }
}
