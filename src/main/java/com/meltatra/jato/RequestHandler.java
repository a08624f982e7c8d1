package com.meltatra.jato;

/**
 * Implemented by objects that handle a request, such as view beans.
 *
 */
public interface RequestHandler
{
    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------
    /**
     * Gets the RequestContext of the request being handled.
     *
     * @return the RequestContext
     */
    public RequestContext getRequestContext();

    /**
     * Sets the RequestContext of the request being handled.
     *
     * @param context the RequestContext
     */
    public void setRequestContext(RequestContext context);
}
