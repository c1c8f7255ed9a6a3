/*
 * Builds a context whose resources resolve in a chosen locale. It copies the base configuration,
 * sets the locale on the copy and wraps the context derived from it.
 */
package com.quavenia.ui.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources are in the language the customer-service UI is set to.
 */
public class JXContextWrapper extends ContextWrapper {

    public JXContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, Locale locale) {
        // A null context or a null locale gives back the input unchanged, not wrapped.
        if (context == null || locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new JXContextWrapper(context.createConfigurationContext(configuration));
    }
}
