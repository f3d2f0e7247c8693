/*
 * Deprecated activity that shows the web search entry fragment inside rs_search_entry_container.
 * On create it reuses a fragment already in that container, or builds one from the launching
 * intent through SearchUtils and adds it. It then pushes the search entry layout as its view.
 * getFragment looks the fragment up by the same container id.
 */
package com.amazon.mshopsearch.search;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mshopsearch.R;

/**
 * The activity hosting an MShopWebSearchEntryMigrationFragment.
 */

@Deprecated
public class MShopWebSearchEntryMigrationActivity extends MigrationActivity implements ContentTypeProvider {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        MShopWebSearchEntryMigrationFragment mShopWebSearchEntryMigrationFragment = (MShopWebSearchEntryMigrationFragment) fragmentManager.findFragmentById(R.id.rs_search_entry_container);
        // The null check stops a second fragment from being added when the fragment manager has
        // already restored one from saved state.
        if (mShopWebSearchEntryMigrationFragment == null) {
            MShopWebSearchEntryFragmentGenerator fragmentGenerator = SearchUtils.createMShopWebSearchEntryFragmentGenerator(getIntent());
            mShopWebSearchEntryMigrationFragment = fragmentGenerator.newInstance();
            fragmentManager.beginTransaction().add(R.id.rs_search_entry_container, mShopWebSearchEntryMigrationFragment).commit();
        }
        // push the search entry layout as this activity's view
        pushView(View.inflate(this, R.layout.rs_search_entry_layout, null), false);

    }

    @Override
    public Fragment getFragment() {
        // Returns null if no fragment is in the container.
        return getSupportFragmentManager().findFragmentById(R.id.rs_search_entry_container);
    }

	@Override
	public String getContentType() {
		return "searchEntry";
	}
}
