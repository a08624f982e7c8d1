package com.meltatra.jato;

import com.meltatra.jato.view.ViewBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The framework's servlet, which applications subclass. It runs each request
 * through the view bean named by the first segment of the path info, looked
 * up in the package of the servlet's own class: <code>/app/Login</code>
 * serves <code>LoginViewBean</code>.
 *
 */
public class ApplicationServletBase
    extends HttpServlet
{
    //--------------------------------------------------------------------------
    // Request processing
    //--------------------------------------------------------------------------
    /**
     * Sets up the request's context and managers, then has the view bean
     * check the request, run the handler of the submitted command, or else
     * display itself. An unknown page answers 404, a failed security check
     * 403. A CompleteRequestException is a normal end of the request. The
     * request completion listeners are always notified at the end.
     *
     * @param request the HTTP request
     * @param response the HTTP response
     * @exception ServletException if the request could not be processed
     * @exception IOException if an I/O error occurs
     */
    protected void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // Each request gets a new context and new managers, so nothing from these carries over to
        // the next request.
        RequestContextImpl context = new RequestContextImpl(getServletName(),
            getServletContext(), request, response);
        // Uses the runtime class, the subclass, so "com.meltatra.jato.example.ExampleServlet"
        // gives the package "com.meltatra.jato.example".
        String packageName = getClass().getName();
        packageName = packageName.substring(0, packageName.lastIndexOf('.'));
        context.setViewBeanManager(new ViewBeanManager(context, packageName));
        context.setModelManager(new ModelManager(context, new ModelTypeMapBase()));
        context.setSQLConnectionManager(new SQLConnectionManagerBase());

        // Set before any view bean code runs and cleared in the finally block, so the context does
        // not outlive this request.
        RequestManager.setRequestContext(context);
        Log.setServletContext(getServletContext());
        try
        {
            ViewBean viewBean;
            try
            {
                viewBean = context.getViewBeanManager().getLocalViewBean(getPageName(request));
            }
            catch (ClassNotFoundException e)
            {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }

            try
            {
                viewBean.securityCheck();
            }
            catch (SecurityCheckException e)
            {
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }

            // A false result means no handler ran, so the page displays itself.
            if (!viewBean.invokeRequestHandler())
            {
                viewBean.forwardTo(context);
            }
        }
        catch (CompleteRequestException e)
        {
            // the response was completed by a dispatch or a redirect
        }
        catch (Exception e)
        {
            // Anything else, NavigationException included, is wrapped. CompleteRequestException is
            // caught above, so a completed response never gets here.
            throw new ServletException(e);
        }
        finally
        {
            // Also runs after the 404 and 403 returns, so listeners are notified on every path.
            context.notifyRequestCompletionListeners();
            RequestManager.setRequestContext(null);
        }
    }

    /**
     * Gets the page name, the first segment of the path info; an empty
     * string if there is none.
     *
     * @param request the HTTP request
     * @return the page name
     */
    protected String getPageName(HttpServletRequest request)
    {
        String path = request.getPathInfo();
        if (path == null)
        {
            // No path info, as for a request to the servlet path alone, gives the empty page name.
            return "";
        }
        // Searching from index 1 skips the leading slash. "/Login/x" gives "Login", "/Login" gives
        // "Login", and "/" gives "".
        int end = path.indexOf('/', 1);
        return path.substring(1, (end == -1) ? path.length() : end);
    }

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
