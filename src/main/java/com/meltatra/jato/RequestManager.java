package com.meltatra.jato;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A static wrapper for a thread-local RequestContext reference. Advanced control
 * frameworks might find this more useful than allowing access through an
 * ApplicationServletBase.
 *
 */
public class RequestManager
{
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    private RequestManager()
    {
    }
    
    //--------------------------------------------------------------------------
    // RequestContext thread local access methods
    //--------------------------------------------------------------------------
    /**
     * Gets the RequestContext object for the thread.
     *
     * @return  the RequestContext object.
     */
    public static RequestContext getRequestContext()
    {
        // Returns null if nothing was set on this thread. The store is inheritable, so child
        // threads see the context current when they were created.
        return (RequestContext)requestContexts.get();
    }

    /**
     * Sets the RequestContext object for the thread.
     *
     * @param   context   the RequestContext object.
     */
    protected static void setRequestContext(RequestContext context)
    {
        // Passing null clears the context for this thread; threads created earlier keep their
        // copy.
        requestContexts.set(context);
    }
    
    //--------------------------------------------------------------------------
    // Request methods
    //--------------------------------------------------------------------------
    /**
     * Gets the queried HttpServletRequest.
     *
     * @return  the HttpServletRequest, or null if none
     * @see com.meltatra.jato.RequestManager#getResponse
     */
    public static HttpServletRequest getRequest()
    {
        HttpServletRequest result = null;
        // When support is off, these accessors always return null, even if a context was set.
        if (ApplicationServletBase.OPTION_ENABLE_REQUEST_MANAGER_SUPPORT)
        {
            RequestContext context = getRequestContext();
            if (context != null)
            {
                result = context.getRequest();
            }
        }
        return result;
    }

    /**
     * Gets the queried HttpServletResponse.
     *
     * @return  the HttpServletResponse, or null if none
     * @see com.meltatra.jato.RequestManager#getRequest
     */
    public static HttpServletResponse getResponse()
    {
        HttpServletResponse result = null;
        if (ApplicationServletBase.OPTION_ENABLE_REQUEST_MANAGER_SUPPORT)
        {
            RequestContext context = getRequestContext();
            if (context != null)
            {
                result = context.getResponse();
            }
        }
        return result;
    }
    
    /**
     * Gets the current HttpSession (Calls request.getSession()).
     *
     * @return  the HttpSession, or null if none
     */
    public static HttpSession getSession()
    {
        HttpSession result = null;
        if (ApplicationServletBase.OPTION_ENABLE_REQUEST_MANAGER_SUPPORT)
        {
            RequestContext context = getRequestContext();
            if (context != null)
            {
                // getSession() without an argument creates a session when the request has none.
                result = context.getRequest().getSession();
            }
        }
        return result;
    }
    
    //--------------------------------------------------------------------------
    // Class fields
    //--------------------------------------------------------------------------
    private static InheritableThreadLocal requestContexts = new InheritableThreadLocal();
}
