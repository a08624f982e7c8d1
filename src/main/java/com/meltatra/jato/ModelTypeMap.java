package com.meltatra.jato;

/**
 * Maps Model interfaces to the classes that implement them.
 *
 */
public interface ModelTypeMap
{
    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------
    /**
     * Given a model interface class, returns the implementation class
     * that should be used for that interface.
     *
     * @param modelInterface the model interface class
     * @return the mapped implementation class
     */
    public Class getModelImplClass(Class modelInterface);
}
