/*
 * Maps the default locale's language to one of six single-bit int flags.
 */
package com.zalvarex.common.locale;

import java.util.Locale;

public final class LanguageUtils {

    // Returns a bit flag identifying the default language; English (1) when unknown.
    public static int getLanguageFlag() {

        int languageFlag;
        // getISO3Language gives three-letter codes; for example the locale pt_BR yields "por" and
        // so 4. All six results are distinct powers of two, so they can be combined into a mask.
        if (Locale.getDefault().getISO3Language().equalsIgnoreCase("spa"))
            languageFlag = 2;
        else if (Locale.getDefault().getISO3Language().equalsIgnoreCase("por"))
            languageFlag = 4;
        else if (Locale.getDefault().getISO3Language().equalsIgnoreCase("ita"))
            languageFlag = 8;
        else if (Locale.getDefault().getISO3Language().equalsIgnoreCase("fra"))
            languageFlag = 16;
        else if (Locale.getDefault().getISO3Language().equalsIgnoreCase("pol"))
            languageFlag = 32;
        else
            languageFlag = 1;

        return languageFlag;
    }
}
