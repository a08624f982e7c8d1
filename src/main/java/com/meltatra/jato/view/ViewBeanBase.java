package com.meltatra.jato.view;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.SecurityCheckException;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.WrapperRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * ViewBeanBase is the base implementation of ViewBean, the root container
 * of a browser-addressable page. Applications subclass it for each page,
 * register its children in the constructor, and add a public
 * <code>handle&lt;Child&gt;Request(RequestContext)</code> method for each
 * command child.
 * </p><p>
 * Page session attributes are kept per page and travel from one request to
 * the next in the request parameter named
 * {@link ViewBean#PAGE_SESSION_ATTRIBUTE_NVP_NAME PAGE_SESSION_ATTRIBUTE_NVP_NAME}.
 * </p>
 */
public abstract class ViewBeanBase extends ContainerViewBase implements ViewBean {
    //--------------------------------------------------------------------------
    // Class constants
    //--------------------------------------------------------------------------

    /**
     * Name of the request attribute under which a tag stores the
     * CompleteRequestException that ended the display of the page.
     */
    public static final String DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME =
        "jato.displayEventCompleted";

    /**
     * Name of the request attribute that holds the view bean being displayed.
     */
    public static final String VIEW_BEAN_REQUEST_ATTRIBUTE_NAME =
        "jato.viewBean";

    //--------------------------------------------------------------------------
    // Member variables
    //--------------------------------------------------------------------------

    /**
     * Request context of the current request
     */
    private RequestContext requestContext;

    /**
     * Default display URL
     */
    private String defaultDisplayURL;

    /**
     * Page session attributes; read from the request on first use
     */
    private Map pageSessionAttributes;

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    /**
     * ViewBeanBase constructor.
     *
     * @param   pageName
     *          Name of the page, the root of its children's qualified names.
     */
    public ViewBeanBase(String pageName) {
        // A page has no parent because it is the root of the view tree.
        super(null, pageName);
    }

    //--------------------------------------------------------------------------
    // RequestHandler interface implementation
    //--------------------------------------------------------------------------

    /**
     * Gets the request context of the current request.
     */
    public RequestContext getRequestContext() {
        return requestContext;
    }

    /**
     * Sets the request context of the current request.
     */
    public void setRequestContext(RequestContext context) {
        requestContext = context;
    }

    //--------------------------------------------------------------------------
    // ViewBean interface implementation
    //--------------------------------------------------------------------------

    /**
     * Gets the module URL: the context path plus the servlet path.
     */
    public String getModuleURL() {
        // This needs a request context. Before one is set, getRequestContext() returns null and
        // this throws NullPointerException.
        HttpServletRequest request = getRequestContext().getRequest();
        // For example, context path "/shop" and servlet path "/app" give "/shop/app".
        return request.getContextPath() + request.getServletPath();
    }

    /**
     * Gets the display URL, the default display URL.
     */
    public String getDisplayURL() {
        return getDefaultDisplayURL();
    }

    /**
     * Gets the default display URL, the JSP that renders this page.
     */
    public String getDefaultDisplayURL() {
        return defaultDisplayURL;
    }

    /**
     * Sets the default display URL, the JSP that renders this page.
     */
    public void setDefaultDisplayURL(String value) {
        defaultDisplayURL = value;
    }

    /**
     * Gets the local name that ViewBeanManager.getLocalViewBean takes: the
     * simple class name without the VIEW_BEAN_NAME_SUFFIX.
     */
    public String getRequestInvocationName() {
        String name = getClass().getSimpleName();
        // Only a trailing suffix is removed. A class name without the suffix is returned whole.
        if (name.endsWith(VIEW_BEAN_NAME_SUFFIX))
            name = name.substring(0, name.length() - VIEW_BEAN_NAME_SUFFIX.length());
        return name;
    }

    /**
     * Marks the response started and forwards to the display URL with this
     * view bean as the handler.
     *
     * @throws  CompleteRequestException
     *          stored by a tag that ended the display of the page
     */
    public void forwardTo(RequestContext context) throws NavigationException {
        // The response is marked started before forwarding, so the mark is already set while the
        // display URL renders.
        RequestContextImpl.markResponseStarted(context);
        forward(getDisplayURL(), this, context);

        // A tag may have stored a CompleteRequestException while the page rendered. Rethrowing it
        // here gives the caller the same exception the tag raised, rather than a normal return.
        Object completed = context.getRequest().getAttribute(
            DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME);
        if (completed instanceof CompleteRequestException)
            throw (CompleteRequestException)completed;
    }

    /**
     * Puts the handler in the request and forwards the request to the URL.
     */
    public void forward(String moduleURL, ViewBean handler, RequestContext context)
        throws NavigationException {
        // This is set before dispatching so the target page finds its handler under
        // VIEW_BEAN_REQUEST_ATTRIBUTE_NAME. It replaces any handler set earlier in this request.
        context.getRequest().setAttribute(VIEW_BEAN_REQUEST_ATTRIBUTE_NAME, handler);
        // Both kinds of dispatch failure become NavigationException with the cause kept.
        try {
            context.getServletContext().getRequestDispatcher(moduleURL)
                .forward(context.getRequest(), context.getResponse());
        } catch (ServletException e) {
            throw new NavigationException(e);
        } catch (IOException e) {
            throw new NavigationException(e);
        }
    }

    /**
     * Puts the handler in the request and includes the output of the URL in
     * the response.
     */
    public void include(String moduleURL, ViewBean handler, RequestContext context)
        throws NavigationException {
        context.getRequest().setAttribute(VIEW_BEAN_REQUEST_ATTRIBUTE_NAME, handler);
        try {
            context.getServletContext().getRequestDispatcher(moduleURL)
                .include(context.getRequest(), context.getResponse());
        } catch (ServletException e) {
            throw new NavigationException(e);
        } catch (IOException e) {
            throw new NavigationException(e);
        }
    }

    /**
     * Finds the command child that the request submitted: a request parameter
     * whose name, without tile indices, is one of the qualified command child
     * names of this page or of a container below it. Maps the request into
     * this page, makes the submitted row the current tile when that container
     * is a tiled view, and calls the container's public
     * <code>handle&lt;Child&gt;Request(RequestContext)</code> method, with the
     * first character of the child name upper-cased.
     *
     * @return  false if no command was submitted, its tile index names no
     *          row, or it has no handler
     */
    public boolean invokeRequestHandler() throws Exception {
        HttpServletRequest request = getRequestContext().getRequest();

        // The submitted parameter names, keyed by their names without tile indices
        Map submitted = new HashMap();
        // If several parameters reduce to the same name, such as one button in two rows, the last
        // one enumerated wins.
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String param = (String)e.nextElement();
            submitted.put(removeQualifiedNameIndices(param), param);
        }

        // Only the first container found is tried. Commands submitted for other containers are
        // ignored.
        ContainerViewBase container = findCommandContainer(this, submitted);
        if (container == null)
            return false;
        String[] commands = container.getQualifiedCommandChildNames();

        for (int i = 0; i < commands.length; i++) {
            String param = (String)submitted.get(commands[i]);
            if (param == null)
                continue;

            // Fields take their submitted values before the handler runs, so the handler reads
            // what was entered.
            mapRequestParameters(request);

            // A command in a tiled row runs on that row: "Page.rows[2].btn" makes tile 2 current.
            // A command whose index names no row is not run.
            String prefix = param.substring(0, param.lastIndexOf('.'));
            // The index is the text between the last '[' and the closing ']': "Page.rows[2]" gives
            // "2". Without a closing ']', the command runs on the current tile unchanged.
            if (container instanceof TiledViewBase && prefix.endsWith("]")) {
                TiledViewBase tiled = (TiledViewBase)container;
                int row = TiledViewBase.parseTileIndex(prefix.substring(prefix.lastIndexOf('[') + 1,
                    prefix.length() - 1), tiled.getNumTiles(), request);
                if (row == TiledViewBase.UNDEFINED_ROW_INDEX)
                    continue;
                tiled.setTileIndex(row);
            }

            // The handler is named from the simple child name after the last '.'. For example,
            // "Page.rows.btn" gives "btn", so the handler is handleBtnRequest.
            char[] name = commands[i].substring(commands[i].lastIndexOf('.') + 1).toCharArray();
            name[0] = Character.toUpperCase(name[0]);
            Method method;
            try {
                // getMethod finds only public methods, inherited ones included, and only those
                // taking exactly one RequestContext.
                method = container.getClass().getMethod("handle" + new String(name) + "Request",
                    new Class[] { RequestContext.class });
            } catch (NoSuchMethodException e) {
                // A missing handler ends the search, and the remaining commands are not tried.
                return false;
            }

            try {
                method.invoke(container, new Object[] { getRequestContext() });
            } catch (InvocationTargetException e) {
                // The handler's own exception is rethrown unwrapped, so callers see, for example,
                // a CompleteRequestException rather than the reflection wrapper.
                Throwable target = e.getTargetException();
                if (target instanceof Exception)
                    throw (Exception)target;
                throw (Error)target;
            }
            return true;
        }
        // This is reached only when every submitted command of the container had an index that
        // names no row.
        return false;
    }

    /**
     * Finds the container, the given one or one below it, that registered one
     * of the submitted command names; null if there is none.
     */
    private ContainerViewBase findCommandContainer(ContainerViewBase container, Map submitted) {
        // A container's own commands are checked before its children. The search goes depth first,
        // in the order getChildNames returns.
        String[] commands = container.getQualifiedCommandChildNames();
        for (int i = 0; i < commands.length; i++) {
            if (submitted.containsKey(commands[i]))
                return container;
        }

        String[] names = container.getChildNames();
        for (int i = 0; i < names.length; i++) {
            // The registered type is checked before getChild, so only container children are
            // fetched and searched.
            if (!ContainerViewBase.class.isAssignableFrom(container.getChildType(names[i])))
                continue;
            ContainerViewBase found = findCommandContainer(
                (ContainerViewBase)container.getChild(names[i]), submitted);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Lets every request through; applications override it to deny one.
     */
    public void securityCheck() throws SecurityCheckException {
    }

    //--------------------------------------------------------------------------
    // Page session
    //--------------------------------------------------------------------------

    /**
     * Gets the page session attribute with the given identifier.
     */
    public Object getPageSessionAttribute(String id) {
        return getPageSessionAttributes().get(id);
    }

    /**
     * Sets the page session attribute with the given identifier.
     */
    public void setPageSessionAttribute(String id, Serializable obj) {
        // Values must be Serializable because the whole map is serialized into the page session
        // string.
        getPageSessionAttributes().put(id, obj);
    }

    /**
     * Removes the page session attribute with the given identifier.
     */
    public Object removePageSessionAttribute(String id) {
        return getPageSessionAttributes().remove(id);
    }

    /**
     * Clears all page session attributes.
     */
    public void clearPageSessionAttributes() {
        getPageSessionAttributes().clear();
    }

    /**
     * Gets the page session attributes, serialized and Base64-encoded with the
     * URL-safe alphabet, so that the string can go into a URL or a form field
     * as it is; an empty string if there are none.
     *
     * @param   ctx
     *          unused: the string is the same either way
     */
    public String getPageSessionAttributeString(boolean ctx) {
        Map attributes = getPageSessionAttributes();
        // No attributes give "", which getPageSessionAttributes reads back as none.
        if (attributes.isEmpty())
            return "";

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(attributes);
            // Closing flushes the object stream. The bytes must be read after this, or the encoded
            // string would be incomplete.
            out.close();
            // Padding is dropped, and Base64.getUrlDecoder accepts the unpadded form when reading
            // it back.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new WrapperRuntimeException("Page session attributes cannot be serialized", e);
        }
    }

    /**
     * Gets the page session attributes, reading them on first use from the
     * request parameter of the current request.
     */
    protected Map getPageSessionAttributes() {
        if (pageSessionAttributes != null)
            return pageSessionAttributes;

        // The map is stored before decoding. After a failed decode, later calls return it empty
        // instead of failing again.
        pageSessionAttributes = new HashMap();
        // The attributes start empty when there is no request context or the parameter is missing
        // or empty. They are read once per instance, and later changes stay only in this map.
        String value = (getRequestContext() == null) ? null :
            getRequestContext().getRequest().getParameter(PAGE_SESSION_ATTRIBUTE_NVP_NAME);
        if (value != null && value.length() > 0) {
            try {
                ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.getUrlDecoder().decode(value)));
                // The decoded entries are copied into the map cached above.
                pageSessionAttributes.putAll((Map)in.readObject());
            } catch (Exception e) {
                throw new WrapperRuntimeException("Invalid page session attributes", e);
            }
        }
        return pageSessionAttributes;
    }

    //--------------------------------------------------------------------------
    // Models, view beans and session
    //--------------------------------------------------------------------------

    /**
     * Gets a model through the ModelManager of the current request.
     */
    public Model getModel(Class modelInterface) {
        // Like the other methods here, this throws NullPointerException if no request context has
        // been set.
        return getRequestContext().getModelManager().getModel(modelInterface);
    }

    /**
     * Gets a view bean through the ViewBeanManager of the current request.
     */
    public ViewBean getViewBean(Class viewbeanClass) {
        return getRequestContext().getViewBeanManager().getViewBean(viewbeanClass);
    }

    /**
     * Gets the session of the current request.
     */
    public HttpSession getSession() {
        return getRequestContext().getRequest().getSession();
    }
}
