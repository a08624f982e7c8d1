package com.meltatra.jato.view;

import com.meltatra.jato.model.ModelControlException;

/**
 * TiledView is a container view whose children repeat for each row of its
 * primary model.
 */
public interface TiledView extends ContainerView {
    /**
     * Gets the child view of the given name at the given row.
     *
     * @param   name
     *          child name
     *
     * @param   row
     *          row index
     *
     * @return  child view
     *
     * @throws  ModelControlException
     *          if the row could not be set
     */
    public View getChild(String name, int row) throws ModelControlException;
}
