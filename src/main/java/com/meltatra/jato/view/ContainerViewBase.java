package com.meltatra.jato.view;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ValidationException;
import com.meltatra.jato.util.MethodRegistry;
import com.meltatra.jato.util.MethodSpec;
import com.meltatra.jato.util.ProfileTimer;
import com.meltatra.jato.util.TypeConverter;
import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * ContainerViewBase is an abstract implementation of the ContainerView interface
 * that is most commonly used as a superclass for other views when processing
 * logic is required.
 *
 * <p>ContainerViewBase provides the common functionality of all views which can
 * contain child views.
 * <ul>
 *   <li>Maintenance of name/class tables and view caches</li>
 *   <li>Child view creation and retrieval functions</li>
 *   <li>Direct access to child DisplayField views</li>
 *   <li>Management of {@link ChildDisplayEvent} event handlers</li>
 * </ul>
 *
 * <p>The default implementation also provides concrete event dispatch
 * methods for the parent view to progress through its display logic using
 * the ChildDisplayEvent dispatch methods.
 */
public abstract class ContainerViewBase extends ViewBase implements ContainerView {

    /**
     * Option flag for lookups of children by qualified name.
     */
     protected static final boolean OPTION_ENABLE_QUALIFIELD_CHILD_NAME_LOOKUPS = true;

     // Option flag for the legacy display event method signatures.
     protected static final boolean OPTION_USE_LEGACY_DISPLAY_EVENT_SIGNATURES = false;

    /**
     * Prefix of method names for begin display event handlers.
     */
    public static final String BEGIN_DISPLAY_EVENT_METHOD_PREFIX = "begin";

    /**
     * Suffix of method names for begin display event handlers.
     */
    public static final String BEGIN_DISPLAY_EVENT_METHOD_SUFFIX = "Display";

    /**
     * Prefix of method names for end display event handlers.
     */
    public static final String END_DISPLAY_EVENT_METHOD_PREFIX = "end";

    /**
     * Suffix of method names for end display event handlers.
     */
    public static final String END_DISPLAY_EVENT_METHOD_SUFFIX = "Display";

	/**
     * Registry of methods for display event handlers.
     *
     * <p>The key is of the form [prefix]&lt;child_name&gt;[suffix],
     * where prefix is one of {"begin","end"}, and suffix is {"Display"}.
     *
     * <p>Examples
     * <ul>
     *   <li>beginHRefDisplay</li>
     *   <li>endHRefDisplay</li>
     *   <li>beginButtonDisplay</li>
     *   <li>endButtonDisplay</li>
     * </ul>
     */
    protected final static MethodRegistry eventMethodRegistry;

    static {
        // Both specs fix the handler signatures the registry accepts. Begin handlers return
        // boolean and take a ChildDisplayEvent; end handlers return String and take a
        // ChildContentDisplayEvent. A method named like a handler but with another signature does
        // not match either spec.
        MethodSpec beginDisplayEventMethodSpec = new MethodSpec(
            "begin*Display",
            boolean.class,
            new Class[]{
                ChildDisplayEvent.class
            }
        );
        MethodSpec endDisplayEventMethodSpec = new MethodSpec(
            "end*Display",
            String.class,
            new Class[]{
                ChildContentDisplayEvent.class
            }
        );

        // One registry is shared by every subclass. Lookups are keyed per class through
        // getMethodMap, so handlers of one subclass are not seen by another.
        eventMethodRegistry = new MethodRegistry(
            new MethodSpec[] {
                beginDisplayEventMethodSpec,
                endDisplayEventMethodSpec
            }
        );
    }

    /**
     * Timer for execution profiling.
     */
    private ProfileTimer timer = new ProfileTimer();

    /** Default model for this view. */
    private Model defaultModel;

    /** Ordered list of child names. */
    private List childNames = new ArrayList();

    /** Map from child names to child classes. */
    private Map childTypes = new HashMap();

    /** Map from child names to child instances. */
    private Map children = new HashMap();

    /** Ordered list of qualified names for each command child view */
    private List qualifiedCommandChildNames = new ArrayList();

    /** Display event handler methods of this class, keyed by method name. */
    private Map displayMethodMap = null;

