package com.meltatra.jato.view;

/**
 * <p>
 * ViewBase is a starting point class that contains generic view behavior.
 * You may extend from this class if you wish to create your own
 * base component.
 * </p><p>
 * The only UI aspect present is that ViewBase
 * has a parent and a name. These are used to uniquely identify the view
 * as well as place it within a containment hierarchy.
 * </p>
 */



public class ViewBase implements View {
    //--------------------------------------------------------------------------
    // Member variables
    //--------------------------------------------------------------------------

    /**
     * Parent of this ViewBase
     */

    private View parent;

    /**
     * Name of this ViewBase
    */

    private String name;



    /**
     * ViewBase constructor.
    */

    public ViewBase() { }



    /**
     * ViewBase constructor.
     *
     * @param   parent
     *          Parent of this ViewBase.
     *
    */

    public ViewBase(View parent) {
        // This goes through setParent so the cached parent view bean is cleared as well.
        setParent(parent);
    }



    /**
     * ViewBase constructor.
     *
     * @param   name
     *          Name of this ViewBase.
     *
    */

    public ViewBase(String name) {
        setName(name);
    }



    /**
     * ViewBase constructor.
     *
     * @param   parent
     *          Parent of this ViewBase.
     *
     * @param   name
     *          Name of this ViewBase.
     *
    */

    public ViewBase(View parent, String name) {
        // The parent is set before the name, and setName has no side effects, so the order does
        // not change the result.
        this(parent);
        setName(name);
    }



    //--------------------------------------------------------------------------
    // View interface implementation
    //--------------------------------------------------------------------------

    // ----------- Hierarchical extensions -----------

    /**
     * Gets the name of the view.
     *
     * @return  name of this view.
    */

    public String getName() {
        return name;
    }



    /**
     * Sets the name of this view. The name identifies
     * this view. If there is no parent, then this name becomes the root.
     *
     * @param   name
     *          name of this view
    */

    public void setName(String name) {
        this.name = name;
    } // setName



    /**
     * <p>
     * Gets the qualified name of this view. The qualified name is the
     * concatenation of the name of all views starting from the view bean,
     * through all parents and down to this view (e.g., <pre>page.child.grandchild</pre>).
     * It is presumed that the fully qualified name will result in a
     * unique identifier.
     * </p><p>
     * Note that subclasses should ensure that their dynamically
     * repeating content take the row into account while rendering
     * names. One way to accomplish this is to append the row or index
     * onto the qualified name of the view, as TiledViewBase does.
     * </p>
     *
     * @return  qualified name of this view; just the name of this view if
     *          there is no parent or the parent has no name
    */

    public String getQualifiedName() {
        View parent = getParent();
        String qualifiedName;

        // A root view, or one under an unnamed parent, uses only its own name, and the names above
        // the unnamed parent are dropped. A null name is joined as the text "null" by string
        // concatenation.
        if(parent == null || parent.getName() == null)
            qualifiedName = name;
        else
            qualifiedName = parent.getQualifiedName() +
                            View.QUALIFIED_VIEW_NAME_SEPARATOR + name;

        return qualifiedName;
    }



    /**
     * Gets the parent container view or null.
     *
     * @return  parent view, or null if not contained within a parent
    */

    public View getParent() {
        return parent;
    }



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

    public void setParent(View parent) {
        // Only this view's cached view bean is cleared here.
        this.parent = parent;

        // Force reloading of parent view bean, as the parent hierarchy
        // might have changed
        parentViewBean = null;
    } // setParent



    //--------------------------------------------------------------------------
    // ViewBase-specific extensions
    //--------------------------------------------------------------------------

    // This member variable is used to cache the parent view bean once
    // it is found. Views outside any view bean have a null parent view bean.

    private transient ViewBean parentViewBean;



    /**
     * <p>
     * Gets the parent view bean of this view, which is found along the
     * containment hierarchy. A null return indicates this view does not
     * belong to a view bean.
     * </p>
     *
     * @return  parent view bean, or null if not found
    */

    public ViewBean getParentViewBean() {
        // A null cache means "not looked up yet" and "no view bean" alike, so a view outside any
        // view bean repeats the scan on every call.
        if(parentViewBean == null)
            parentViewBean = getRootView(this);

        return parentViewBean;
    } // getParentViewBean



    /**
     * <p>
     * Helper method to getParentViewBean().
     * </p>
     *
     * @return  view bean containing this view, or null if none is found.
     *
     * @see     #getParentViewBean
     * @see     #setParent
    */

    public ViewBean getRootView() {
        // This is the same cached lookup as getParentViewBean.
        return getParentViewBean();
    }



    /**
     * <p>
     * Helper method that scans up the containment hierarchy to find
     * the view bean. The view that is passed in is checked first.
     * </p>
     *
     * @return  the first view bean found, or null if none is found.
     *
     * @see     #setParent
    */

    public static ViewBean getRootView(View child) {
        // The scan starts at the view passed in, so a ViewBean returns itself.
        View parent = child;

        // Keep checking until the view bean root is found
        while(parent != null && !(parent instanceof ViewBean))
            parent = parent.getParent();

        // This cast is all right; the resulting view will either be null or
        // a ViewBean. A null means there is no ViewBean.
        return (ViewBean)parent;
    }
}
