/*
 * Masks an email address for display: maskEmail splits on the at sign, keeps the first and last
 * characters of the local part and the first character plus last dot label of the domain, and puts
 * five asterisks between them.
 */
package com.lorvidex.micoach.client.util;

import org.slf4j.LoggerFactory;

public class EmailMaskingHelper {

    private static final String ASTERIX = "*****";
    private static final String AT = "@";
    private static final String DOT = ".";

    private EmailMaskingHelper() {
    }

    public static String maskEmail(String email) {

        String output = "";

        // Null input, or input of two characters or fewer, gives an empty string; longer input
        // starts from the fully masked fallback.
        if (email != null && email.length() > 2) {

            output = ASTERIX + AT + ASTERIX;

            try {
                String[] parts = email.split(AT);
                // Zero or several at signs leave that fallback in place.
                if (isValidEmail(parts)) {

                    String userName = createCodedUserName(parts[0]);
                    String domain = createCodedDomain(parts);

                    output = userName + AT + domain;
                }
            } catch (Exception e) {
                LoggerFactory.getLogger(EmailMaskingHelper.class).error("Unable to create asterix", e);
            }
        }

        return output;
    }

    private static String createCodedDomain(String[] parts) {
        String domain = ASTERIX;
        if (parts[1].length() > 2) {
            char first = parts[1].charAt(0);
            // The dot is escaped because split takes a regular expression; a domain without a dot
            // stays fully masked.
            String[] domainParts = parts[1].split("\\" + DOT);
            if (domainParts.length > 1) {
                String topDomain = domainParts[domainParts.length - 1];
                domain = first + ASTERIX + DOT + topDomain;
            }
        }
        return domain;
    }

    private static String createCodedUserName(String part) {
        String userName = ASTERIX;

        // A local part of two characters or fewer becomes only asterisks.
        if (part.length() > 2) {
            char first = part.charAt(0);
            char last = part.charAt(part.length() - 1);
            userName = first + ASTERIX + last;
        }

        return userName;
    }

    private static boolean isValidEmail(String[] parts) {
        return parts.length == 2;
    }
}
