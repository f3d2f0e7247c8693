package com.amazon.mShop.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.android.lib.R;

/** Utility functions to send emails. */
public class EmailUtils {

	/** Composes the email with mail to address, subject and body.
	 *  A null body is sent as an empty string. */
	public static void composeEmail(Context context, String mailAddressTo,
			String subject, String boby) {
		// A null address yields "mailto:null".
		String uriString = "mailto:" + mailAddressTo;
		
		Uri uri = Uri.parse(uriString);
		// ACTION_SENDTO with a mailto URI limits handlers to apps that accept mailto links.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (null != boby) {
			intent.putExtra(Intent.EXTRA_TEXT, boby);
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, "");
		}
		// A chooser is always shown, titled with the send_email string.
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email)));
	}

}