    /** Cache of child name arrays, keyed by child type */
    private Map childNamesByTypeCache = new HashMap();

    /**
     * Create a blank container view.
     */
    protected ContainerViewBase() {
        super();
    }

    /**
     * Create a container view. Clears the children map, the child name list
     * and the child type map, and registers the display event handlers of
     * the actual class.
     *
     * @param parent parent view
     * @param name name of this view
     */
    public ContainerViewBase(View parent, String name) {
        super(parent, name);

        // Clear all children and related containers.
        children.clear();
        childNames.clear();
        childTypes.clear();

        // Register the event handlers of the actual class
        registerDisplayEventHandlers(getClass());
    }

    /**
     * Get the default model.
     *
     * @return The default model for this container view; if no model was
     *     explicitly set, a <code>DefaultModel</code> will be created and used.
     */
    public Model getDefaultModel() {
        // A DefaultModel is created on first access and kept. Later calls return the same instance
        // unless setDefaultModel replaces it.
        if (defaultModel == null) {
            setDefaultModel(new DefaultModel());
        }
        return defaultModel;
    }

    /**
     * Set the default model.
     *
     * @param value The default model to use for this container view
     */
    protected void setDefaultModel(Model value) {
        defaultModel = value;
    }

    /**
     * Register a new child for this container.
     *
     * <p>If the child implements {@link com.meltatra.jato.view.CommandField
     * CommandField}, its qualified name (without indices) is stored in the
     * list of qualified command child names.
     *
     * <p>This method clears the cache constructed in the
     * {@link #getChildNames(Class) getChildNames(Class)} method.
     *
     * @param name child name
     * @param type child class
     */
    public void registerChild(String name, Class type) {
        if (CommandField.class.isAssignableFrom(type)) {
            // The command name is stored with tile indices stripped. A command inside a tiled row
            // therefore has one entry for all rows, for example "Page.rows.btn" rather than
            // "Page.rows[2].btn". The list keeps duplicates if the same name is registered twice.
            qualifiedCommandChildNames.add(removeQualifiedNameIndices(getQualifiedName() + '.' + name));
        }
        childNames.add(name);
        childTypes.put(name, type);
        // Any registration can change the result of a type query, so the whole by-type cache is
        // dropped rather than patched.
        childNamesByTypeCache.clear();
    }

    /**
     * Removes a child from this container. Removes the view with the specified
     * name from the registered children and view maps. In the case of a
     * <code>CommandField</code>, removes its entry from the
     * qualified command child list.
     *
     * <p>This method also clears the cache constructed in the
     * {@link #getChildNames(Class) getChildNames(Class)} method.
     *
     * @param name View Name
     */
    public void unregisterChild(String name) {
        // The cache is cleared first so that no stale array survives, whichever of the removals
        // below fails.
        childNamesByTypeCache.clear();
        childNames.remove(name);
        childTypes.remove(name);
        // List.remove takes out only the first matching qualified name. Removing a name that was
        // never a command leaves the list unchanged.
        qualifiedCommandChildNames.remove(removeQualifiedNameIndices(getQualifiedName() + '.' + name));
        // The cached instance is dropped too, so a later getChild of the same name calls
        // createChild again.
        removeChild(name);
    }

    /**
     * Ensure that the child view exists. If no view instance exists for
     * name, create and cache one.
     *
     * @param name View name
     * @exception IllegalArgumentException createChild returned null
     */
    protected View ensureChild(String name)
    {
        View child = (View)children.get(name);

        if (child == null) {
            child = createChild(name);

            if (child == null) {
                throw new IllegalArgumentException(
                    "Invalid child name \"" + name + "\" (createChild() method returned null)");
            }

            // Keeps a parent that createChild already set. A child gets this container as parent
            // only when it has none.
            if (child.getParent() == null)
            {
                child.setParent(this);
            }

            // Request participants receive the context of the parent view bean at creation time.
            // So the view bean must be reachable from this container before any such child is
            // first requested.
            if (child instanceof RequestParticipant)
            {
                ((RequestParticipant)child).setRequestContext(
                    getParentViewBean().getRequestContext());
            }

            // Caching here means createChild runs at most once per name until removeChild or
            // removeAllChildren drops the instance.
            children.put(name, child);
        }
        return child;
    }

