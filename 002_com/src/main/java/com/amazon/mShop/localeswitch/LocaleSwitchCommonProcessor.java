/*
 * Applies the chosen locale locally and, for a Canadian locale that differs from the last one the
 * server confirmed, asks the server to switch language before passing control down the chain. The
 * prior locale is kept so a failed server switch can restore it. Both paths that go on log a ref
 * marker and call chain.process(). The error path instead shows a message and finishes the
 * activity.
 */
package com.amazon.mShop.localeswitch;

import android.app.Activity;
import android.content.Context;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.locale.LocaleController;
import com.amazon.mShop.control.locale.LocaleSwitchSubscriber;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;

import java.util.Locale;

public class LocaleSwitchCommonProcessor implements LocaleSwitchProcessor {

	@Override
	public void doProcess(final String languageSelection, final Context context,
			final LocaleSwitchChain chain) {
		// Captured before the new locale is set, so it still holds the locale in use when
		// processing started.
		final Locale localeFrom = AppLocale.getInstance().getCurrentLocale();
		LocaleUtils.setCurrentAppLocale(languageSelection);
		final Locale localeTo = AppLocale.getInstance().getCurrentLocale();
		if (AppLocale.isLocaleOfCA(languageSelection)) {
			final String latestLocaleOfCanada = Platform.Factory
					.getInstance().getDataStore()
					.getString("latestLocaleOfCanada");
			// The server call is skipped when the selection equals the stored Canadian locale, so
			// repeating the same choice goes straight to the logging and chain step below.
			if(!languageSelection.equals(latestLocaleOfCanada)) {
				// True only when both the old and new locales are Canadian, meaning just the
				// language changed. It then picks the language error message over the country one.
				final boolean switchLocaleInCA = !AppLocale
						.isLocaleOfCA(localeFrom.toString())
						|| !AppLocale.isLocaleOfCA(localeTo.toString()) ? false
						: true;
				new LocaleController(new LocaleSwitchSubscriber() {
					@Override
					public void onLocaleSwitchCompleted(
							final String currentSelectedLocale) {
						// Saving the confirmed locale is what lets a later identical selection
						// skip the server call.
						Platform.Factory
								.getInstance()
								.getDataStore()
								.putString(
										"latestLocaleOfCanada",
										currentSelectedLocale);
						LocaleUtils.setCurrentAppLocale(currentSelectedLocale);
						RefMarkerMetricsRecorder.getInstance().logRefMarker(
								String.format(
										"ch_lc_%1$s",
										localeTo.toString()));
						chain.process();

					}
					@Override
					public void onError(final Exception ex,
							final ServiceCall call) {
						// reset to appstart values
						LocaleUtils.setCurrentAppLocale(localeFrom.toString());
						UIUtils.info(
								context,
								switchLocaleInCA ? R.string.error_message_switching_language
										: R.string.error_message_switching_country);
						((Activity) context).finish();
					}
				}).switchLanguage(languageSelection, null);
				// Returns so the chain is not continued here as well as from the callback.
				return;
			}
		}
		// Reached for non-Canadian selections or an unchanged Canadian one.
		RefMarkerMetricsRecorder.getInstance().logRefMarker(
				String.format("ch_lc_%1$s",
						localeTo.toString()));
		chain.process();

	}
}
