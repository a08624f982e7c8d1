package com.meltatra.jato.view;

import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * TiledViewBase is a base implementation of TiledView, a repeating view or
 * set of views that is backed by a DatasetModel.
 * </p>
 */



public abstract class TiledViewBase extends ContainerViewBase implements TiledView {
    //--------------------------------------------------------------------------
    // Member variables
    //--------------------------------------------------------------------------

    /**
     * Primary model
     */

    private DatasetModel primaryModel;



    /**
     * Maximum number of tiles to display. -1 implies no limit.
     */

    private int maxDisplayTiles = -1;



    /**
     * Current index of tile being displayed. -1 is before the first tile,
     * and 0 is the first tile.
     */

    private int displayIndex = -1;



    /**
     * Constant indicating no tile index is specified.
     */



    protected static final int UNDEFINED_ROW_INDEX = -1;



    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    /**
     * TiledViewBase constructor.
     */

    protected TiledViewBase() { }



    /**
     * TiledViewBase constructor.
     *
     * @param   parent
     *          Parent of this TiledViewBase.
     *
     * @param   name
     *          Name of this TiledViewBase.
     */

    public TiledViewBase(View parent, String name) {
        super(parent, name);
    }



    //--------------------------------------------------------------------------
    // View interface implementation
    //--------------------------------------------------------------------------

    /**
     * <p>
     * Gets the non-indexed qualified name of this view. That is, no index is
     * applied onto the view name.
     * </p><p>
     * This method is used internally for indexed (tiled) rendering and should
     * not be otherwise used. Specifically, an application should not rely
     * on being able to reference the non-qualified name of this view.
     * </p>
     */

    protected String getNonIndexedQualifiedName() {
        // This goes around the indexing override. getChildValues matches request parameter names
        // against this bare prefix, as in "page.rows".
        return super.getQualifiedName();
    } // getNonIndexedQualifiedName



    /**
     * <p>
     * Gets the qualified name of this view. The qualified name is the
     * concatenation of the name of all views starting from the view bean,
     * through all parents and down to this view (e.g., <pre>page.child.grandchild</pre>).
     * It is presumed that the fully qualified name will result in a
     * unique identifier.
     * </p><p>
     * The qualified name takes the following form:
     * <pre>
     *    page.container.view              (non-tiled visual view)
     *    page.container.container[3].view (tiled visual view in row 3)
     * </pre>
     *
     * @throws  Error
     *          if the current tile index could not be retrieved from the
     *          primary model
     */

    public String getQualifiedName() {
        // The name is built from the non-indexed form, so the parent chain is joined once and the
        // row suffix is appended only to this view's own segment.
        String qualifiedName = getNonIndexedQualifiedName();

        try {
            // Only a view that has rows and a cursor on one of them gets an index. If there is no
            // model, getNumTiles returns -1; an empty model returns 0; a location of -1 also
            // leaves the name plain. With the cursor on row 3, "page.rows" becomes "page.rows[3]".
            if (getNumTiles() > 0 && getTileIndex() != UNDEFINED_ROW_INDEX)
                qualifiedName += "[" + getTileIndex() + "]";
        }
        catch (ModelControlException mce) {
            // throw an error as we really should not get in this situation,
            // as we have previously checked that there are indeed tiles in
            // the model first
            throw new Error("Unexpected ModelControlException: " + mce);
        }

        return qualifiedName;
    } // getQualifiedName



    //--------------------------------------------------------------------------
    // Container extensions
    //--------------------------------------------------------------------------

    /**
     * <p>
     * Dumps the values of the child views of this component to a PrintStream. Only
     * DisplayField's are dumped with this method. This is useful for debug.
     * </p>
     *
     * @param   out
     *          PrintStream to print to
     *
     * @see     com.meltatra.jato.view.View
     *
     * @throws  ModelControlException
     *          if a model-related error occurs
     */

    public void dumpChildValues(PrintStream out) throws ModelControlException {
        PrintWriter writer = new PrintWriter(out);
        dumpChildValues(writer);
        writer.flush();
    } // dumpChildValues



    /**
     * <p>
     * Dumps the values of the child views of this component to a Writer. Only
     * DisplayField's are dumped with this method. This is useful for debug.
     * </p>
     *
     * @param   out
     *          PrintWriter to print to
     *
     * @see     com.meltatra.jato.view.View
     *
     * @throws  ModelControlException
     *          if a model-related error occurs
     */