    /**
     * Reset all children to initial values.
     */
    public void resetChildren() {
    }

    /**
     * Create a new instance of a child View. Subclasses are to override this
     * method and return a valid child based on its name.
     *
     * @param name child name
     *
     * @return child instance, or null if name was invalid
     *
     * @see #registerChild
     */
    protected abstract View createChild(String name);

    /**
     * Create a child view as in {@link #createChild(String) createChild(String)}.
     *
     * @param name child name
     */
    public final View createChildInternal(String name) {
        return createChild(name);
    }

    /**
     * Remove a child view which has been put into the container table.
     *
     * @param name child name
     *
     * @see #registerChild
     */
    public void removeChild(String name) {
        children.remove(name);
    }

    /**
     * Removes all children views.
     */
    public void removeAllChildren() {
        children.clear();
    }

    /**
     * Return the complete list of names for registered child views.
     *
     * @return complete list of registered child names
     */
    public String[] getChildNames() {
        // Returns a new array in registration order. Changes to it do not affect the registered
        // names.
        return (String[])childNames.toArray(new String[childNames.size()]);
    }

    /**
     * Return the complete list of names for all registered child views of a
     * given class. The class of the child is compared using the
     * {@link Class#isAssignableFrom isAssignableFrom()} method.
     *
     * <p>This method also caches list of names in a {@link java.util.Map Map}
     * keyed by the passed parameter (class object). The cache is cleared
     * whenever a child is registered or unregistered.
     *
     * @param type view class
     *
     * @return complete list of registered child names
     */
    public String[] getChildNames(Class type) {
        // The cached array itself is returned to every caller. A caller that writes into it
        // changes what later callers receive, until the next register or unregister clears the
        // cache.
        String[] result = (String[])childNamesByTypeCache.get(type);
        if (result != null) {
            return result;
        }

        // Cache miss; perform the search for list of names
        LinkedList childrenByType = new LinkedList();

        Iterator i = childNames.iterator();
        while (i.hasNext()) {
            String childName = (String)i.next();
            // Check type assignability of the registered type
            if (type.isAssignableFrom(getChildType(childName))) {
                childrenByType.add(childName);
            }
        }

        // Convert the internal List to a String array
        result = (String[])childrenByType.toArray(new String[childrenByType.size()]);

        // Populate the cache before returning
        childNamesByTypeCache.put(type, result);

        return result;
    }

    /**
     * Return the class of the registered child view.
     *
     * @param name child name
     *
     * @return <code>null</code> if the view is not registered
     *
     * @see #registerChild
     */
    public Class getChildType(String name) {
        return (Class)childTypes.get(name);
    }

    /**
     * Return a count of the number of registered children.
     *
     * @return number of registered children
     */
    public int getNumChildren() {
        // Counts registered names, whether or not an instance has been created yet.
        return getChildNames().length;
    }

