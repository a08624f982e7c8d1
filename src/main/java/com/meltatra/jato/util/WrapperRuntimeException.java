package com.meltatra.jato.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <code>WrapperRuntimeException</code> is a runtime exception wrapper class which wraps a root cause exception.
 */
public class WrapperRuntimeException extends  RuntimeException implements RootCauseException {


    /**
     * Constructs a <code>WrapperRuntimeException</code> with no
     * detail message.
     */
    public WrapperRuntimeException() {
        super();
    }


    /**
     * Constructs a <code>WrapperRuntimeException</code>
     * with a detail message.
     *
     *
     * @param msg       the detail message
     */
    public WrapperRuntimeException(String msg) {
        super(msg);
    }


    /**
     * Constructs a <code>WrapperRuntimeException</code>
     * with a root cause exception.
     *
     * @param rootCause Root cause exception.
     */
    public WrapperRuntimeException(Throwable rootCause) {
        // Calls the no-message super constructor, so getMessage() stays null, and the cause is not
        // given to Throwable's cause field.
        this.rootCause=rootCause;
    }

    /**
     * Constructs a <code>WrapperRuntimeException</code>
     * with a detail message and a root cause exception.
     *
     * @param msg           the detail message
     * @param rootCause Root cause exception
     */
    public WrapperRuntimeException(String msg, Throwable rootCause) {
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
        // Only one level is unwrapped; a nested wrapper comes back as the result.
        if (getRootCause()!=null) {
            return getRootCause();
        } else
            return this;
    }


    /**
     * Prints this <code>WrapperRuntimeException</code> and the
     * nested exception's backtrace to the given stream.
     */
    public void printStackTrace(PrintStream s) {
        // The wrapped exception's trace is printed after this one, to the same stream, under a
        // "Root cause:" header.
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
     * Prints this <code>WrapperRuntimeException</code> and the
     * nested exception's backtrace to the standard error stream.
     */
    public void printStackTrace() {
        // Throwable prints through printStackTrace(PrintStream), which adds the root cause.
        super.printStackTrace();
    }


    /**
     * Gets the string description of this <code>WrapperRuntimeException</code>,
     * followed by the description of the root cause if there is one.
     */

    public String toString() {
        if (getRootCause() != null) {
            // The cause's description follows on a new line inside brackets.
            return super.toString() + "\nRoot cause = [" + getRootCause().toString() + "]";
        }
        else {
            return super.toString();
        }
    }

    /**
     * Held apart from Throwable's cause; nothing here calls initCause, so getCause() returns null.
     */
    private Throwable rootCause=null;
}
