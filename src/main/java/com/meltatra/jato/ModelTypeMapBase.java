package com.meltatra.jato;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ModelTypeMapBase supports the mapping of Model interfaces to implementation
 * classes. The default map contains no mappings at all, but implementation
 * classes can be set by calling the addModelInterfaceMapping(Class, Class) method.
 *
 */
public class ModelTypeMapBase
    implements ModelTypeMap
{
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    /**
     * Default constructor.
     */
    public ModelTypeMapBase()
    {
    }
    
    //--------------------------------------------------------------------------
    // Model lifecycle methods
    //--------------------------------------------------------------------------
    /**
     * Given a model interface class, returns the implementation class
     * that should be used for that interface. If no specific mapping
     * has been setup, the model interface class is returned.
     *
     * @return the mapped implementation class
     */
    public Class getModelImplClass(Class modelInterface)
    {
        // Fails fast on null, because a null key would look up and return null silently.
        if (modelInterface == null)
            throw new NullPointerException("Model interface cannot be null");

        // The map is static, so mappings are shared by every instance and every subclass in this
        // class loader.
        Class result = (Class)typeMap.get(modelInterface);
        
        // With no mapping, the interface itself is returned; ModelManager then tries to
        // instantiate it, which fails for a real interface.
        if (result == null)
            result = modelInterface;
        
        return result;
    }

    //--------------------------------------------------------------------------
    // Class configuration methods
    //--------------------------------------------------------------------------
    /**
     * Given a model interface class, and its default implementation class,
     * adds a mapping for it.
     *
     * @param      modelInterface the model interface class
     * @param      modelImplementation the default implementation class
     */
    protected static void addModelInterfaceMapping(Class modelInterface, Class modelImplementation)
    {
        // A later mapping for the same interface replaces the earlier one for all callers, because
        // the map is shared.
        typeMap.put(modelInterface, modelImplementation);
    }

    //--------------------------------------------------------------------------
    // Class fields
    //--------------------------------------------------------------------------
    // map of model interface to implementation Class
    private static Map typeMap = Collections.synchronizedMap(new HashMap());
}
