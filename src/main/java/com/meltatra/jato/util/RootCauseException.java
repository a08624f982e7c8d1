package com.meltatra.jato.util;

/**
 * Implemented by exceptions that wrap a root cause exception.
 */
public interface RootCauseException {

    /**
     * Get root cause exception
     */
    public Throwable getRootCause();
}
