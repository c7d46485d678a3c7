/*
 * Resolves a language code against the listed languages, falling back to "EN".
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters;

import java.util.List;

public class NewslettersLanguagesDto extends NewslettersBaseDto {

    private static final String DEFAULT_LANG_CODE = "EN";

    private List<NewsletterLanguage> newsletterLanguages;

    /**
     * Returns the same field as both key and result, so a match yields the stored spelling. The
     * query "EN" against a stored "en" returns "en".
     */
    private static class NewsletterLanguage implements NewslettersCompareInterface {

        private String languageCode;

        @Override
        public String getCompareValue() {
            return languageCode;
        }

        @Override
        public String getSelectedValue() {
            return languageCode;
        }
    }

    @Override
    protected List<? extends NewslettersCompareInterface> getListOfItems() {
        return newsletterLanguages;
    }

    @Override
    protected String getDefaultValue() {
        // Used when the list is null or the query matches no code.
        return DEFAULT_LANG_CODE;
    }
}
