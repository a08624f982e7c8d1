package com.meltatra.jato;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An instance of RequestContext that contains a few Servlet-related components
 * and some important framework components.
 *
 */
public class RequestContextImpl
    implements RequestContext
{
    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------
    /**
     * Default constructor (no setup).
     *
     */
    public RequestContextImpl()
    {
    }

    /**
     * Fully parameterized constructor.
     *
     * @param servletName the Servlet's name
     * @param servletContext the Servlet's ServletContext
     * @param request the current HTTP request
     * @param response the current HTTP response
     */
    public RequestContextImpl(String servletName,
                            ServletContext servletContext, HttpServletRequest request,
                            HttpServletResponse response)
    {
        this.servletName        = servletName;
        this.servletContext     = servletContext;
        this.request            = request;
        this.response           = response;
    }

    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------

    /**
     * Gets the Servlet's name as defined in /WEB-INF/web.xml.
     *
     * @return the Servlet's name
     */
    public String getServletName()
    {
        return servletName;
    }

    /**
     * Gets the Servlet's ServletContext.
     *
     * @return the Servlet's Servlet context
     */
    public ServletContext getServletContext()
    {
        return servletContext;
    }

    /**
     * Gets the current HTTP request.
     *
     * @return the current HTTP request
     */
    public HttpServletRequest getRequest()
    {
        return request;
    }

    /**
     * Gets the current HTTP response.
     *
     * @return the current HTTP response
     */
    public HttpServletResponse getResponse()
    {
        return response;
    }

    /**
     * Gets the current ViewBeanManager.
     *
     * @return the ViewBeanManager instance
     * @see com.meltatra.jato.ViewBeanManager
     */
    public ViewBeanManager getViewBeanManager()
    {
        return viewBeanManager;
    }


    /**
     * Sets the current ViewBeanManager (usually only called from initialization).
     *
     * @param   value   the ViewBeanManager instance
     * @see com.meltatra.jato.ViewBeanManager
     */
    public void setViewBeanManager(ViewBeanManager value)
    {
        viewBeanManager = value;
    }

    /**
     * Gets the current ModelManager.
     *
     * @return the ModelManager instance
     * @see com.meltatra.jato.ModelManager
     */
    public ModelManager getModelManager()
    {
        return modelManager;
    }

    /**
     * Sets the current ModelManager instance.
     *
     * @param modelManager the ModelManager for this request
     */
    public void setModelManager(ModelManager modelManager)
    {
        this.modelManager = modelManager;
    }

    /**
     * Gets the current SQLConnectionManager.
     *
     * @return the SQLConnectionManager instance
     * @see com.meltatra.jato.SQLConnectionManager
     */
    public SQLConnectionManager getSQLConnectionManager()
    {
        return sqlConnectionManager;
    }

    /**
     * Sets the current SQLConnectionManager instance.
     *
     * @param sqlConnectionManager the SQLConnectionManager for this request
     */
    public void setSQLConnectionManager(SQLConnectionManager sqlConnectionManager)
    {
        this.sqlConnectionManager = sqlConnectionManager;
    }

    /**
     * Gets the PrintWriter that messages (usually from Models or Controls)
     * should write to in order to be displayed at the top of the processed
     * page.
     *
     * @return the message writer
     * @see com.meltatra.jato.RequestContextImpl#hasMessages
     * @see com.meltatra.jato.RequestContextImpl#getMessageBuffer
     */
    public PrintWriter getMessageWriter()
    {
        // The writer is created lazily, so hasMessages() stays false until some caller has asked
        // for it.
        if (messageWriter == null)
        {
            messageWriter = new PrintWriter(messageStringWriter);
        }
        return messageWriter;
    }

    /**
     * Returns whether getMessageWriter has ever been called.
     *
     * @return whether messages have been stored
     * @see com.meltatra.jato.RequestContextImpl#getMessageWriter
     */
    public boolean hasMessages()
    {
        // This reports that the writer was requested, not that anything was written; an unused
        // writer still counts.
        return (messageWriter != null);
    }

    /**
     * Returns the StringBuffer associated with the message writer.
     * Only valid for a particular request cycle. Calls flush() on
     * the message writer if it was ever accessed.
     *
     * Usually only used by the RequestDispatcher to show message content
     * in the page.
     *
     * @return the message StringBuffer
     * @see com.meltatra.jato.RequestContextImpl#getMessageWriter
     */
    public StringBuffer getMessageBuffer()
    {
        if (hasMessages())
        {
            // PrintWriter may hold buffered text, so it must be flushed before reading or recent
            // messages would be missing from the buffer.
            messageWriter.flush();
        }
        // Returns the live buffer rather than a snapshot; later writes show up in it and edits to
        // it change the messages.
        return messageStringWriter.getBuffer();
    }

    /**
     * Adds a listener that receives notification at the end of the request.
     *
     * @param      listener The listener to add
     */
    public void addRequestCompletionListener(RequestCompletionListener listener)
    {
        if (listener != null)
        {
            // The map is keyed by the listener itself, so adding the same object twice keeps a
            // single entry and it is notified once.
            requestCompletionListeners.put(listener, listener);
        }
    }

    /**
     * Removes a listener that would normally receive notification at the end of the request.
     *
     * @param      listener The listener to remove
     */
    public void removeRequestCompletionListener(RequestCompletionListener listener)
    {
        if (listener != null)
        {
            requestCompletionListeners.remove(listener);
        }
    }

    /**
     * Tells all the RequestCommpletionListeners that this request is completed.
     */
    protected void notifyRequestCompletionListeners()
    {
        // Notification order follows the HashMap and is not the registration order. A listener
        // that adds or removes listeners during the loop makes the iterator throw
        // ConcurrentModificationException.
        Iterator i = requestCompletionListeners.keySet().iterator();
        while (i.hasNext())
        {
            ((RequestCompletionListener)i.next()).requestComplete();
        }
    }

    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------

    /**
     * Returns the current request phase.
     * This can be used to implement "dual purpose code" that is really useful
     * during the implementation of a desired display, but may be problematic
     * during the processing of a form submit in the page.
     *
     * Lets you account for the fact that there are multiple invocations of the
     * code during the request/response cycle corresponding to a single page
     * view.
     *
     * @return the current request/response cycle phase
     * @see com.meltatra.jato.RequestContext#SUBMIT_PHASE
     * @see com.meltatra.jato.RequestContext#DISPLAY_PHASE
     */
    public int getRequestPhase()
    {
        // The phase comes only from the request attribute, so any non-null value under this key,
        // whatever it is, means display phase.
        if (getRequest().getAttribute(FLAG_RESPONSE_STARTED) != null)
        {
            return DISPLAY_PHASE;
        }
        return SUBMIT_PHASE;
    }

    /**
     * Toggle phase identification state flag for
     * the specified request.
     * Useful when manually starting the output in the middle of the request
     * processing.
     *
     * @param requestContext the RequestContext to identify
     * @see com.meltatra.jato.RequestContext#getRequestPhase
     * @see com.meltatra.jato.RequestContext#SUBMIT_PHASE
     * @see com.meltatra.jato.RequestContext#DISPLAY_PHASE
     */
    public static void markResponseStarted(RequestContext requestContext)
    {
        // The flag is stored on the request, so every context wrapping that request sees the
        // display phase from this call onward; nothing here clears it.
        requestContext.getRequest().setAttribute(FLAG_RESPONSE_STARTED, new Boolean(true));
    }

    //--------------------------------------------------------------------------
    // Class fields
    //--------------------------------------------------------------------------

    /**
     * Key used to store a boolean flag in the current ServletRequest object attributes
     * to tag this request as the <b>display-ready state</b>.
     */
    public static final String FLAG_RESPONSE_STARTED  = "jato.responseStarted";

    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------

    // Servlet's name in the web.xml
    private String              servletName;

    // properties needed to maintain a handle on Servlet configuration state
    private ServletContext      servletContext;
    /**
     * Request and response are only set through the full constructor; the default constructor
     * leaves them null and getRequestPhase would then throw.
     */
    private HttpServletRequest  request;
    private HttpServletResponse response;

    // ViewBeanManager instance
    private ViewBeanManager     viewBeanManager;

    // ModelManager instance
    private ModelManager        modelManager;

    // SQLConnectionManager instance
    private SQLConnectionManager sqlConnectionManager;

    // utility components
    private StringWriter        messageStringWriter     = new StringWriter();
    /**
     * Stays null until getMessageWriter is first called; hasMessages depends on this.
     */
    private PrintWriter         messageWriter;

    // map of RequestCompletionListener objects to notify at the end of the request
    private Map                 requestCompletionListeners = new HashMap();
}
