package com.meltatra.jato;

import com.meltatra.jato.model.Model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Handles both Model creation and global session storage and ensures the
 * latter is done correctly after a request.
 *
 */
public class ModelManager
    implements RequestCompletionListener
{
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    /**
     * Default constructor.
     *
     * @param requestContext the RequestContext for this request.
     * @param typeMap the mapper object to use for interface to impl class resolution.
     */
    public ModelManager(RequestContext requestContext, ModelTypeMap typeMap)
    {
        // Both collaborators are required up front; getModel and requestComplete dereference them
        // without further checks.
        if (requestContext == null)
            throw new IllegalArgumentException(
                "Parameter \"requestContext\" cannot be null");
        
        if (typeMap == null)
            throw new IllegalArgumentException(
                "Parameter \"typeMap\" cannot be null");
                
        this.requestContext = requestContext;
        this.typeMap = typeMap;
    }

    /**
     * Gets the RequestContext object for the current request.
     *
     * @return  the RequestContext object.
     */
    protected RequestContext getRequestContext()
    {
        return requestContext;
    }
    
    //--------------------------------------------------------------------------
    // Model lifecycle methods
    //--------------------------------------------------------------------------
    
    /**
     * Returns the Model implementation instance associated with the model's interface
     * class name. If the Model is not already instantiated, this method creates a
     * new instance.
     *
     * Model interfaces can directly represent a Model implementation class, or
     * they can be mapped to a different implementation class by use of a
     * ModelTypeMap object.
     *
     * Models are not stored in the session by default.
     *
     * @param  className   the Model interface class name.
     * @return the Model implementation instance.
     * @exception  ClassNotFoundException if class name is invalid
     */
    public Model getModel(String className)
        throws ClassNotFoundException
    {
        Class c = Class.forName(className);
        return getModel(c);
    }

    /**
     * Returns the Model implementation instance associated with the model's interface
     * class name. If the Model is not already instantiated, this method creates a
     * new instance.
     *
     * Model interfaces can directly represent a Model implementation class, or
     * they can be mapped to a different implementation class by use of a
     * ModelTypeMap object.
     *
     * Models are not stored in the session by default.
     *
     * @param  className        the Model interface class name.
     * @param  instanceName     the name of the Model instance.
     * @return the Model implementation instance.
     * @exception  ClassNotFoundException if class name is invalid
     */
    public Model getModel(String className, String instanceName)
        throws ClassNotFoundException
    {
        Class c = Class.forName(className);
        return getModel(c, instanceName);
    }

    /**
     * Returns the Model implementation instance associated with the model's interface
     * class name. If the Model is not already instantiated, this method creates a
     * new instance.
     *
     * If the Model instance is in the session, his method may optionally restore
     * a Model from the session so it is ready to interact with the user.
     *
     * Model interfaces can directly represent a Model implementation class, or they can
     * be mapped to a different implementation class by use of a ModelTypeMap object.
     *
     * Models are not stored in the session by default.
     *
     * @param  className        the Model interface class name.
     * @param  instanceName     the name of the Model instance.
     * @param  lookInSession    whether to try to restore a Model from the session.
     * if none restored, a new Model is created.
     * @return the Model implementation instance.
     * @exception  ClassNotFoundException if class name is invalid
     */
    public Model getModel(String className, String instanceName, boolean lookInSession)
        throws ClassNotFoundException
    {
        Class c = Class.forName(className);
        return getModel(c, instanceName, lookInSession);
    }

    /**
     * Returns the Model implementation instance associated with the model's interface
     * class name. If the Model is not already instantiated, this method creates a
     * new instance.
     *
     * If the Model instance is in the session, his method may optionally restore
     * a Model from the session so it is ready to interact with the user.
     *
     * Model interfaces can directly represent a Model implementation class, or they can
     * be mapped to a different implementation class by use of a ModelTypeMap object.
     *
     * Sessionable Models are automatically saved after each request. The <code>storeInSession</code>
     * parameter only influences whether this Model should be automatically saved for
     * all requests until removeFromSession() is called. Calling removeFromSession() has no immediate
     * effect on the use of the Model for this request. It is simply a marker.
     *
     * @param  className        the Model interface class name.
     * @param  instanceName     the name of the Model instance.
     * @param  lookInSession    whether to try to restore a Model from the session.
     * if none restored, a new Model is created.
     * @param  storeInSession   whether to always store this Model in the session. If set
     * to false, do not store in session.
     * @return the Model implementation instance.
     * @exception  ClassNotFoundException if class name is invalid
     */
    public Model getModel(String className, String instanceName, boolean lookInSession, boolean storeInSession)
        throws ClassNotFoundException
    {
        Class c = Class.forName(className);
        return getModel(c, instanceName, lookInSession, storeInSession);
    }

    /**
     * Returns the Model implementation instance associated with the model's interface
     * class name. If the Model is not already instantiated, this method creates a
     * new instance.
     *
     * Model interfaces can directly represent a Model implementation class, or they can
     * be mapped to a different implementation class by use of a ModelTypeMap object.
     *
     * Models are not stored in the session by default.
     *
     * @param  modelClass       the Model interface class.
     * @return the Model implementation instance.
     */
    public Model getModel(Class modelClass)
    {
        // The default instance name is the class name, so each interface gets one shared instance
        // per manager unless a name is given.
        return getModel(modelClass, getDefaultModelInstanceName(modelClass), false);
    }
    
    /**
     * Returns the Model implementation instance associated with the model's interface
     * class name. If the Model is not already instantiated, this method creates a
     * new instance.
     *
     * Model interfaces can directly represent a Model implementation class, or they can
     * be mapped to a different implementation class by use of a ModelTypeMap object.
     *
     * Models are not stored in the session by default.
     *
     * @param  modelClass       the Model interface class.
     * @param  instanceName     the name of the Model instance.
     * @return the Model implementation instance.
     */
    public Model getModel(Class modelClass, String instanceName)
    {
        return getModel(modelClass, instanceName, false);
    }
    
    /**
     * Returns the Model implementation instance associated with the model's interface
     * class. If the Model is not already instantiated, this method creates a
     * new instance.
     *
     * If the Model instance is in the session, his method may optionally restore
     * a Model from the session so it is ready to interact with the user.
     *
     * Model interfaces can directly represent a Model implementation class, or they can
     * be mapped to a different implementation class by use of a ModelTypeMap object.
     *
     * Models are not stored in the session by default.
     *
     * @param  modelClass       the Model interface class.
     * @param  instanceName     the name of the Model instance.
     * @param  lookInSession    whether to try to restore a Model from the session.
     * if none restored, a new Model is created.
     * @return the Model implementation instance.
     */
    public Model getModel(Class modelClass, String instanceName, boolean lookInSession)
    {
        return getModel(modelClass, instanceName, lookInSession, false);
    }
    
    /**
     * Returns the Model implementation instance associated with the model's interface
     * class. If the Model is not already instantiated, this method creates a
     * new instance.
     *
     * If the Model instance is in the session, his method may optionally restore
     * a Model from the session so it is ready to interact with the user.
     *
     * Model interfaces can directly represent a Model implementation class, or they can
     * be mapped to a different implementation class by use of a ModelTypeMap object.
     *
     * Sessionable Models are automatically saved after each request. The <code>storeInSession</code>
     * parameter only influences whether this Model should be automatically saved for
     * all requests until removeFromSession() is called. Calling removeFromSession() has no immediate
     * effect on the use of the Model for this request. It is simply a marker.
     *
     * @param  modelClass       the Model interface class.
     * @param  instanceName     the name of the Model instance.
     * @param  lookInSession    whether to try to restore a Model from the session.
     * if none restored, a new Model is created.
     * @param  storeInSession   whether to always store this Model in the session. If set
     * to false, do not store in session.
     * @return the Model implementation instance.
     */
    public Model getModel(Class modelClass, String instanceName, boolean lookInSession, boolean storeInSession)
    {
        // Instances are cached per manager by instance name only. A second request with the same
        // name but a different class returns the cached model, and the cast may then fail in the
        // caller.
        // try to get the Model instance from the ModelManager
        Model model = (Model)instanceMap.get(instanceName);

        // try to restore it from the HttpSession if no instance so far
        if (model == null)
        {
            // try to retrieve from the HttpSession
            if (lookInSession)
            {
                // getSession(true) creates a session even when only looking. A session attribute
                // with this name that is not a Model raises ClassCastException.
                model = (Model)getRequestContext().getRequest().getSession(true).getAttribute(instanceName);
            }

            // create a new instance if one was not found in the HttpSession
            if (model == null)
            {
                // get implementation Class
                Class implClass = typeMap.getModelImplClass(modelClass);
                
                // error out if no type mapping was found
                if (implClass == null)
                    throw new Error ("Implementation class for model interface \"" + modelClass + "\" not found in type map");
                
                // A missing no-argument constructor, or an interface with no mapping, ends up here
                // as an Error rather than a checked exception.
                try
                {
                    // create instance
                    model = (Model)implClass.newInstance();
                }
                catch (InstantiationException e)
                {
                    throw new Error("Error insantiating class \"" + implClass.getName() + "\": " + e.getMessage());
                }
                catch (IllegalAccessException e)
                {
                    throw new Error("Error accessing class \"" + implClass.getName() + "\": " + e.getMessage());
                }
            }
            
            // store in the instance map
            instanceMap.put(instanceName, model);
            
            // initialize any newly created Model instance
            model.setName(instanceName);

            // set the request context for any participating Models
            if (model instanceof RequestParticipant)
            {
                ((RequestParticipant)model).setRequestContext(requestContext);
            }
            
            // hook up any listening Models to the request completion event
            if (model instanceof RequestCompletionListener)
            {
                // Registration is keyed by the listener object, so repeated registration of the
                // same model does not notify it twice.
                requestContext.addRequestCompletionListener((RequestCompletionListener)model);
            }
            
            // add the instance to the sessioned list if necessary
            if (storeInSession)
            {
                // This runs only on first retrieval in this manager; a cached model fetched again
                // with storeInSession=true is not added here.
                addToSession(model);
            }
        }

        return model;
    }

    /**
     * Adds an existing Model instance to the list of Models that will be
     * saved automatically into the HttpSession at the end of every request.
     * If a Model of the same type and instance name already as been
     * stored to the session, it will be overwritten with this Model instance.
     *
     * Sessionable Models are automatically saved after each request. This method
     * will cause the specified Model to automatically saved for all requests
     * until removeFromSession() is called for the same Model.
     *
     * @param   model the Model to be stored
     */
    public void addToSession(Model model)
    {
        // The manager registers itself as a listener only when the first sessionable model is
        // added. Later additions rely on that registration and on the listener map ignoring
        // duplicates.
        if (sessionableModels.size() == 0)
        {
            getRequestContext().addRequestCompletionListener(this);
        }
        // A model already in the list is not added again, so that one removeFromSession
        // takes it out.
        if (!sessionableModels.contains(model))
        {
            sessionableModels.add(model);
        }
    }   
    
    /**
     * Removes the specified Model from the sessionableModels list (if it is even there).
     * Also removes the Model object from the HttpSession store. From this point
     * forward the Model is no longer sessionable, and will not be restored when
     * getModel() is called (using lookInSession).
     *
     * @param   model the Model to be removed
     */
    public void removeFromSession(Model model)
    {
        // The list holds a model at most once. The session attribute is removed by the model's
        // current name, so renaming a model beforehand leaves the old attribute in place.
        sessionableModels.remove(model);
        HttpSession session = getRequestContext().getRequest().getSession(true);
        session.removeAttribute(model.getName());
    }
    
    //--------------------------------------------------------------------------
    // Class configuration methods
    //--------------------------------------------------------------------------
    /**
     * Sets the type mapper. This is only needed for customizing the type
     * mapper used.
     *
     * @param   value   the mapper
     */
    public void setTypeMap(ModelTypeMap value)
    {
        // Null is not rejected here, unlike in the constructor; a later getModel that creates an
        // instance would then throw NullPointerException.
        typeMap = value;
    }

    /**
     * Gets the name to use for the specified Model class. Can be overridden to
     * supply your own naming scheme.
     *
     * @param  modelClassName   the Model interface class name.
     * @return the default model instance name.
     */
    public String getDefaultModelInstanceName(String modelClassName)
    {
        return modelClassName;
    }
    
    /**
     * Gets the name to use for the specified Model class. Can be overridden to
     * supply your own naming scheme.
     *
     * @param  modelClass the Model interface class object.
     * @return the default model instance name.
     */
    public String getDefaultModelInstanceName(Class modelClass)
    {
        // Overriders normally override the String form, since this Class form delegates to it.
        return getDefaultModelInstanceName(modelClass.getName());
    }
    
    /**
     * Does nothing.
     */
    public final void notifyRequestCompletionListeners()
    {
    }

    //--------------------------------------------------------------------------
    // RequestCompletionListener implementation
    //--------------------------------------------------------------------------
    /**
     * Room for some post-request-processing or cleanup. Default implementation stores
     * all Models in the sessionableModels array into the HttpSession.
     */
    public void requestComplete()
    {
        // Forces a session into existence at request end even if none was used, so that
        // sessionable models can be saved.
        HttpSession session = getRequestContext().getRequest().getSession(true);
        String name;
        Model model;
        Iterator i = sessionableModels.iterator();
        while (i.hasNext())
        {
            // get the next Model
            model = (Model)i.next();
            
            // get the Model's name
            name = model.getName();

            // generate the name if necessary
            if (name == null)
            {
                // Naming falls back to the implementation class, not the interface, so the name
                // may differ from the default used when the model was fetched.
                name = getDefaultModelInstanceName(model.getClass());
                model.setName(name);
            }
            
            // store to the session attributes
            session.setAttribute(name, model);
        }
    }

    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------
    // individual map of currently instantiated Model instances (by instance name key)
    private Map             instanceMap             = new HashMap();
    
    /**
     * Set once in the constructor and never null.
     */
    private RequestContext  requestContext;
    
    // type map object for interface to implementation resolution
    private ModelTypeMap         typeMap                 = null;

    // list of sessionable Models
    private List            sessionableModels       = new LinkedList();
}
