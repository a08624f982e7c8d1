package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.view.ViewInvocation;

import java.util.EventObject;
import java.util.Map;

/**
 * This class represents a wrapper of all the parameters/arguments to
 * a command invocation within a view.
 *
 */ 
public class ViewCommandEvent
    extends EventObject
    implements CommandEvent
{
    //--------------------------------------------------------------------------
    // CLASS VARIABLES
    //--------------------------------------------------------------------------

    // the Request Context that the command was invoked 
    private RequestContext requestContext;

    // the name op the operstion to invoke
    private String operationName;

    // the parameters to the command
    private Map parameters;
    
    // The invocation object (the source view needs this field so that it
    // can use it to invoke, we should not need to get this from any View
    // because if the source View is deleted (i.e. the page is regenerated)
    // then we wouldnt be able to get a hold of the ViewInvocation
    // at later time when for eg. we have setters in DSAPplication.
    private ViewInvocation invocation;

    //--------------------------------------------------------------------------
    // CONSTRUCTORS
    //--------------------------------------------------------------------------

    protected ViewCommandEvent(Object source) {
        // Leaves the request context, operation name, parameters and invocation null, and they are
        // private, so all four accessors return null for an event built this way.
        super(source);
    }

    /**
     * Designated constructor. All values must be non-null.
     *
     */
    public ViewCommandEvent(Object source, RequestContext requestContext,
        String operationName, Map parameters, ViewInvocation invocation)
    {
        // EventObject rejects a null source with IllegalArgumentException, so the event always has
        // a source. The other four values are stored without any null check.
        super(source);

        this.requestContext = requestContext;
        this.operationName = operationName;
        // The map is kept by reference with no copy, so later changes by the caller show through
        // getParameters().
        this.parameters = parameters;
        this.invocation = invocation;
    }

    //--------------------------------------------------------------------------
    // ACCESSOR METHODS
    //--------------------------------------------------------------------------

    /**
     * Return the request context of the view that has trapped the command
     *
     */
    public RequestContext getRequestContext() {
        return requestContext;
    }

    /**
     * Return the operation to be excuted by this command
     *
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * Return the parameters to pass to the command
     *
     */
    public Map getParameters() {
        return parameters;
    }

    /**
     * Return the Invocation that is related to the model invocation
     *
     */
    public ViewInvocation getInvocation() {
        return invocation;
    }

    //--------------------------------------------------------------------------
    // OVERRIDDEN METHODS from Object
    //--------------------------------------------------------------------------
    public String toString() {
        // Prints only the operation name and the parameters, using the map's own toString. The
        // request context and invocation are left out, and null fields print as "null".
        return new StringBuffer().append("[operationName=")
            .append(this.getOperationName())
            .append(", parameterse=")
            .append(this.getParameters())
            .append("]").toString();
    }
}
