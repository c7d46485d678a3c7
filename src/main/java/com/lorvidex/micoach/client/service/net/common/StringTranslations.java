package com.lorvidex.micoach.client.service.net.common;

import com.lorvidex.micoach.client.service.i18n.LanguageService;

/**
 * Checks on the language codes the miCoach server sends.
 */
public final class StringTranslations {

    private StringTranslations() {
    }

    /**
     * @param languageCode
     *            a miCoach language code, for example "us" or "de"
     * @return true if the code is one of {@link LanguageService#LANGUAGE_CODES}
     */
    public static boolean isValidLanguageCode(String languageCode) {
        if (languageCode == null) {
            return false;
        }
        for (String code : LanguageService.LANGUAGE_CODES) {
            if (code.equals(languageCode)) {
                return true;
            }
        }
        return false;
    }
}
