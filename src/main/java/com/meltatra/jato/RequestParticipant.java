package com.meltatra.jato;

/**
 * Implemented by objects that take part in a request and need its
 * RequestContext, such as models and child views.
 *
 */
public interface RequestParticipant
{
    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------
    /**
     * Sets the RequestContext of the current request.
     *
     * @param context the RequestContext
     */
    public void setRequestContext(RequestContext context);
}
