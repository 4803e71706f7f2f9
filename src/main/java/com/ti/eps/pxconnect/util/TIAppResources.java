package com.ti.eps.pxconnect.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The application's strings for one locale, read from the bundle named after the application
 * under ResourceManagement.RESOURCE_PATH.
 */
public class TIAppResources {

    /** The locale asked for; ResourceManagement compares it with the default locale. */
    private Locale mLocale = null;

    private ResourceBundle mBundle = null;

    public TIAppResources(String appName, Locale locale) {
        mLocale = locale;
        mBundle = ResourceBundle.getBundle(ResourceManagement.RESOURCE_PATH.substring(1) + appName, locale);
    }

    public Locale getLocale() {
        return mLocale;
    }

    /**
     * @return the text for the key; a missing key throws MissingResourceException
     */
    public String getString(String key) {
        return mBundle.getString(key);
    }

    /**
     * @return the text for the key, or fallback when the bundle has no such key
     */
    public String getString(String key, String fallback) {
        return mBundle.containsKey(key) ? mBundle.getString(key) : fallback;
    }
}
