package com.meltatra.jato;

/**
 * The framework's servlet, which applications subclass.
 *
 */
public class ApplicationServletBase
{
    //--------------------------------------------------------------------------
    // Class fields
    //--------------------------------------------------------------------------
    /**
     * Option flag for Log output; with it off, Log writes nothing.
     */
    protected static final boolean OPTION_ENABLE_LOG_SUPPORT = true;

    /**
     * Option flag for RequestManager's request, response and session access.
     */
    protected static final boolean OPTION_ENABLE_REQUEST_MANAGER_SUPPORT = true;
}
