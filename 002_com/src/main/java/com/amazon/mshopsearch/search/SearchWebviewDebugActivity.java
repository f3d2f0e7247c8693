/*
 * Builds its form in code: two text fields filled from the search web view helper service and a
 * button that saves both through the service and closes the screen. The service's getters report
 * saved settings only after init has run, so init comes before the fields are filled.
 */
package com.amazon.mshopsearch.search;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.amazon.mshopsearch.api.SearchWebviewHelperService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Debug screen of the search web view: the shopping portal address that search pages are loaded
 * from (such as http://localhost:8080) and the query parameters added to them, saved with the
 * button.
 */
public class SearchWebviewDebugActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SearchWebviewHelperService helperService = ShopKitProvider.getService(SearchWebviewHelperService.class);
        helperService.init(this);

        final EditText endpoint = new EditText(this);
        endpoint.setHint("Shopping portal endpoint");
        // With nothing saved the getter returns null, and the field starts empty with the hint
        // showing.
        endpoint.setText(helperService.getShoppingPortalEndpoint());

        final EditText queryString = new EditText(this);
        queryString.setHint("Query string added to search pages");
        queryString.setText(helperService.getQueryString());

        final Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(view -> {
            // Both values are trimmed before saving. An empty field saves "", which the service
            // takes to mean the marketplace's own host or no extra parameters.
            helperService.setShoppingPortalEndpoint(this, endpoint.getText().toString().trim());
            helperService.setQueryString(this, queryString.getText().toString().trim());
            // Closes only after both setters have run, so whatever opens the search pages next
            // reads the new values from the service.
            finish();
        });

        final LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(endpoint);
        content.addView(queryString);
        content.addView(save);
        setContentView(content);
    }
}