    public void dumpChildValues(PrintWriter out) throws ModelControlException {
        // The walk goes through nextTileInternal, so maxDisplayTiles applies: a model of 10 rows
        // with a limit of 3 dumps rows 0 to 2. It moves the shared cursor and leaves it before the
        // first row, not where it was.
        int row = 0;

        // Start before the first tile
        resetTileIndex();

        // Iterate over each row
        while (nextTileInternal()) {
            // Print row prefix
            out.print("Row " + row + ": ");

            // Iterate over children for each tile
            String[] names = getChildNames();

            // getChild returns the same child each time. Its value changes per row because the
            // model cursor moved.
            for (int j = 0; j < names.length; j++)
                // Only dump out DisplayField values
                if (getChild(names[j]) instanceof DisplayField) {
                    if (j > 0)
                        out.print(", ");

                    out.println(names[j] + "=" +
                             ((DisplayField)getChild(names[j])).getValue());
                }

            // This counts dumped tiles from 0 and matches the model row only because the walk
            // starts after resetTileIndex.
            row ++;
        }

        // Cleanup - move back before the first tile
        resetTileIndex();
    } // dumpChildValues



    //--------------------------------------------------------------------------
    // TiledView interface implementation
    //--------------------------------------------------------------------------

    // ----------- Tiled view model extensions -----------

    /**
     * <p>
     * Gets the primary model backing this and all child views. The primary
     * model is a model that has tiled rows of data. A null return indicates
     * none is set.
     * </p><p>
     * Note that the primary model might be the same instance returned
     * for the View default model.
     * </p>
     */

    public DatasetModel getPrimaryModel() {
        return primaryModel;
    } // getPrimaryModel



    /**
     * <p>
     * Sets the primary model backing this and all child views. The primary
     * model is a model that has tiled rows of data. A null value may be specified
     * to clear the current primary model.
     * </p><p>
     * Note that the primary model might be the same instance returned
     * for the View default model.
     * </p>
     *
     * @param   value
     *          primary model for this View, or null if no model is present.
     */

    public void setPrimaryModel(DatasetModel value) {
        primaryModel = value;
    } // setPrimaryModel



    /**
     * <p>
     * Sets the primary model backing this and all child views. The primary
     * model is a model that has tiled rows of data. A null value may be specified
     * to clear the current primary model.
     * </p><p>
     * Note that the primary model might be the same instance returned
     * for the View default model.
     * </p>
     *
     * @param   value
     *          primary model for this View, or null if no model is present.
     *
     * @throws  ClassCastException
     *          if the specified model does not implement DatasetModel
     */

    public void setPrimaryModel(Model value) {
        // The cast lets null through, which clears the model. Any other Model that is not a
        // DatasetModel throws ClassCastException.
        setPrimaryModel((DatasetModel)value);
    } // setPrimaryModel



    // ----------- Container extensions -----------

    /**
     * <p>
     * Gets the child view for the specified name at the specified row.
     * If no view of the specified name exists in that view or its
     * child containers, null is returned.
     * </p><p>
     * Be sure to set the row using setTileIndex() before rendering
     * or modifying the child views.
     * </p>
     *
     * @param   name
     *          name of the child view to find
     *
     * @param   row
     *          row index of the child view instance
     *
     * @return  child view matching name, or null if none was found.
     *
     * @throws  ModelControlException
     *          if the requested row could not be set.
     *
     * @see     #getChildCount()
     * @see     #getChildNames()
     */

    public View getChild(String name, int row) throws ModelControlException {
        // The cursor is moved for the whole view and every child, not just the returned one. An
        // unknown name leaves the cursor untouched.
        View result = getChild(name);

        if(result != null)
            setTileIndex(row);

        return result;
    } // getChild



    // ----------- Misc tiled extensions -----------

    /**
     * <p>
     * Gets the total number of rows available in the primary model
     * </p>
     *
     * @return  number of tiled rows from the primary model, or
     *          -1 if no primary model is set.
     */

    public int getNumTiles() {
        DatasetModel model = getPrimaryModel();

        // -1 tells "no model" apart from an empty model, which returns 0.
        if (model == null)
            return -1;

        try {
            return model.getSize();
        }
        catch (ModelControlException mce) {
            // The checked exception becomes an Error, so callers cannot catch it as a
            // ModelControlException.
            throw new Error(mce.toString());
        }
    } // getNumTiles



    /**
     * <p>
     * Gets the current tile index backing this and all child views. The
     * tile index is the row cursor.
     * </p>
     *
     * @return  index of the current row, or -1 if no primary model is set.
     *
     * @throws  ModelControlException
     *          if the tile index could not be retrieved.
     */

