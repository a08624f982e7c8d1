package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;

import javax.servlet.http.HttpServletRequest;

/**
 * ContainerView is a view that contains child views.
 */
public interface ContainerView extends View {
    /**
     * Gets the child view of the given name or path.
     *
     * @param   name
     *          child name or path
     *
     * @return  child view
     */
    public View getChild(String name);

    /**
     * Gets the default model, to which child fields are bound.
     *
     * @return  the default model
     */
    public Model getDefaultModel();

    /**
     * Maps the HTTP request parameters into the values of the child views.
     *
     * @param   request
     *          the current HTTP request
     *
     * @throws  ModelControlException
     *          if a model-related error occurs
     */
    public void mapRequestParameters(HttpServletRequest request)
        throws ModelControlException;
}
