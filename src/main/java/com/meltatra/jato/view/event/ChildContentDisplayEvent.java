package com.meltatra.jato.view.event;

/**
 * This class represents the display of a child view together with the
 * content rendered for it.
 *
 */
public class ChildContentDisplayEvent
    extends ChildDisplayEvent
{
    // the content rendered for the child
    private String content;

    /**
     * @param source the container view
     * @param childName the name of the child being displayed
     * @param content the content rendered for the child
     */
    public ChildContentDisplayEvent(Object source, String childName, String content)
    {
        // ChildDisplayEvent keeps the source and the child name.
        super(source, childName);
        // The content is stored as given, and null is kept.
        this.content = content;
    }

    /**
     * Return the content rendered for the child
     *
     */
    public String getContent() {
        return content;
    }
}
