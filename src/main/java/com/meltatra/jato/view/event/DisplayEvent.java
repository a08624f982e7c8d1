package com.meltatra.jato.view.event;

import java.util.EventObject;

/**
 * This class represents the display of a view.
 *
 */
public class DisplayEvent
    extends EventObject
{
    /**
     * @param source the view being displayed
     */
    public DisplayEvent(Object source)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
    }
}
