/*
 * Alternate layout for the Ask Amazon photo screen that sends at once on Send, with no
 * confirmation step, and adds a back button. After a successful retake it hides the intro title
 * and description before the base class shows the new photo.
 */
package com.amazon.mShop.search.viewit.aitl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.amazon.mShop.search.viewit.R;

public class AskAmazonActivityT1 extends AskAmazonActivity {
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ask_amazon_t1);
		initView();
	}

	private void initView() {
		View vContainer = findViewById(R.id.activity_ask_amazon);
		mPhotoView = (ImageView) vContainer.findViewById(R.id.ask_imv_request_photo);
		
		mPhotoView.post(new Runnable() {
            @Override
            public void run() {
            	showPhoto();
            }
        });
		
		// Back tells the presenter the user declined, then closes the screen without setting a
		// result here.
		vContainer.findViewById(R.id.ask_btn_back).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(final View view) {
    			mAskAmazonRequestPresenter.noThanks();
    			finish();
    		}
    	});
		
		Button btnSend = (Button) vContainer.findViewById(R.id.ask_btn_use_photo);
		btnSend.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(final View view) {
    			mAskAmazonRequestPresenter.onSendRequest(AskAmazonActivityT1.this);
    		}
    	});
		
		Button btnRetake = (Button) vContainer.findViewById(R.id.ask_btn_retake);
		btnRetake.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(final View view) {
    			mAskAmazonRequestPresenter.onTakeNewPic();
    		}
    	});
	}
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	// Only a successful retake under request code 104 hides the intro text. Every result is
    	// still passed to the base class, which loads the new photo or shows the retake error.
    	if (requestCode == 104
				&& resultCode == RESULT_OK) {
			// Success of taking the photo
    		// hide text views on the top, if any
    		findViewById(R.id.ask_intro_title).setVisibility(View.GONE);
    		findViewById(R.id.ask_intro_desc).setVisibility(View.GONE);
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
