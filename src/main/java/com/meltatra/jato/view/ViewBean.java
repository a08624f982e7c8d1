package com.meltatra.jato.view;

import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.SecurityCheckException;
import com.meltatra.jato.model.Model;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

/**
 * <p>
 * ViewBean is a specific container that forms the root of a tree that is
 * browser-addressable. Whereas View defines the generic view interface,
 * ViewBean defines the interface for a view that can be directly displayed
 * in a browser.
 * </p><p>
 * ViewBean combines the notions UI (web interface) and flow (request handler).
 * </p>
 */



public interface ViewBean extends ContainerView, RequestHandler, WebActionHandler {
    //--------------------------------------------------------------------------
    // Class constants
    //--------------------------------------------------------------------------

    /**
     * The naming name/value pair that is used for storing the parameterized
     * page session attributes in the HTTP request.
     */

    public static final String PAGE_SESSION_ATTRIBUTE_NVP_NAME =
        "jato.pageSession";



    /**
     * Suffix for all view bean class names
     */

    public static final String VIEW_BEAN_NAME_SUFFIX = "ViewBean";



    /**
     * Gets the module URL prefix for this view bean.
     *
     * @return  module URL containing the view bean
     */

    public String getModuleURL();



    /**
     * Gets the display URL for this view bean. The display URL
     * names the rendering module of the view bean.
     *
     * @return  display URL for this view bean
     *
     * @see     #getModuleURL
     */

    public String getDisplayURL();



    /**
     * Gets the default rendering URL for this view bean.
     *
     * @return  default rendering URL for this view bean
     */

    public String getDefaultDisplayURL();



    /**
     * Sets the default rendering URL for this view bean.
     *
     * @param   value default rendering URL
     *
     * @see     #getDefaultDisplayURL
     */

    public void setDefaultDisplayURL(String value);



    //--------------------------------------------------------------------------
    // Request-related extensions
    //--------------------------------------------------------------------------

    /**
     * Gets the request invocation name of this view bean in the browser-
     * addressable universe.
     *
     * @return  name of the view bean
     */

    public String getRequestInvocationName();



    /**
     * <p>
     * Forwards the current HTTP request to this view bean.
     * </p>
     *
     * @param   context
     *          request context to use
     *
     * @throws  NavigationException
     *          if a navigation error occurs
     */

    public void forwardTo(RequestContext context) throws NavigationException;



    /**
     * <p>
     * Forwards the request to the specified URL.
     * </p>
     *
     * @param   moduleURL
     *          URL to forward to
     *
     * @param   handler
     *          view bean handling the request
     *
     * @param   context
     *          request context to use
     *
     * @throws  NavigationException
     *          if a navigation error occurs
     *
     * @see     #getModuleURL
     */

    public void forward(String moduleURL,
                        ViewBean handler,
                        RequestContext context) throws NavigationException;



    /**
     * <p>
     * Includes the output of the specified URL into the current response.
     * </p>
     *
     * @param   moduleURL
     *          URL to include
     *
     * @param   handler
     *          view bean handling the request
     *
     * @param   context
     *          request context to use
     *
     * @throws  NavigationException
     *          if a navigation error occurs
     *
     * @see     #getDisplayURL
     * @see     #getModuleURL
     */

    public void include(String moduleURL,
                        ViewBean handler,
                        RequestContext context) throws NavigationException;



    /**
     * <p>
     * Invokes the appropriate handler for the current request.
     * </p>
     *
     * @return  true if the invocation succeeded, false if the
     *             view bean could not handle the request (such
     *             as non-existent handler).
     *
     * @throws  Exception
     *          if an error occurs while handling the request
     */

    public boolean invokeRequestHandler() throws Exception;



    /**
     * <p>
     * Performs an optional security check for this view bean.
     * </p>
     *
     * @throws  SecurityCheckException
     *          if a security violation or access denial occurs while
     *          attempting to handle the current request.
     */

    public void securityCheck() throws SecurityCheckException;



    //--------------------------------------------------------------------------
    // Session management extensions
    //--------------------------------------------------------------------------

    /**
     * Gets the page session attribute with the given identifier.
     *
     * @param   id
     *          string identifier of the attribute value
     *
     * @return  the object value of an attribute that was previously added
     *          to the ViewBean given the attribute's string identifier.
     *          A null return indicates the object could not be found.
     *
     * @see     #setPageSessionAttribute
     */

    public Object getPageSessionAttribute(String id);



    /**
     * Sets the object for this ViewBean using the string identifier that
     * can be used to lookup the value later via getPageSessionAttribute().
     *
     * @param   id
     *          string identifier of the attribute value
     *
     * @param   obj
     *          the attribute value
     *
     * @see     #getPageSessionAttribute
     */

    public void setPageSessionAttribute(String id, Serializable obj);



    /**
     * Removes the page session attribute with the given identifier,
     * if present.
     *
     * @param   id
     *          string identifier of the attribute to remove
     *
     * @return  the object that was removed if it was present,
     *          or null if it wasn't
     */

    public Object removePageSessionAttribute(String id);



    /**
     * <p>
     * Gets the string representation for the page session attributes.
     * </p>
     *
     * @param   ctx
     *          flag controlling how the string is produced
     *
     * @return  attribute string for inclusion into a request parameter.
     *
     * @see     #getPageSessionAttribute
     */

    public String getPageSessionAttributeString(boolean ctx);



    /**
     * Clears all page session attributes of the ViewBean.
     *
     * @see     #getPageSessionAttribute
     * @see     #removePageSessionAttribute
     * @see     #setPageSessionAttribute
     */

    public void clearPageSessionAttributes();



    //--------------------------------------------------------------------------
    // Model management extensions
    //--------------------------------------------------------------------------

    /**
     * <p>
     * Gets a model instance for the current request.
     * </p>
     *
     * @param   modelInterface
     *          base interface of the model to look for
     *
     * @return  model instance of the base interface
     */

    public Model getModel(Class modelInterface);



    //--------------------------------------------------------------------------
    // View management extensions
    //--------------------------------------------------------------------------

    /**
     * <p>
     * Looks up a view bean matching the specified view bean class.
     * </p>
     *
     * @param   viewbeanClass
     *          class of the view bean to retrieve
     *
     * @return  view bean matching the specified class
     */

    public ViewBean getViewBean(Class viewbeanClass);



    //--------------------------------------------------------------------------
    // Servlet session
    //--------------------------------------------------------------------------

    /**
     * Gets the servlet session.
     *
     * @return  session
     */

    public HttpSession getSession();

    
}
