package com.meltatra.jato.util;

/**
 * String helpers beside <code>java.util.StringTokenizer</code>.
 */
public class StringTokenizer2 {
    private StringTokenizer2() { }

    /**
     * Replace every occurrence of <code>find</code> in <code>text</code>
     * with <code>replacement</code>.
     */
    public static String replace(String text, String find, String replacement) {
        // Find matches literally, not as a pattern. An empty find puts the replacement around
        // every character: "ab" with "-" gives "-a-b-".
        return text.replace(find, replacement);
    }
}
