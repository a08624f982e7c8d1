package com.meltatra.jato;

/**
 * Implemented by objects that want to be told when the current request is
 * complete, after they were added to the RequestContext with
 * addRequestCompletionListener().
 *
 */
public interface RequestCompletionListener
{
    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------
    /**
     * Called once the request has been processed.
     */
    public void requestComplete();
}
