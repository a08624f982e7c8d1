package com.meltatra.jato;

/**
 * Thrown when a view bean could not forward to, or include, a resource.
 *
 */
public class NavigationException extends Exception
{
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    /**
     * Creates the exception for the error that stopped the navigation.
     *
     * @param cause the error that stopped the navigation
     */
    public NavigationException(Throwable cause)
    {
        // Keeps the cause, so it can still be reached through getCause() after the servlet wraps
        // this exception in a ServletException.
        super(cause);
    }
}
