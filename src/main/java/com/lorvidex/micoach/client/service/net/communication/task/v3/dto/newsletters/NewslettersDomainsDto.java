package com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters;

import java.util.List;

public class NewslettersDomainsDto extends NewslettersBaseDto {

    /**
     * Returned when the domain list is null or no country code matches.
     */
    private static final String DEFAULT_DOMAIN = "United Kingdom";

    private List<NewslettersDomain> newsletterDomains;

    /**
     * Matches by country code, ignoring case, and yields the domain name. For example, the query
     * "gb" against an item with code "GB" returns that item's domain name.
     */
    private static class NewslettersDomain implements NewslettersCompareInterface {

        public String countryCode;
        public String domainName;

        @Override
        public String getCompareValue() {
            return countryCode;
        }

        @Override
        public String getSelectedValue() {
            return domainName;
        }
    }

    @Override
    protected List<? extends NewslettersCompareInterface> getListOfItems() {
        return newsletterDomains;
    }

    @Override
    protected String getDefaultValue() {
        return DEFAULT_DOMAIN;
    }
}
