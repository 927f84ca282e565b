/*
 * Null-tolerant string helpers: null and empty inputs get explicit results instead of throwing.
 * Equality goes through toString, so different CharSequence types holding the same text compare
 * equal.
 */
package com.youzan.spiderman.utils;

import java.util.List;

public class StringUtils {

    // True when no element is empty (or when the array itself is null).
    public static boolean isAllEmpty(CharSequence... array) {
        // Example: ("a", "") returns false, ("a", "b") returns true, and no arguments at all
        // returns true.
        if (array != null) {
            for (CharSequence str : array) {
                if (isEmpty(str)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Two nulls count as equal. One null against a non-null value is never equal.
     */
    public static boolean equalsIgnoreCase(CharSequence cs1, CharSequence cs2) {
        if (cs1 != null && cs2 != null) {
            return cs1.toString().equalsIgnoreCase(cs2.toString());
        }

        return cs1 == null && cs2 == null;
    }

    /**
     * The varargs array itself must not be null. A null sequence matches only a null element.
     */
    public static boolean equalsIgnoreCaseAny(CharSequence sequence, CharSequence... array) {
        for (CharSequence compareS : array) {
            if (equalsIgnoreCase(sequence, compareS)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(CharSequence sequence) {
        return sequence == null || sequence.length() == 0;
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 != null && cs2 != null) {
            return cs1.toString().equals(cs2.toString());
        }

        return cs1 == null && cs2 == null;
    }

    /**
     * Any parse failure yields 0. A null sequence becomes the text "null" and fails, and
     * Integer.valueOf does not trim, so both "12a" and " 5" give 0.
     */
    public static int toInt(CharSequence sequence) {
        try {
            return Integer.valueOf(String.valueOf(sequence));
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (isEmpty(str) || isEmpty(searchStr)) {
            return false;
        }

        return str.toLowerCase().contains(searchStr.toLowerCase());
    }

    /**
     * Matching is case-sensitive. An empty or null string gives false, while a non-empty string
     * with no search terms gives true.
     */
    public static boolean containsAll(String string, CharSequence... cs) {
        if (isEmpty(string)) {
            return false;
        }

        if (cs != null) {
            for (CharSequence c : cs) {
                if (!string.contains(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean equalsAny(CharSequence sequence, CharSequence... array) {
        for (CharSequence compareS : array) {
            if (equals(sequence, compareS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the text is cut, the result is a String of maxWidth - 1 characters plus " ...". For
     * example, "abcdefgh" with maxWidth 5 becomes "abcd ...", which is longer than maxWidth.
     * maxWidth must be at least 1 whenever the sequence is longer than it.
     */
    public static CharSequence abbreviate(CharSequence sequence, int maxWidth) {
        if (sequence == null) {
            return null;
        }

        if (sequence.length() <= maxWidth) {
            return sequence;
        }

        return sequence.subSequence(0, (maxWidth - 1)) + " ...";
    }

    /**
     * A null value fails parsing and returns false, and so does a number outside the int range.
     */
    public static boolean isInteger(String value) {
        try {
            Integer.valueOf(value);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static boolean startsWithAny(String sequence, String[] searchStrings) {
        if (sequence == null || searchStrings == null) {
            return false;
        }

        for (String searchString : searchStrings) {
            if (sequence.startsWith(searchString)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null items are skipped without leaving an empty slot. For example, ["a", null, "b"] builds
     * ",a,b", and the leading comma is dropped to give "a,b". A list of only nulls gives "".
     */
    public static String join(List<String> list) {
        if (list == null) {
            return null;
        }

        if (list.isEmpty()) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        for (String item : list) {
            if (item != null) {
                sb.append(',').append(item);
            }
        }

        return sb.length() == 0 ? "" : sb.substring(1);
    }
}
