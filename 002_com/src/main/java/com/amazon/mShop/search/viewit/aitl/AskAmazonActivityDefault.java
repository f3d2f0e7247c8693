/*
 * Default layout for the Ask Amazon photo screen. It shows the captured photo with buttons to send
 * it or retake it, and asks for confirmation before the presenter sends the request.
 */
package com.amazon.mShop.search.viewit.aitl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.dialog.ScanItAlertDialogBuilder;

public class AskAmazonActivityDefault extends AskAmazonActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ask_amazon_default);
		
		initView();
	}
	
	private void initView() {
		View vContainer = findViewById(R.id.activity_ask_amazon);
		mPhotoView = (ImageView) vContainer.findViewById(R.id.ask_imv_request_photo);
		
		// Posted so that showPhoto runs after layout, when the photo view has a real width and
		// height to sample the bitmap to.
		mPhotoView.post(new Runnable() {
            @Override
            public void run() {
            	showPhoto();
            }
        });
		
		// Send does not post the request directly; it first opens the confirmation built in
		// showSendPhotoConfirmation.
		Button btnSend = (Button) vContainer.findViewById(R.id.ask_btn_use_photo);
		btnSend.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(final View view) {
    			showSendPhotoConfirmation();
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
	
	/**
	 * A new confirmation dialog is built on each tap of Send. Only its positive button reaches the
	 * presenter, passing this activity to onSendRequest.
	 */
	private void showSendPhotoConfirmation() {
	    ScanItAlertDialogBuilder sendPhotoConfirmationDialogBuilder = new ScanItAlertDialogBuilder(this, true);
	    sendPhotoConfirmationDialogBuilder.setTitle(R.string.view_it_ask_send_photo_confirmation_title);
	    sendPhotoConfirmationDialogBuilder.setPositiveButton(R.string.view_it_ask_send_photo_confirmation_positive, new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(final DialogInterface dialog, final int which) {
	    		mAskAmazonRequestPresenter.onSendRequest(AskAmazonActivityDefault.this);
	    	}
	    });
	    sendPhotoConfirmationDialogBuilder.setNegativeButton(R.string.view_it_ask_send_photo_confirmation_negative, new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(final DialogInterface dialog, final int which) {
	    		// Just dismiss the dialog
	    	}
	    });
	    Dialog sendPhotoConfirmationDialog = sendPhotoConfirmationDialogBuilder.create();
	    sendPhotoConfirmationDialog.show();
	}
}