    /**
     * Return the child instance for a given name. If <code>name</code>
     * contains no slashes (&quot;/&quot;) and no tile index then:
     * <ol>
     *   <li>If the child already exists in a cache of child views then
     *       the existing child object is returned.</li>
     *   <li>Otherwise, the {@link #createChild(String) createChild}
     *       method is invoked to create a child of the name requested. The
     *       created child is then registered in the cache, and returned.</li>
     * </ol>
     *
     * <p>If the specified path contains a slash separator, the child
     * will be retrieved recursively in the hierarchy of container views.
     * A leading slash starts at the parent view bean, and the
     * <code>..</code> segment moves to the parent view.
     *
     * @param name child name or path
     * @return child instance; this will either be a newly created child
     *     or return an existing child instance
     * @exception IllegalArgumentException invalid child name
     */
    public View getChild(String name) {
        View result = null;

        // This is a path to search for the view
        if (name.indexOf("/") != -1) {
            // An absolute path starts at the parent view bean; a relative path starts at this
            // container. A ".." segment then steps up one parent at a time.
            if (name.charAt(0) == '/') {
                result = getParentViewBean();
            } else {
                result = this;
            }

            int previousTiledViewIndex = -1;
            // With returnDelims false, the tokenizer collapses consecutive slashes and never
            // returns the slashes themselves. So "a//b" walks the same path as "a/b".
            StringTokenizer tok = new StringTokenizer(name, "/", false);
            while (tok.hasMoreTokens()) {
                String childName = tok.nextToken();
                if (childName.length() == 0) {
                    continue;
                }

                // Move to the parent
                if (childName.equals("..")) {
                    // Stepping above the root yields null, and the next segment then fails with a
                    // NullPointerException.
                    result = result.getParent();
                    continue;
                }

                // A bracketed segment names a tiled view plus a row. The row is not applied to
                // this segment; it is held in previousTiledViewIndex and used to fetch the next
                // segment. For "tiles[2]/field", "tiles" is resolved plainly, 2 is stored, and
                // "field" is then taken from row 2 of "tiles".
                if (childName.lastIndexOf("]") != -1) {
                    int startIndex = childName.lastIndexOf("[");
                    int endIndex = childName.lastIndexOf("]");

                    if (startIndex == -1 ||
                        endIndex == -1) {
                        throw new RuntimeException("Malformed indexed child name; tile index not found in \"" + childName + "\"");
                    }

                    String nonIndexedChildName = childName.substring(0, startIndex);
                    String indexString = childName.substring(startIndex + 1, endIndex);
                    // The text between the last '[' and the last ']' must parse as a decimal int.
                    // Otherwise NumberFormatException propagates to the caller. With "x]" and no
                    // '[', the check above throws before this line is reached.
                    int index = new Integer(indexString).intValue();

                    // The previous segment was indexed, so the current view must be a TiledView.
                    // An indexed segment after an indexed segment, as in "a[1]/b[2]/c", fetches
                    // "b" from row 1 of "a" and then "c" from row 2 of "b".
                    if (previousTiledViewIndex != -1) {
                        try {
                            result = ((TiledView)result).getChild(nonIndexedChildName, previousTiledViewIndex);
                        } catch (ModelControlException mce) {
                            // Wrap it
                            throw new WrapperRuntimeException(mce);
                        }
                    } else {
                        result = ((ContainerView)result).getChild(nonIndexedChildName);
                    }
                    previousTiledViewIndex = index;
                } else {
                    if (previousTiledViewIndex != -1) {
                        try {
                            result = ((TiledView)result).getChild(childName,
                                previousTiledViewIndex);
                        } catch (ModelControlException mce) {
                            // Wrap it
                            throw new WrapperRuntimeException(mce);
                        }
                    } else {
                        // We're not a tiled view; invoke normal functionality
                        result = ((ContainerView)result).getChild(childName);
                    }
                    // A plain segment consumes any pending row index. A later segment is then
                    // resolved without a row unless it is itself indexed.
                    previousTiledViewIndex = -1;
                }
            }

        }

        // This is an indexed child
        else if (name.lastIndexOf("]") != -1) {
            // Handles a single "name[n]" without slashes. For "rows[3]", this gives child "rows"
            // at index 3 of this container. This container must be a TiledView, or the cast throws
            // ClassCastException.
            int startIndex = name.lastIndexOf("[");
            int endIndex = name.lastIndexOf("]");

            if (startIndex == -1 ||
                endIndex == -1) {
                throw new RuntimeException("Malformed indexed child name; tile index not found in \"" + name + "\"");
            }

            // Assume this obj is a tiledview; blow up if its not
            String nonIndexedChildName = name.substring(0, startIndex);
            String indexString = name.substring(startIndex + 1, endIndex);
            int index = new Integer(indexString).intValue();
            try {
                // The tiled lookup declares ModelControlException, which getChild does not. It is
                // rethrown unchecked inside WrapperRuntimeException.
                result = ((TiledView)this).getChild(nonIndexedChildName, index);
            } catch (ModelControlException mce) {
                // This method does not declare this exception
                throw new WrapperRuntimeException(mce);
            }
        }

        // This is as simple as it gets
        else {
            // A plain name is looked up in, or added to, the instance cache. It throws
            // IllegalArgumentException when createChild returns null.
            result = ensureChild(name);
        }

        return result;
    }

    /**
     * Shortcut to determine if the child view has been already created.
     *
     * @param name child name
     */
    protected boolean childExists(String name) {
        // Reports whether an instance has been created and cached, not whether the name is
        // registered.
        return children.get(name) != null;
    }

