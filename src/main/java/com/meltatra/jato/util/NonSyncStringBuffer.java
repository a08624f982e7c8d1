package com.meltatra.jato.util;

/**
 * A string buffer without synchronization, for building text in one thread.
 */
public class NonSyncStringBuffer {

    /**
     * Constructs an empty buffer.
     */
    public NonSyncStringBuffer() {
        // StringBuilder is not synchronized; one instance must not be shared between threads that
        // append at the same time.
        buffer = new StringBuilder();
    }

    /**
     * Constructs a buffer holding the given text.
     */
    public NonSyncStringBuffer(String str) {
        // StringBuilder rejects a null string with a NullPointerException, though append(null)
        // adds "null".
        buffer = new StringBuilder(str);
    }

    /**
     * Appends the text; null appends "null".
     */
    public NonSyncStringBuffer append(String str) {
        buffer.append(str);
        // Returning this buffer lets calls chain, as in append(a).append(',').
        return this;
    }

    /**
     * Appends the character.
     */
    public NonSyncStringBuffer append(char c) {
        buffer.append(c);
        return this;
    }

    /**
     * Appends the object's <code>toString()</code>; null appends "null".
     */
    public NonSyncStringBuffer append(Object obj) {
        buffer.append(obj);
        return this;
    }

    /**
     * Returns the text in the buffer.
     */
    public String toString() {
        return buffer.toString();
    }

    private StringBuilder buffer;
}
