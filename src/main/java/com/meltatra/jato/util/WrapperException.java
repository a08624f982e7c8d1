package com.meltatra.jato.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <code>WrapperException</code> is a exception wrapper class which wraps a root cause exception.
 */
public class WrapperException extends  Exception implements RootCauseException {


    /**
     * Constructs a <code>WrapperException</code> with no
     * detail message.
     */
    public WrapperException() {
        super();
    }


    /**
     * Constructs a <code>WrapperException</code>
     * with a detail message.
     *
     *
     * @param msg       the detail message
     */
    public WrapperException(String msg) {
        super(msg);
    }


    /**
     * Constructs a <code>WrapperException</code>
     * with a root cause exception.
     *
     * @param rootCause Root cause exception.
     */
    public WrapperException(Throwable rootCause) {
        // The no-message super constructor leaves getMessage() null, and the cause is kept only in
        // rootCause, not Throwable's own cause.
        this.rootCause=rootCause;
    }

    /**
     * Constructs a <code>WrapperException</code>
     * with a detail message and a root cause exception.
     *
     * @param msg           the detail message
     * @param rootCause Root cause exception
     */
    public WrapperException(String msg, Throwable rootCause) {
        super(msg);
        this.rootCause=rootCause;
    }


    /**
     * Get root cause exception
     */
    public Throwable getRootCause() {
        return rootCause;
    }


    /**
     * Get exception. Return the root cause exception if available. Return this exception otherwise
     */
    public Throwable getException() {
        // Unwraps one level only; a wrapper nested inside another is returned as is.
        if (getRootCause()!=null) {
            return getRootCause();
        } else
            return this;
    }


    /**
     * Prints this <code>WrapperException</code> and the
     * nested exception's backtrace to the given stream.
     */
    public void printStackTrace(PrintStream s) {
        // The root cause's trace follows this one on the same stream, under a "Root cause:"
        // header.
        super.printStackTrace(s);

        if (getRootCause() != null) {
            s.println("\nRoot cause:");
            getRootCause().printStackTrace(s);
        }
    }

    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);

        if (getRootCause() != null) {
            s.println("\nRoot cause:");
            getRootCause().printStackTrace(s);
        }
    }

    /**
     * Prints this <code>WrapperException</code> and the
     * nested exception's backtrace to the standard error stream.
     */
    public void printStackTrace() {
        // Throwable prints through printStackTrace(PrintStream), which adds the root cause.
        super.printStackTrace();
    }


    /**
     * Gets the string description of this <code>WrapperException</code>,
     * followed by the description of the root cause if there is one.
     */

    public String toString() {
        if (getRootCause() != null) {
            // The root cause's text is appended on a new line in brackets, after this exception's
            // own description.
            return super.toString() + "\nRoot cause = [" + getRootCause().toString() + "]";
        }
        else {
            return super.toString();
        }
    }

    /**
     * Separate from Throwable's cause: initCause is never called in this class, so getCause()
     * returns null.
     */
    private Throwable rootCause=null;
}