    /**
     * Return an array of names of child views which implement the CommandField
     * interface. This method uses the registered child types of the
     * container to determine which child views are Commands.
     *
     * @return array of names of child views which implement CommandField
     */
    public String[] getCommandChildNames() {
        // Derived from registered types through the by-type cache, so the names are unqualified
        // and in registration order.
        return getChildNames(CommandField.class);
    }

    /**
     * Return an array of qualified names of each command child View.
     *
     * @return Array of qualified names of each command child View
     */
    public String[] getQualifiedCommandChildNames() {
        return (String[])qualifiedCommandChildNames.
            toArray(new String[qualifiedCommandChildNames.size()]);
    }

    /**
     * Remove from the qualified name any index between the []
     * marks that may be present
     *
     * @param name Qualified name
     */

    protected String removeQualifiedNameIndices(String name) {
        // Strips every bracketed span, brackets included. "Page.rows[2].btn[0]" becomes
        // "Page.rows.btn". Once a '[' has no closing ']', everything after it is dropped.
        StringBuffer result = new StringBuffer();
        boolean inIndex = false;

        for (int i = 0; i < name.length(); i++) {
            char currentChar = name.charAt(i);
            if (inIndex) {
                if (currentChar == ']') {
                    inIndex = false;
                }
            } else {
                if (currentChar == '[') {
                    inIndex = true;
                } else {
                    result.append(currentChar);
                }
            }
        }

        return  result.toString();
    }

    /**
     * Throws UnsupportedOperationException; only the DisplayEvent parameter
     * version of this method is supported.
     *
     * @exception UnsupportedOperationException
     * @deprecated
     */
    protected final void beginDisplay()
        throws ModelControlException {
            throw new UnsupportedOperationException("This version of the method is no longer supported");
    }

    /**
     * Throws UnsupportedOperationException; only the
     * {@link #beginChildDisplay(com.meltatra.jato.view.event.ChildDisplayEvent)}
     * method is supported.
     *
     * @param childName name of the child view
     *
     * @return <code>true</code> if child display should take place
     *
     * @exception UnsupportedOperationException
     * @deprecated
     */
    protected final boolean beginChildDisplay(String childName)
        throws ModelControlException {
            throw new UnsupportedOperationException("This version of the method is no longer supported");
    }

    /**
     * Throws UnsupportedOperationException; only the
     * {@link #endChildDisplay(com.meltatra.jato.view.event.ChildContentDisplayEvent)}
     * method is supported.
     *
     *
     * @param childName child name
     * @param html text result of child display
     *
     * @return text result of display, defaults to argument
     *
     * @exception UnsupportedOperationException
     * @deprecated
     */
    protected final String endChildDisplay(String childName, String html)
        throws ModelControlException {
            throw new UnsupportedOperationException("This version of the method is no longer supported");
    }

    /**
     * Throws UnsupportedOperationException; only the DisplayEvent parameter
     * version of this method is supported.
     *
     * @deprecated
     */
    protected final void endDisplay() {
        throw new UnsupportedOperationException("This version of the method is no longer supported");
    }

