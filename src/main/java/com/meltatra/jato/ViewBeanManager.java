package com.meltatra.jato;

import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.ViewBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles both ViewBean lookup and instantiation, plus ensures that
 * any ViewBeans that are RequestCompletionListeners get registered
 * with the request context.
 *
 */
public class ViewBeanManager
{
    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------
    /**
     * Default constructor.
     *
     * @param     requestContext the RequestContext associated with this request
     * @param     basePackageName the base package where to look for View Beans
     */
    public ViewBeanManager(RequestContext requestContext, String basePackageName)
    {
        // Only the package name is validated; a null requestContext is accepted and passed to
        // constructors as is.
        if (basePackageName == null)
            throw new IllegalArgumentException("basePacakgeName parameter cannot be null");

        this.requestContext = requestContext;
        this.basePackageName = basePackageName;
        // A single argument array is built once and reused for every (RequestContext) constructor
        // call.
        this.constructorParams = new Object[] { requestContext };
    }

    /**
     * Returns the name of the application package.
     *
     * @return the application package name
     */
    public String getBasePackageName()
    {
        return basePackageName;
    }

    /**
     * Same as getLocalViewBean(String).
     */
    public ViewBean getViewBeanByName(String localViewBeanName)
        throws ClassNotFoundException
    {
        return getLocalViewBean(localViewBeanName);
    }


    /**
     * Returns the View Bean instance for the local View Bean name.
     * If the View Bean is not already instantiated, this method
     * creates a new instance.
     *
     * <br>&nbsp;<br><b>Note:</b> This methos assumes a standard View Bean class name.
     * For a different naming scheme, use either getViewBean(String className)
     * or getViewBean(Class viewBeanClass) directly.
     *
     * @param  localViewBeanName The local name (no package or anything, just
     *         the local view bean name)
     * @return the View Bean instance
     * @exception  ClassNotFoundException if class name is invalid
     */
    public ViewBean getLocalViewBean(String localViewBeanName)
        throws ClassNotFoundException
    {
        // form the View Bean full name
        String className = getBasePackageName() +
                            "." + localViewBeanName + ViewBean.VIEW_BEAN_NAME_SUFFIX;

        // Example: base "app.pages" and local "Login" give "app.pages.LoginViewBean".
        return getViewBeanByClassName(className);
    }

    /**
     * Same as getViewBean(String).
     */
    public ViewBean getViewBeanByClassName(String className)
        throws ClassNotFoundException
    {
        return getViewBean(className);
    }

    /**
     * Returns the View Bean instance for the view bean class name.
     * If the View Bean is not already instantiated, this method
     * creates a new instance.
     *
     * @param  className The class name
     * @return the View Bean instance
     * @exception  ClassNotFoundException if class name is invalid
     */
    public ViewBean getViewBean(String className)
        throws ClassNotFoundException
    {
        Class c = Class.forName(className);

        // The type is checked before instantiation, so a non-ViewBean class fails with a clear
        // message instead of a ClassCastException later.
        if (ViewBean.class.isAssignableFrom(c) == false)
        {
            throw new IllegalArgumentException("Class \"" + className + "\" must implement " + ViewBean.class.getName());
        }

        return getViewBean(c);
    }

    /**
     * Returns the View Bean instance for the view bean class.
     * If the View Bean is not already instantiated, this method
     * creates a new instance.
     *
     * @param  viewBeanClass The View Bean implementation class
     * @return the View Bean instance
     */
    public ViewBean getViewBean(Class viewBeanClass)
    {
        // There is at most one instance per exact class for each manager; a subclass is cached
        // separately.
        ViewBean result = (ViewBean)instanceMap.get(viewBeanClass);

        if (result != null)
        {
            return result;
        }

        try
        {
            Constructor c = null;

            try
            {
                // The (RequestContext) constructor is preferred; its absence is not an error, so
                // the catch falls back to the no-argument constructor.
                c = viewBeanClass.getConstructor(CONSTRUCTOR_PARAMS);
            }
            catch (NoSuchMethodException e)
            {
            }

            if (c == null)
            {
                // create instance using default constructor
                result = (ViewBean)viewBeanClass.newInstance();

                // initialize any newly created View Bean instance
                result.setRequestContext(requestContext);
            }
            else
            {
                // create instance using custom constructor
                result = (ViewBean)c.newInstance(constructorParams);

                // if the View Bean was directly constructed with a null
                // request context, set the request context for it
                if (result.getRequestContext() == null)
                {
                    // A constructor that already set its own context keeps it; only a null one is
                    // filled in.
                    result.setRequestContext(requestContext);
                }
            }
        }
        catch (InstantiationException e)
        {
            throw new WrapperRuntimeException("Error instantiating class \"" + viewBeanClass.getName() + "\"", e);
        }
        catch (IllegalAccessException e)
        {
            throw new WrapperRuntimeException("Error accessing class \"" + viewBeanClass.getName() + "\"", e);
        }
        catch (InvocationTargetException e)
        {
            // The wrapper carries the constructor's own exception, not the reflection wrapper
            // around it.
            throw new WrapperRuntimeException("Error invoking " + viewBeanClass.getName() + "(RequestContext) constructor", e.getTargetException());
        }

        // Registering again after the cache miss is a no-op if the constructor already called
        // registerInstance on itself.
        registerInstance(result);

        return result;
    }

    /**
     * Registers a View Bean instance that has already been created.
     * Will add the instance to the internal objects data structure.
     *
     * @param  viewBean The View Bean instance to register
     */
    public void registerInstance(ViewBean viewBean)
    {
        // The key is the runtime class, so a bean registered here is found later by getViewBean
        // for that exact class.
        Class c = viewBean.getClass();

        // if we have not seen objects of this instance class before
        // store the instance and include it in the request completion notification
        if (!instanceMap.containsKey(c))
        {
            // register the instance
            instanceMap.put(c, viewBean);

            // hook up the View Bean for any completion events if necessary
            if (viewBean instanceof RequestCompletionListener)
            {
                requestContext.addRequestCompletionListener((RequestCompletionListener)viewBean);
            }
        }
    }

    /**
     * Does nothing.
     */
    public final void notifyRequestCompletionListeners()
    {
    }

    //--------------------------------------------------------------------------
    // Class fields
    //--------------------------------------------------------------------------
    private static final Class[] CONSTRUCTOR_PARAMS = { RequestContext.class };

    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------
    private RequestContext requestContext;

    /**
     * Used as a prefix without validation; an empty value produces a class name starting with ".".
     */
    private String         basePackageName;

    // individual map of currently instantiated View Bean instances (by class)
    private Map            instanceMap = new HashMap();

    /**
     * Holds the request context passed to each constructor; shared, and must not be modified.
     */
    private Object[] constructorParams;
}
