package com.valtevik.soccermanager.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valtevik.soccermanager.utils.PreferencesDataManager;

import java.util.Locale;

/**
 * Applies the language chosen in the settings to a context's resources.
 */
public class LocaleHelper {

    /**
     * Returns the context with the saved language applied; with no saved language (automatic) the
     * context is returned as it is.
     */
    public static Context onAttach(Context context) {
        String language = PreferencesDataManager.getLanguageSettings(context);
        // Null means automatic: the device language stays in force.
        if (language == null) {
            return context;
        }
        return setLocale(context, language, null);
    }

    /**
     * Updates the context's resources to the language (and country, when given) and returns a
     * context made for that configuration.
     */
    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String language, String country) {
        Locale locale = (country == null) ? new Locale(language) : new Locale(language, country);
        Resources res = context.getResources();
        // A copy, so the resources' own configuration object is changed only through
        // updateConfiguration.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // This also switches the given context's resources, for code that keeps using that context
        // rather than the returned one.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