    /**
     * Called before the children are displayed. The default
     * implementation does nothing.
     *
     * @param event event containing all event context information
     * @exception ModelControlException thrown by overriding implementations
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
    }

    /**
     * Dispatch this event to the corresponding
     * begin&lt;ChildName&gt;Display(ChildDisplayEvent) if it exists. Otherwise it
     * returns true.
     *
     * @param event a {@link ChildDisplayEvent} object
     *
     * @return true if child display should take place
     *
     * @exception ModelControlException thrown by the handler method
     */
    public boolean beginChildDisplay(ChildDisplayEvent event)
        throws ModelControlException {
            String childName = event.getChildName();
            // The first character is upper-cased to form the handler name. Child "name" maps to
            // "beginNameDisplay". An empty child name throws ArrayIndexOutOfBoundsException here.
            char[] name = childName.toCharArray();
            name[0] = Character.toUpperCase(name[0]);
            // -------------------------------
            // Get method from the registry
            // -------------------------------
            if (displayMethodMap == null) {
                // The handler map for the runtime class is fetched once per instance and reused
                // for every later begin and end event.
                displayMethodMap = eventMethodRegistry.getMethodMap(getClass());
            }
            Method method = (Method)displayMethodMap.get(BEGIN_DISPLAY_EVENT_METHOD_PREFIX  +
                new String(name) + BEGIN_DISPLAY_EVENT_METHOD_SUFFIX);


            // Don't do anything if Child's begin--- method do not exist.
            if (method == null) {
                // Without a handler, the child is displayed.
                return true;
            }

            try {
                Object result = method.invoke(this, new Object[] {
                    event
                });
                // The begin spec requires a boolean return, so the result is always a Boolean
                // here.
                return ((Boolean)result).booleanValue();
            } catch (IllegalAccessException iae) {
                // An inaccessible handler is treated as a programming error and raised as an
                // Error, not as a recoverable exception.
                throw new Error("Error accessing method " + method + ": " + iae);
            } catch(InvocationTargetException ite) {
                // -------------------------------
                // Unwrap for ModelControlException
                // -------------------------------
                if (ite.getTargetException() instanceof ModelControlException)
                {
                    throw (ModelControlException)ite.getTargetException();
                }

                // -------------------------------
                // Unwrap for CompleteRequestException
                // -------------------------------
                if (ite.getTargetException() instanceof CompleteRequestException)
                {
                    // CompleteRequestException must keep its own type so that request completion
                    // propagates past display code.
                    throw (CompleteRequestException)ite.getTargetException();
                }

                // -------------------------------
                // Unwrap for runtime exception
                // -------------------------------
                if (ite.getTargetException() instanceof RuntimeException)
                {
                    throw (RuntimeException)ite.getTargetException();
                }

                throw new WrapperRuntimeException(
                    "Unexpected exception generated during invocation of event display method \"" + method + "\"",
                    ite);
            }
    }

    /**
     * Dispatch this event to the corresponding
     * end&lt;ChildName&gt;Display(ChildContentDisplayEvent) if it exists. Otherwise it
     * returns the content of the event.
     *
     * @param event a {@link ChildContentDisplayEvent} object
     *
     * @return text result of display
     *
     *
     * @exception ModelControlException thrown by the handler method
     */
    public String endChildDisplay(ChildContentDisplayEvent event)
        throws ModelControlException {
            String childName = event.getChildName();
            String html = event.getContent();

            // -------------------------------
            // Capitalize the first character of child name
            // to apply method name convention
            // -------------------------------
            StringBuffer name = new StringBuffer(childName);
            // "button" becomes "Button", and the lookup key becomes "endButtonDisplay". An empty
            // child name throws StringIndexOutOfBoundsException here.
            name.setCharAt(0,Character.toUpperCase(name.charAt(0)));

            // -------------------------------
            // Get method from the registry
            // -------------------------------
            if (displayMethodMap == null) {
                displayMethodMap = eventMethodRegistry.getMethodMap(getClass());
            }
            Method method = (Method)displayMethodMap.get(END_DISPLAY_EVENT_METHOD_PREFIX +
                new String(name) + END_DISPLAY_EVENT_METHOD_SUFFIX);

            // Don't do anything if Child's end--- method do not exist.
            if (method == null) {
                // Without a handler, the child's content passes through unchanged.
                return html;
            }

            try {
                Object result = method.invoke(this, new Object[] {
                    event
                });
                // The returned string replaces the child's content in the output and may be null
                // if the handler returns null.
                return (String)result;
            } catch (IllegalAccessException iae) {
                throw new Error("Error accessing method " + method + ": " + iae);
            } catch(InvocationTargetException ite) {
                // -------------------------------
                // Unwrap for ModelControlException
                // -------------------------------
                if (ite.getTargetException() instanceof ModelControlException)
                {
                    throw (ModelControlException)ite.getTargetException();
                }

                // -------------------------------
                // Unwrap for CompleteRequestException
                // -------------------------------
                if (ite.getTargetException() instanceof CompleteRequestException)
                {
                    throw (CompleteRequestException)ite.getTargetException();
                }

                // -------------------------------
                // Unwrap for runtime exception
                // -------------------------------
                if (ite.getTargetException() instanceof RuntimeException)
                {
                    throw (RuntimeException)ite.getTargetException();
                }

                // -------------------------------
                // Complain anything else
                // -------------------------------
                throw new WrapperRuntimeException(
                    "Unexpected exception generated during invocation of event display method \"" + method + "\"",
                    ite);
            }
    }

