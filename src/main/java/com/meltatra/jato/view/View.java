package com.meltatra.jato.view;

/**
 * <p>
 * View is an interface to be implemented to provide the basic contract
 * for components that can render themselves. This interface forms the base
 * component, and the most general useful concept of your UI. Other fields,
 * displays, and containers base themselves from this notion.
 * </p>
 */



public interface View {
    /**
     * This separator is used when declaring the fully qualified name
     * of a view.
     */

    public static final String QUALIFIED_VIEW_NAME_SEPARATOR = ".";



    /**
     * Gets the name of the view.
     *
     * @return  name of this view.
     */

    public String getName();



    /**
     * <p>
     * Gets the qualified name of this view. The qualified name is the
     * concatenation of the name of all views starting from the view bean,
     * through all parents and down to this view (e.g., <pre>page.child.grandchild</pre>).
     * It is presumed that the fully qualified name will result in a
     * unique identifier.
     * </p>
     *
     * @return  qualified name of this view
     */

    public String getQualifiedName();



    /**
     * Gets the parent container view or null.
     *
     * @return  parent view, or null if not contained within a parent
     */

    public View getParent();



    /**
     * <p>
     * Sets the parent view of this view. Note that this method
     * should only be called from a container view during the
     * process of adding or deleting views from the container.
     * </p>
     *
     * @param   parent
     *          parent container view, or null if not setting a parent
     */

    public void setParent(View parent);
}
