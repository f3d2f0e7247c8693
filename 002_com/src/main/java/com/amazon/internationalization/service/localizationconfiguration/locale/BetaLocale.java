package com.amazon.internationalization.service.localizationconfiguration.locale;

import java.util.Locale;

/**
 * A locale offered only to customers in the treatment of its weblab.
 */
public interface BetaLocale {

    Locale getLocale();

    String getWeblabName();
}