    /**
     * Called after all of the children have been displayed.
     *
     * @param event a {@link DisplayEvent} object containing all
     *     context
     */
    public void endDisplay(DisplayEvent event) {
    }

    /**
     * Map HTTP request parameters into the values of DisplayFields.
     *
     * <p>
     * This default implementation traverses all registered children. Child
     * containers map their own parameters; display fields receive the values
     * of the request parameter named by their qualified name.
     *
     * @param request the current <code>HttpServletRequest</code>
     * @exception ModelControlException a child container threw an exception
     */
    public void mapRequestParameters(HttpServletRequest request)
        throws ModelControlException {
            // Map all registered children
            String[] childNames = getChildNames();
            for(int i = 0; i < childNames.length; i++) {
                Class childType = getChildType(childNames[i]);

                // If the child view implements ContainerView, have the implementation do
                // its own mapping and continue
                if (ContainerView.class.isAssignableFrom(childType)) {
                    // Have the container do its own mapping and continue
                    ((ContainerView)getChild(childNames[i]))
                        .mapRequestParameters(request);
                    // Each nested container reads its parameters under its own qualified name.
                    continue;
                }

                // If this child does not implement displayField, just continue
                if (!DisplayField.class.isAssignableFrom(childType))
                {
                    continue;
                }

                // Reset state if the child is an instance of a BooleanDisplayField
                if (BooleanDisplayField.class.isAssignableFrom(childType)) {
                    BooleanDisplayField booleanField =
                        (BooleanDisplayField)getChild(childNames[i]);
                    // The field is set to its false value before the request is read. A browser
                    // sends no parameter for an unchecked box, so the field stays false when its
                    // parameter is absent.
                    booleanField.setValue(booleanField.getFalseValue());
                }

                // The parameter name is this container's qualified name plus the child name, for
                // example "Page1.field1".
                String childName = getQualifiedName() + "." + childNames[i];
                String[] childValues = request.getParameterValues(childName);
                // An absent or empty parameter leaves the field untouched. The exception is a
                // boolean field, which was already reset above.
                if ((childValues == null) || (childValues.length <= 0)) {
                    // There are no values to assign so just proceed
                    continue;
                }

                // Report invalid values via onValidationException.
                DisplayField field = (DisplayField)getChild(childNames[i]);
                // Only RuntimeExceptions from mapping are routed to onValidationException. A
                // subclass may override it to record the error and continue with the remaining
                // fields.
                try {
                    mapRequestParameter(field, childValues);
                } catch (RuntimeException e) {
                    onValidationException(field, childValues, e);
                }
            }
    }

    /**
     * Sets the field values with the array of mapped values.
     *
     * @param field the field to store into
     * @param childValues values from the request
     */
    protected void mapRequestParameter(DisplayField field, Object[] childValues){
        // Set the raw values as is
        field.setValues(childValues);
    }

    /**
     * Invoked when mapping a request parameter into a field threw a
     * RuntimeException.
     *
     * <p>Throws a ValidationException by default.
     *
     * @param field the field receiving the invalid value
     * @param values values from the request
     * @param e exception thrown by mapRequestParameter
     */
    protected void onValidationException(DisplayField field, Object[] values, RuntimeException e){
        // By default, the first invalid value aborts mapping of all remaining children.
        throw new ValidationException(
            "Invalid value encountered during request parameter mapping: " +
            e.toString(), e);
    }

    /**
     * Dereferences a child by name, casting the resultant child to a
     * DisplayField.
     *
     * @exception IllegalArgumentException Invalid child name
     */
    public DisplayField getDisplayField(String name) {
        // Resolution goes through getChild, so paths and "name[n]" forms are accepted. A child
        // that is not a DisplayField fails in this cast with ClassCastException.
        DisplayField result = (DisplayField)getChild(name);
        if (result == null)
        {
            throw new IllegalArgumentException("Invalid display field name \"" + name + "\"");
        }
        if (result instanceof DisplayField == false) {
            throw new IllegalArgumentException("Child \"" + name + "\" does not implement " + DisplayField.class.getName());
        }
        return result;
    }

