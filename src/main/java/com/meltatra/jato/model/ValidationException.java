package com.meltatra.jato.model;

/**
 * Thrown when a value cannot be accepted by a field or model.
 *
 */
public class ValidationException extends RuntimeException
{
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    /**
     * Creates the exception with a message and the error that caused it.
     *
     * @param message the detail message
     * @param cause the error that caused it
     */
    public ValidationException(String message, Throwable cause)
    {
        // Keeps both the message and the underlying error; being unchecked, it need not be
        // declared by callers.
        super(message, cause);
    }
}
