package com.lorvidex.utils;

/**
 * Version string compared part by part as numbers, e.g. "1.10.2" is newer than "1.9". Missing
 * parts count as 0, so "2.0" equals "2"; parts that are not numbers compare as text.
 */
public class ComparableVersion implements Comparable<ComparableVersion> {

    private final String[] parts;

    public ComparableVersion(String version) {
        this.parts = version == null ? new String[0] : version.trim().split("[.\\-_]");
    }

    @Override
    public int compareTo(ComparableVersion other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            String mine = i < parts.length ? parts[i] : "0";
            String theirs = i < other.parts.length ? other.parts[i] : "0";
            int result = comparePart(mine, theirs);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int comparePart(String first, String second) {
        try {
            return Long.compare(Long.parseLong(first), Long.parseLong(second));
        } catch (NumberFormatException e) {
            return first.compareTo(second);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ComparableVersion && compareTo((ComparableVersion) other) == 0;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        int last = parts.length;
        // Trailing zero parts do not change equality, so they are left out of the hash too.
        while (last > 0 && Long.valueOf(0L).equals(numericValue(parts[last - 1]))) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            Long value = numericValue(parts[i]);
            hash = 31 * hash + (value != null ? value.hashCode() : parts[i].hashCode());
        }
        return hash;
    }

    private static Long numericValue(String part) {
        try {
            return Long.parseLong(part);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.join(".", parts);
    }
}