    /**
     * Get the value of a display field by name. The value may be an Object
     * of any type and must be cast appropriately by the caller.
     */
    public Object getDisplayFieldValue(String name) {
        return getDisplayField(name).getValue();
    }

    /**
     * Set the value of a display field by name.
     */
    public void setDisplayFieldValue(String name, Object value) {
        getDisplayField(name).setValue(value);
    }

    /**
     * Get the value of a field as a String. Convenience method in which
     * the getDisplayFieldValue result is converted appropriately through
     * {@link TypeConverter TypeConverter}.
     */
    public String getDisplayFieldStringValue(String name) {
        return TypeConverter.asString(getDisplayFieldValue(name));
    }

    /**
     * Get the value of a field as an integer. Convenience method in which the
     * getDisplayFieldValue result is converted appropriately through
     * {@link TypeConverter TypeConverter}.
     */
    public int getDisplayFieldIntValue(String name) {
        return TypeConverter.asInt(getDisplayFieldValue(name));
    }

    /**
     * Set the value of a display field by name.
     */
    public void setDisplayFieldValue(String name, int value) {
        setDisplayFieldValue(name, new Integer(value));
    }

    /**
     * Get the value of a field as a double. Convenience method in which the
     * getDisplayFieldValue result is converted appropriately through
     * {@link TypeConverter TypeConverter}.
     *
     */
    public double getDisplayFieldDoubleValue(String name) {
        return TypeConverter.asDouble(getDisplayFieldValue(name));
    }

    /**
     * Set the value of a display field by name.
     *
     */
    public void setDisplayFieldValue(String name, double value) {
        setDisplayFieldValue(name, new Double(value));
    }

    /**
     * Get the value of a field as a boolean. If the
     * {@link #getDisplayField(String) getDisplayField} result is an
     * instance of {@link BooleanDisplayField BooleanDisplayField}, this method
     * calls {@link BooleanDisplayField#booleanValue booleanValue}
     * to return the result. Otherwise, the
     * {@link #getDisplayFieldValue getDisplayFieldValue()} result is converted
     * appropriately through {@link TypeConverter TypeConverter}.
     *
     */
    public boolean getDisplayFieldBooleanValue(String name) {
        DisplayField field = getDisplayField(name);
        // Boolean fields answer through their own true/false values rather than through
        // TypeConverter.
        if (field instanceof BooleanDisplayField) {
            return ((BooleanDisplayField)field).booleanValue();
        }

        return TypeConverter.asBoolean(getDisplayFieldValue(name));
    }

    /**
     * Set the value of a display field by name. If the
     * {@link #getDisplayField(String) getDisplayField} result is an instance
     * of {@link BooleanDisplayField BooleanDisplayField}, this method calls
     * {@link DisplayField#setValue DisplayField.setValue} using the field's
     * true value for <code>true</code> and its false value for
     * <code>false</code>. Otherwise, this method invokes
     * {@link #setDisplayFieldValue(String,Object) setDisplayFieldValue(String,Object)}
     * passing a Boolean as a second parameter which is a wrapper of the boolean
     * parameter.
     *
     */
    public void setDisplayFieldValue(String name, boolean value) {
        DisplayField field = getDisplayField(name);
        if (field instanceof BooleanDisplayField) {
            field.setValue(value ? ((BooleanDisplayField)field).getTrueValue() :
                ((BooleanDisplayField)field).getFalseValue());
        } else {
            setDisplayFieldValue(name, new Boolean(value));
        }
    }

    /**
     * Writes a message to the message writer of the current request context.
     */
    public void appMessage(String message) {
        // Requires a reachable parent view bean with an active request context.
        getParentViewBean().getRequestContext().getMessageWriter().println(message);
    }

    /**
     * Registers the display event handler methods of the given class
     * in the event method registry.
     */
    protected static void registerDisplayEventHandlers(Class clazz) {
        // MethodRegistry decides whether a class that was already registered is scanned again;
        // this method only passes the class on.
        eventMethodRegistry.registerMethods(clazz);
    }
}
