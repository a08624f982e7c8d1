package com.meltatra.jato.util;

import com.meltatra.jato.Log;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches, per class, the public methods that match any spec, keyed by method name.
 */
public class MethodRegistry {


    /**
     * Constructor for a single method spec
     */
    public MethodRegistry(MethodSpec methodSpec) {
        specs = new MethodSpec[] { methodSpec };
    }

    public MethodRegistry(MethodSpec[] specs) {
        this.specs = specs;
    }

    public MethodSpec[] getMethodSpecs() {
        return specs;
    }

    /** registers the class's public methods matching the specs, once per class */
    public void registerMethods(Class objClass) {
        // quick check without locking
        if (methods.get(objClass) != null)
            return;
        // entry not present, synchronize and get methods from class
        synchronized(methods) {
            // check again now that the lock is held
            if (methods.get(objClass) != null)
                return;
            // Filled completely before the put below publishes it, so callers of the unlocked
            // check never see a partial map.
            Map clsMethods = new HashMap();

            MethodSpec[] specs = getMethodSpecs();
            Method[] ms = objClass.getMethods();

            for (int j = 0; j < ms.length; j++) {
                for (int i = 0; i < specs.length; i++) {
                    if (specs[i].matches(ms[j])) {
                        Log.log(Log.JATO_TRACE, "Registered method \"" + objClass.getName() + "." + ms[j].getName() + "\"");
                        // Keyed by name only, so among overloads matching a spec one replaces the
                        // others, depending on getMethods() order.
                        clsMethods.put(ms[j].getName(), ms[j]);
                    }
                }
            }
            methods.put(objClass, clsMethods);
        }
    }

    /**
     * Returns null until registerMethods has run for the class.
     */
    public Map getMethodMap(Class objClass) {
        return (Map)methods.get(objClass);
    }

    public Method getMethod(Class objClass, String methodName) {
        Map clsMethods = getMethodMap(objClass);
        if (clsMethods != null) {
            return (Method)clsMethods.get(methodName);
        }

        return null;

    }

    private Map methods = Collections.synchronizedMap(new HashMap());

    private MethodSpec[] specs;
}
