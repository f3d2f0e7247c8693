/*
 * Configures PISAManager's class-level URL, application, username and secret from the account
 * info, then keeps the manager instance for subclasses.
 */
package com.a9.fez.product;

import android.content.Context;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.a9.pisa.PISAManager;
import com.amazon.vsearch.config.VSearchApp;

public class PISASearcher 
{
	private PISAManager mPisaManager = null;

	public PISASearcher(Context context)
	{
		ClientAccountInfo clientAccountInfo = VSearchApp.getA9VSClientAccountInfo();

		// These settings are applied on every construction, before the instance is fetched with
		// getInstance.
		PISAManager.setFrontendURL(VSearchApp.getA9VSServerUrl());
		PISAManager.setApplication(clientAccountInfo.getApplication());
		PISAManager.setUsername(clientAccountInfo.getUsername());
		PISAManager.setSecret(clientAccountInfo.getSecret());

		mPisaManager = PISAManager.getInstance(context);
	}

	protected final PISAManager getPISAManager()
	{
		return mPisaManager;
	}
}