    public int getTileIndex() throws ModelControlException {
        DatasetModel model = getPrimaryModel();

        // -1 equals UNDEFINED_ROW_INDEX, so getQualifiedName adds no index when there is no model.
        if (model == null)
            return -1;

        return model.getLocation();
    } // getTileIndex



    /**
     * <p>
     * Sets the current tile index backing this and all child views. The
     * tile index is the row cursor.
     * </p>
     *
     * @param   value
     *          index of the current row
     *
     * @throws  ModelControlException
     *          if the tile index could not be set.
     */

    public void setTileIndex(int value) throws ModelControlException {
        DatasetModel model = getPrimaryModel();

        // Without a primary model, this call does nothing and does not fail.
        if (model != null)
            model.setLocation(value);
    } // setTileIndex



    // ----------- Display-time extensions (for rendering) -----------

    /**
     * <p>
     * Gets the maximum number of tile to display while rendering.
     * This is different from the total number of tiles in the model.
     * This property puts an effective upper limit on the total number
     * of tiles that can be displayed while rendering this view and its
     * child views. What this typically means is that given model
     * of 10 tiles, by default all tiles are rendered. Setting the
     * maximum display tiles property to 3 would cause only the first three
     * tiles to be rendered.
     * </p><p>
     * A value of -1 indicates that all tiles should be rendered.
     * </p>
     *
     * @return  maximum number of tiles to dipslay
     */

    public int getMaxDisplayTiles() {
        return maxDisplayTiles;
    } // getMaxDisplayTiles



    /**
     * <p>
     * Sets the maximum number of tile to display while rendering.
     * This is different from the total number of tiles in the model.
     * This property puts an effective upper limit on the total number
     * of tiles that can be displayed while rendering this view and its
     * child views. What this typically means is that given model
     * of 10 tiles, by default all tiles are rendered. Setting the
     * maximum display tiles property to 3 would cause only the first three
     * tiles to be rendered.
     * </p><p>
     * A value of -1 indicates that all tiles should be rendered.
     * </p>
     *
     * @param   value
     *          maximum number of tiles to display
     */

    public void setMaxDisplayTiles(int value) {
        // No range check is made. 0 displays no tiles, and so does any negative value other than
        // -1, because isTileDisplayable then never passes.
        maxDisplayTiles = value;
    } // setMaxDisplayTiles



    /**
     * <p>
     * Gets the index of the tile currently being displayed. This value does
     * not take the max tiles to display property into account.
     * </p>
     *
     * @return  The current display index.
     */

    public int getDisplayIndex() {
        return displayIndex;
    } // getDisplayIndex



    /**
     * <p>
     * Sets the index of the tile currently being displayed. This value does
     * not take the max tiles to display property into account.
     * </p>
     *
     * @param   value
     *          The current display index.
     */

    protected void setDisplayIndex(int value) {
        displayIndex = value;
    } // setDisplayIndex



    /**
     * <p>
     * Sets the display index to the starting position, which is -1.
     * </p>
     */

    protected void resetDisplayIndex() {
        setDisplayIndex(-1);
    } // resetDisplayIndex



    /**
     * <p>
     * Increments the display index.
     * </p>
     *
     * @return The new display index.
     */

    protected int incrementDisplayIndex() {
        // After a reset from -1, the first tile offered gets display index 0.
        int newIndex = getDisplayIndex() + 1;

        setDisplayIndex(newIndex);
        return newIndex;
    } // incrementDisplayIndex


    /**
     * <p>
     * Determines if the given display index is displayable. This method should
     * be used by subclass implementations to decide if the given index
     * is within the limits set by the tiled view.
     * </p>
     *
     * @param   displayIndex
     *          display index of interest.
     *
     * @return  true if the tile may be displayed; false otherwise
     */

    protected boolean isTileDisplayable(int displayIndex) {
        int maxTiles = getMaxDisplayTiles();

        // With a limit of 3, indexes 0, 1 and 2 are displayable and 3 is not.
        return (maxTiles == -1 || displayIndex < maxTiles);
    } // isTileDisplayable



    /**
     * <p>
     * Moves the current tile cursor, backing this and all child views, to
     * the beginning of the list. (e.g., before the first row).
     * </p>
     *
     * @throws  ModelControlException
     *          if a tile index cannot be reset
     */

    public void resetTileIndex() throws ModelControlException {
        // Without a model, only the display index returns to -1.
        if (getPrimaryModel() != null)
            getPrimaryModel().beforeFirst();
        resetDisplayIndex();
    } // resetTileIndex



