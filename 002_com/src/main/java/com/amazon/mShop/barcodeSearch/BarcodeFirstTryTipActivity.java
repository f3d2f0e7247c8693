/*
 * Shows a barcode-scan help screen whose button logs a ref marker, stores a true flag under
 * keyBarcodeSearchTryAccepted, returns result code 90 and closes.
 */
package com.amazon.mShop.barcodeSearch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.StandardView;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.R;

/**
 * An activity displaying a one-time barcode welcome screen.
 * 
 */
public class BarcodeFirstTryTipActivity extends AmazonActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_root_title);
    }

    protected void onStart() 
    {
        super.onStart();
        setStopBehavior(1);

        // Runs on every onStart, so each return to this activity builds and pushes a new content
        // view.
        final StandardView content = new StandardView(this, R.string.bc_search_help_title);    
        content.setContentView(R.layout.barcode_search_first_try_help);
        
        final Button tryItButton = (Button)content.findViewById(R.id.barcode_search_first_try_screen_try_it_button);
        tryItButton.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v) 
        	{
        		RefMarkerObserver.logRefMarker("scan_try_it_btn");
        		Platform.Factory.getInstance().getDataStore().putBoolean("keyBarcodeSearchTryAccepted", true);
        		// return a result indicating we are allowed to continue searching
        		setResult(90);
        		// The result code is set before finish so that the caller receives it.
        		finish();
        	}
		});
        
        pushView(content);
    }

} // end class
