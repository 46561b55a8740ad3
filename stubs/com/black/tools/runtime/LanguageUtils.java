// Stand-in for the maker's utility library (com.black.*): locale facts.
package com.black.tools.runtime;

import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtils {
    /** The app's current default locale. */
    public static Locale getLocaleDefault() {
        return Locale.getDefault();
    }

    /** Language code of the device's system locale, e.g. "en", "ja"; Chinese as "zh-Hans" / "zh-Hant". */
    public static String getSystemLanguageCode() {
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        if (!"zh".equals(language)) {
            return language;
        }
        String script = locale.getScript();
        String country = locale.getCountry();
        boolean traditional = "Hant".equals(script)
                || (script.isEmpty() && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)));
        return traditional ? "zh-Hant" : "zh-Hans";
    }
}