    /**
     * <p>
     * Moves the current tile cursor, backing this and all child views,
     * to the next tile  (e.g., in the next row). When the cursor has
     * moved past the last row in the collection, this method returns false.
     * If there are no rows at all, the method also returns false.
     * </p>
     *
     * @return  true if the cursor is now positioned on a valid row
     *          false if it could not be moved or of the there are no rows
     *          in the collection.
     */

    public boolean nextTile() throws ModelControlException {
        // nextTileInternal is final, so internal walks such as dumpChildValues keep the
        // display-index counting even if nextTile is overridden.
        return nextTileInternal();
    } // nextTile



    /**
     * <p>
     * Moves to the next tile, which will force this method to modify the
     * display index.
     * </p>
     *
     * @return  true if the cursor is now positioned on a valid row;
     *          false if it could not be moved or if there are no more rows
     *          in the collection.
     */

    protected final boolean nextTileInternal() throws ModelControlException {
        // The display index is incremented before the model is asked to move, once per call, even
        // when there is no model. After the limit is reached, the model is not advanced again.
        // With maxDisplayTiles 2, three calls return true, true, false, and the model is not moved
        // past the second row.
        if (isTileDisplayable(incrementDisplayIndex()))
            return getPrimaryModel() != null && getPrimaryModel().next();
        else
            return false;
    } // nextTileInternal



    // ----------- Form interactivity extensions -----------


    /**
     * <p>
     * Binds the request attributes to the field values in the view.
     * This helper typically binds the request attributes for all immediate
     * child views to their respective values.
     * </p>
     *
     * @param   request
     *          HTTP servlet request to use for binding
     *
     * @throws  ModelControlException
     *          if a model-related error occurs
     */

    public void mapRequestParameters(HttpServletRequest request) throws ModelControlException {
        String[] childNames = getChildNames();
        // This is read once, so rows added while binding do not widen the accepted index range.
        int numTiles = getNumTiles();

        for (int i = 0; i < childNames.length; i++) {


            // Handle booleans. First we have to reset all boolean fields to the
            // false value because, per the HTML spec, a checkbox field will not
            // be submitted if it is not checked / selected. So, by resetting
            // them at the start, we ensure they are properly set before
            // we continue. We are also assuming that the false value is not
            // submitted, either.

            if (BooleanDisplayField.class.isAssignableFrom(getChildType(childNames[i]))) {
                // in every row that was displayed, not only the current one
                for (int row = 0; row < numTiles && isTileDisplayable(row); row++) {
                    // getChild(name, row) moves the shared model cursor, so each false value is
                    // written into that row. The loop is bounded both by the model size and by
                    // maxDisplayTiles, so only rows that could have been rendered are cleared.
                    // With no model, numTiles is -1 and nothing is cleared.
                    BooleanDisplayField booleanField =
                        (BooleanDisplayField)getChild(childNames[i], row);
                    booleanField.setValue(booleanField.getFalseValue());
                }
            }

            // The tile count read before mapping bounds the accepted indexes. Rows with no
            // matching parameter come back null and are skipped.
            String[][] childValues = getChildValues(request,
                                                   getNonIndexedQualifiedName(),
                                                   childNames[i],
                                                   numTiles);
            for (int row = 0; row < childValues.length; row ++) {
                // Only process actual rows
                if (childValues[row] == null)
                    continue;

                // The cursor is positioned on the row before binding, so the child's value lands
                // in that row of the primary model.
                View child = getChild(childNames[i], row);

                // A nested container is given the whole request and matches its own qualified
                // names.
                if (child instanceof ContainerView)
                    ((ContainerView) child).mapRequestParameters(request);
                else if (child instanceof DisplayField) {
                    // Bind the incoming request parameter to the field value.
                    // Catch any unexpected exceptions and allow the form to
                    // process them, if implemented (note these are different
                    // validation errors than the case where the request
                    // parameter is not present or has an invalid value).
                    try {
                        mapRequestParameter((DisplayField)child, childValues[row]);
                    }
                    catch (RuntimeException e) {
                        // Only RuntimeExceptions are routed to the form. A ModelControlException
                        // from moving the cursor propagates out of this method.
                        onValidationException((DisplayField) child,
                                              childValues[row],
                                              e);
                    } // catch
                } // if
            } // for
        } // for

        // Leave the row index in a deterministic position
        resetTileIndex();
    } // mapRequestParameters



    //--------------------------------------------------------------------------
    // TiledViewBase-specific static methods
    //--------------------------------------------------------------------------

