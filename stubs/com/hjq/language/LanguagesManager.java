/* Stand-in for the MultiLanguages library's manager (not served by any registry here). The chosen locale is stored in
 * SharedPreferences ("language_setting"); attach() wraps a context with it (createConfigurationContext) and
 * setAppLanguage() also applies it to the application's resources and makes it the process default. With no choice
 * stored the system locale is used. */
package com.hjq.language;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public class LanguagesManager {
    private static final String PREFS = "language_setting";
    private static Application application;

    public static void init(Application app) {
        application = app;
        Locale chosen = stored(app);
        if (chosen != null) {
            apply(app.getResources(), chosen);
        }
    }

    public static Context attach(Context base) {
        Locale chosen = stored(base);
        if (chosen == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(chosen);
        return base.createConfigurationContext(config);
    }

    /** Stores the choice and applies it; true when it differs from the locale in use. */
    public static boolean setAppLanguage(Context context, Locale locale) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("language", locale.getLanguage()).putString("country", locale.getCountry()).apply();
        boolean changed = !locale.equals(context.getResources().getConfiguration().locale);
        apply(context.getResources(), locale);
        if (application != null && application != context) {
            apply(application.getResources(), locale);
        }
        return changed;
    }

    public static Locale getSystemLanguage() {
        return Resources.getSystem().getConfiguration().locale;
    }

    private static Locale stored(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String language = sp.getString("language", null);
        return language == null ? null : new Locale(language, sp.getString("country", ""));
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources res, Locale locale) {
        Locale.setDefault(locale);  // also the process default, which a resources update without a locale falls back to
        LocaleList.setDefault(new LocaleList(locale));
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
