package com.amazon.shopkit.service.localization.impl.util;

import androidx.annotation.Keep;

import com.amazon.shopkit.service.localization.util.LocalizationCookieService;

/**
 * The localization cookie service that the service registry hands out.
 */
@Keep
public class LocalizationCookieServiceImpl implements LocalizationCookieService {

    public LocalizationCookieServiceImpl() {
    }
}
