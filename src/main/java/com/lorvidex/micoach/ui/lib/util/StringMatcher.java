/*
 * Tests a string against a pattern by skipping text until the pattern's first character appears,
 * then requiring the next pattern characters to follow one by one. Null input, or a pattern longer
 * than the text, gives false.
 */
package com.lorvidex.micoach.ui.lib.util;

public class StringMatcher
{

    public static boolean match(String string, String patternStr)
    {
        boolean validPattern = string != null && patternStr != null;
        if(!validPattern)
        {
            return false;
        }
        boolean matches = false;
        
        if(patternStr.length() > string.length())
        {
            matches = false;
        }
        else
        {
            int stringIndex = 0;
            int patternIndex = 0;
            do
            {
                if(patternStr.charAt(patternIndex) == string.charAt(stringIndex))
                {
                    stringIndex++;
                    patternIndex++;
                }
                else if(patternIndex > 0)
                {
                    // Once matching has started, a mismatch ends the scan, with no retry from a
                    // later position.
                    break;
                }
                else
                {
                    stringIndex++;
                }
            }
            while(stringIndex < string.length() && patternIndex < patternStr.length());
            
            // True only if every pattern character was consumed, e.g. "xabc" with "ab": x is
            // skipped, a and b match, and patternIndex 2 equals the length 2.
            matches = (patternStr.length() == patternIndex);
        }
        
        return matches;
    }

}
