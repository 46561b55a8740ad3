/*
 * Locates where the digits of a price string start and end, so callers can cut the currency text
 * off either side with substring.
 */
package com.welnemex.sdk.frame.util;

/**
 * Finds the number inside a formatted price such as "US$4.99" or "4,99 €".
 */
public class StringFormat {

    /**
     * Index of the first digit when the text starts with a non-digit prefix (e.g. 3 for
     * "US$4.99"); -1 when it starts with a digit or holds none.
     */
    public static int startNumIndex(String text) {
        // A leading digit means there is no prefix to strip, so "4,99 €" gives -1. The loop then
        // starts at 1 because index 0 is already known not to be a digit.
        if (text == null || text.isEmpty() || Character.isDigit(text.charAt(0))) {
            return -1;
        }
        for (int i = 1; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index just after the last digit (e.g. 4 for "4,99 €"), so substring(0, index) keeps the
     * number; the whole length when the text holds no digit.
     */
    public static int endNumIndex(String text) {
        if (text == null) {
            return 0;
        }
        // Scans backward so the last digit wins. For "US$4.99" it stops at index 6 and returns 7,
        // which is the full length.
        for (int i = text.length() - 1; i >= 0; i--) {
            if (Character.isDigit(text.charAt(i))) {
                return i + 1;
            }
        }
        return text.length();
    }
}
