package com.meltatra.jato;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An interface for some of the more important objects associated with the
 * current Servlet request.
 *
 */
public interface RequestContext
{
    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------

    /**
     * Gets the Servlet's name as defined in /WEB-INF/web.xml.
     *
     * @return the Servlet's name
     */
    public String getServletName();

    /**
     * Gets the Servlet's ServletContext.
     *
     * @return the Servlet's Servlet context
     */
    public ServletContext getServletContext();

    /**
     * Gets the current HTTP request.
     *
     * @return the HTTP request
     */
    public HttpServletRequest getRequest();

    /**
     * Gets the current HTTP response.
     *
     * @return the HTTP response
     */
    public HttpServletResponse getResponse();

    /**
     * Gets the current ViewBeanManager instance.
     *
     * @return the ViewBeanManager instance
     */
    public ViewBeanManager getViewBeanManager();

    /**
     * Gets the current ModelManager instance.
     *
     * @return the ModelManager instance
     */
    public ModelManager getModelManager();

    /**
     * Gets the PrintWriter that messages (usually from Models or Controls)
     * should write to in order to be displayed at the top of the processed
     * page.
     *
     * @return the message writer
     * @see com.meltatra.jato.RequestContext#hasMessages
     * @see com.meltatra.jato.RequestContext#getMessageBuffer
     */
    public PrintWriter getMessageWriter();

    /**
     * Returns whether getMessageWriter has ever been called.
     *
     * @return whether messages have been stored
     * @see com.meltatra.jato.RequestContext#getMessageWriter
     */
    public boolean hasMessages();

    /**
     * Returns the StringBuffer associated with the message writer.
     * Only valid for a particular request cycle. Calls flush() on
     * the message writer if it was ever accessed.
     *
     * Usually only used by the RequestDispatcher to show message content
     * in the page.
     *
     * @return the message StringBuffer
     * @see com.meltatra.jato.RequestContext#getMessageWriter
     */
    public StringBuffer getMessageBuffer();

    /**
     * Gets the current SQLConnectionManager instance.
     *
     * @return the SQLConnectionManager instance
     */
    public SQLConnectionManager getSQLConnectionManager();

    /**
     * Adds a listener that receives notification at the end of the request.
     *
     * @param      listener The listener to add
     */
    public void addRequestCompletionListener(RequestCompletionListener listener);

    /**
     * Removes a listener that would normally receive notification at the end of the request.
     *
     * @param      listener The listener to remove
     */
    public void removeRequestCompletionListener(RequestCompletionListener listener);

    //--------------------------------------------------------------------------
    // Class fields
    //--------------------------------------------------------------------------

    //
    // Flags for identifying where in the request/response cycle multipurpose code
    // is currently being called.
    //

    /**
     * Flag identifying the submit-processing phase.
     */
    public static final int SUBMIT_PHASE            = 1;

    /**
     * Flag identifying the display-ready phase.
     */
    public static final int DISPLAY_PHASE           = 2;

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
    public int getRequestPhase();
}