    /**
     * <p>
     * Retrieves the values of the request parameters mapped to the given
     * child, indexed by row. The array base type is String[]
     * to handle the case where there are multiple values mapped to the
     * request parameter being mapped.
     * </p>
     *
     * @param   request
     *          HTTP servlet request to use for binding
     *
     * @param   qualifiedViewBeanName
     *          qualified view bean name with no index appened (e.g,
     *          page.container).
     *
     * @param   childName
     *          local name of the child view being mapped (e.g., view2)
     *
     * @param   numTiles
     *          number of tiles in the view before mapping
     *
     * @return  String[][] object containing mapped values; an empty array
     *          if none are found. A null is returned for any
     *          rows which were not found. A parameter whose tile index
     *          names no row (see {@link #parseTileIndex}) is left out.
     *
     * @throws  RuntimeException
     *          if a matching parameter name carries no tile index
     */

    public static String[][] getChildValues(HttpServletRequest request,
                                            String qualifiedViewBeanName,
                                            String childName,
                                            int numTiles) {
        // Initialize
        ArrayList values = new ArrayList();

        // Iterate over all request parameters and find rows
        Enumeration e = request.getParameterNames();

        // A name with brackets, such as "page.rows[2].field", is split by position. The base
        // "page.rows" is 9 characters long, so "[" is found at 9, the last "]" is at 11, and the
        // index text is "2". A plain "page.rows.field" has no brackets (unless the child name
        // itself holds them) and reaches the exception below.
        while (e.hasMoreElements()) {
            // We are only interested in the current child's parameters
            String param = (String)e.nextElement();

            // Only this view's own parameters: the tile index follows the
            // view's name and precedes the child's name
            if ((param.startsWith(qualifiedViewBeanName + "[") &&
                 param.endsWith("]." + childName)) ||
                param.equals(qualifiedViewBeanName + "." + childName)) {
                // Extract the row index
                int startIndex = param.indexOf("[", qualifiedViewBeanName.length());
                int endIndex = param.lastIndexOf("]");

                if (startIndex != -1 && endIndex != -1) {
                    String indexString = param.substring(startIndex + 1, endIndex);

                    // Convert from String to int
                    int index = parseTileIndex(indexString, numTiles, request);
                    // A parameter with a non-numeric or out-of-range index is skipped silently
                    // rather than failing the whole request.
                    if (index == UNDEFINED_ROW_INDEX)
                        continue;

                    // Resize read values as we are encountering new items
                    if (index >= values.size())
                        while (values.size() <= index)
                            values.add(null);

                    // Retrieve request parameter value
                    String[] paramValues = request.getParameterValues(param);

                    // Place the handling into the appropriate row
                    // for the matching request parameter
                    values.set(index, paramValues);
                }
                else {
                    // This is unchecked, so it leaves mapRequestParameters without passing through
                    // onValidationException only if thrown outside its try block, which it is.
                    throw new RuntimeException("Malformed qualified field name; " +
                                               "tile index not found in \"" +
                                               param + "\"");
                }
            } // if
        } // while

        // Return final array of values
        return (String[][])values.toArray(new String[0][0]);
    } // getChildValues



    /**
     * <p>
     * Parses the tile index that a request parameter name carries. An index
     * names a row of the view, or a row that the request fills in, and the
     * request has at most one such row per parameter.
     * </p>
     *
     * @param   indexString
     *          text between the brackets (e.g., 2)
     *
     * @param   numTiles
     *          number of tiles in the view
     *
     * @param   request
     *          HTTP servlet request that carries the parameter
     *
     * @return  the index, or UNDEFINED_ROW_INDEX if the text is not a
     *          number from 0 to below the larger of numTiles and the
     *          number of request parameters
     */

    static int parseTileIndex(String indexString, int numTiles,
                              HttpServletRequest request) {
        try {
            // Text that is not a decimal integer throws NumberFormatException, which ends in
            // UNDEFINED_ROW_INDEX below.
            int index = Integer.parseInt(indexString);

            // The upper bound is the larger of the tile count and the number of request
            // parameters. With numTiles 2 and 5 parameters, indexes 0 to 4 are accepted. With no
            // model (-1) and 3 parameters, indexes 0 to 2 are accepted. Negative numbers are
            // always rejected.
            if (index >= 0 && index < Math.max(numTiles, request.getParameterMap().size()))
                return index;
        }
        catch (NumberFormatException e) {
            // not a number
        }

        return UNDEFINED_ROW_INDEX;
    } // parseTileIndex
} // TiledViewBase
