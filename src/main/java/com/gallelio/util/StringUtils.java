/*
 * Static string helpers: case conversion of underscore-separated words, null-tolerant emptiness
 * checks, a case-insensitive suffix test, excerpting text around a match, stripping a file
 * extension, joining sequences and bounded substring replacement. The two public case converters
 * share one private loop, and both public replace overloads end in one private worker with
 * case-insensitive matching off. No helper keeps state; isEmpty and INDEX_NOT_FOUND serve as the
 * shared guards in the other methods.
 */
package com.gallelio.util;

import java.util.Collection;

public class StringUtils
{
    public static final String EMPTY = "";
    public static final String SLASH = "/";
    public static final int INDEX_NOT_FOUND = -1;

    /**
     * Drops every underscore, upper-cases the character right after it and lower-cases all others;
     * the flag decides only the first character, with true giving lower case. Example:
     * "HELLO_WORLD" gives "helloWorld" with true and "HelloWorld" with false. Repeated underscores
     * collapse, and a null s throws NullPointerException.
     */
    private static String toCamelCase(String s, boolean uppercase) {
        StringBuilder sb = new StringBuilder();
        boolean lastIsUpper = uppercase;

        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c == '_') {
                lastIsUpper = false;
                continue;
            }

            if (lastIsUpper) {
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(Character.toUpperCase(c));
                // Only one character per word is upper-cased, because the flag stays true until
                // the next underscore resets it.
                lastIsUpper = true;
            }
        }

        return sb.toString();
    }

    public static String toCamelCase(String s) {
        return toCamelCase(s, true);
    }

    public static String toPascalCase(String s) {
        return toCamelCase(s, false);
    }

    public static boolean isBlank(String input){
        // trim strips every char up to the space code, so strings made only of tabs or newlines
        // also count as blank.
        return input == null || input.trim().length() == 0;
    }


    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Capitalizes the first character of the input string if it is a lowercase letter then returns it.
     */
    public static String capitalizeFirstLetter(String input) {
        if(isEmpty(input)) return input;
        else{
            char ch = input.charAt(0);
            // Non-letters and letters already in upper case return input unchanged; otherwise only
            // the first char changes, as "abc" to "Abc".
            if(Character.isLetter(ch))if(!(Character.isUpperCase(ch))) {
                return Character.toUpperCase(ch) + input.substring(1);
            }
            else return input;
            else return input;

        }
    }

    public static boolean endsWithIgnoreCase(String text, String suffix){
        boolean result = false;
        // An empty or null suffix matches anything, even a null text; a real suffix against a null
        // or empty text leaves result false.
        if(isEmpty(suffix)) result = true;
        else if(!isEmpty(text) && text != null){
            if(suffix.length() > text.length()){
                result = false;
            }else{
                // Only the tail as long as the suffix is compared, both sides lower-cased, so
                // "Photo.JPG" with ".jpg" gives true.
                result = text.substring(text.length() - suffix.length()).toLowerCase().endsWith(suffix.toLowerCase());
            }
        }
        return result;
    }

    /**
     * Returns up to threshold chars on either side of where the first match starts, with "..." on
     * each trimmed end, or null if there is no match. Example: "abcdefghij", "f", 2: position 5,
     * range 3 to 7, result "...defg...".
     */
    public static String substringArround(String text, String substring, int threshold){
        String substringArround;
        int position = text.indexOf(substring);
        if(INDEX_NOT_FOUND != position){
            int startIndex = position - threshold;
            if(startIndex < 0) startIndex = 0;

            int endIndex = position + threshold;
            if(endIndex > text.length()) endIndex = text.length();

            substringArround = text.substring(startIndex, endIndex);

            if(startIndex > 0) substringArround = "..." + substringArround;
            if(endIndex < text.length()) substringArround = substringArround + "...";
        }else{
            substringArround = null;
        }

        return substringArround;
    }

    public static String removePathExtension(String filePath){
        String extensionRemovedFileName = filePath;
        // Cuts at the last dot, so "book.v1.epub" becomes "book.v1"; a path without a dot comes
        // back as is.
        int lastPoint = filePath.lastIndexOf(".");
        if(INDEX_NOT_FOUND != lastPoint){
            extensionRemovedFileName = filePath.substring(0, lastPoint);
        }

        return extensionRemovedFileName;
    }

    /**
     * Puts the delimiter only between neighbours, never after the last; no elements give "" and a
     * null element is appended as "null".
     */
    public static String join(CharSequence delimiter, CharSequence... elements) {
            StringBuilder stringBuilder = new StringBuilder();
            int length = elements.length;
            for (int i = 0; i < length; i++) {
                CharSequence charSequence = elements[i];
                stringBuilder.append(charSequence);
                if (i != length - 1) {
                    stringBuilder.append(delimiter);
                }
            }
            return stringBuilder.toString();
    }

    /**
     * Wraps each element in single quotes before joining, so ["a","b"] with ", " gives "'a', 'b'";
     * the order is the collection's iteration order and an empty collection gives "".
     */
    public static String joinWithSingleQuotes(CharSequence delimiter, Collection<String> collection) {
        String[] chars = collection.toArray(new String[0]);
            StringBuilder stringBuilder = new StringBuilder();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                stringBuilder.append("\'");
                CharSequence charSequence = chars[i];
                stringBuilder.append(charSequence);
                stringBuilder.append("\'");
                if (i != length - 1) {
                    stringBuilder.append(delimiter);
                }
            }
            return stringBuilder.toString();
    }


    public static String replace(final String text, final String searchString, final String replacement) {
        return replace(text, searchString, replacement, -1);
    }

    /**
     * A negative max replaces every match; zero returns text unchanged.
     */
    public static String replace(final String text, final String searchString, final String replacement,
                                 final int max) {
        return replace(text, searchString, replacement, max, false);
    }

    private static String replace(final String text, String searchString, final String replacement, int max,
                                  final boolean ignoreCase) {
        // Returns the same text object when there is nothing to do: empty text or search, a null
        // replacement or a zero max.
        if (isEmpty(text) || isEmpty(searchString) || replacement == null || max == 0) {
            return text;
        }
        String searchText = text;
        // Positions come from the lower-cased copy, but pieces are still cut from the original
        // text, so unmatched parts keep their case.
        if (ignoreCase) {
            searchText = text.toLowerCase();
            searchString = searchString.toLowerCase();
        }
        int start = 0;
        int end = searchText.indexOf(searchString, start);
        if (end == INDEX_NOT_FOUND) {
            return text;
        }
        final int replLength = searchString.length();
        // Presizes the buffer: the growth per match, floored at zero, times max capped at 64, or
        // times 16 when unlimited. Example: 5-char text, "X" to "YY", max -1 gives 1*16, so
        // capacity 21.
        int increase = replacement.length() - replLength;
        increase = increase < 0 ? 0 : increase;
        increase *= max < 0 ? 16 : max > 64 ? 64 : max;
        final StringBuilder buf = new StringBuilder(text.length() + increase);
        while (end != INDEX_NOT_FOUND) {
            buf.append(text, start, end).append(replacement);
            start = end + replLength;
            // The pre-decrement counts completed replacements; a negative max only moves further
            // below zero, so the loop runs until no match is left.
            if (--max == 0) {
                break;
            }
            end = searchText.indexOf(searchString, start);
        }
        // Appends whatever follows the last replaced match, including any later matches left over
        // after stopping at max.
        buf.append(text, start, text.length());
        return buf.toString();
    }
}
