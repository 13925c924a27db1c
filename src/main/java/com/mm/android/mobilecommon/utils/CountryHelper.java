package com.mm.android.mobilecommon.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Names of countries by their ISO code, in the language the app runs in.
 */
public class CountryHelper {
    private static Locale locale = Locale.getDefault();

    public static void init(Context context) {
        locale = context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String getCountryName(String countryCode) {
        return new Locale("", countryCode).getDisplayCountry(locale);
    }
}
