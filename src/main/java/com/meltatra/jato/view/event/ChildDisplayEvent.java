package com.meltatra.jato.view.event;

import java.util.EventObject;

/**
 * This class represents the display of a child view by its container.
 *
 */
public class ChildDisplayEvent
    extends EventObject
{
    // the name of the child being displayed
    private String childName;

    /**
     * @param source the container view
     * @param childName the name of the child being displayed
     */
    public ChildDisplayEvent(Object source, String childName)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        // The child name is not checked, and null is kept.
        this.childName = childName;
    }

    /**
     * Return the name of the child being displayed
     *
     */
    public String getChildName() {
        return childName;
    }
}
