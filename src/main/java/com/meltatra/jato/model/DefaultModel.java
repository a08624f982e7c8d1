package com.meltatra.jato.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DefaultModel is the in-memory model that container views use when no other
 * model is set. It is a DatasetModel: each row holds field values by name.
 * As created it holds one empty row with the cursor on it, so field values can
 * be set and read at once. Moving the cursor to a row past the end adds empty
 * rows up to it, so request values can be mapped into any row.
 *
 */
public class DefaultModel
    implements DatasetModel, Serializable
{
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    /**
     * Creates a model with one empty row, on which the cursor stands.
     */
    public DefaultModel()
    {
        // Together with location starting at 0, this lets setValue and getValue work with no call
        // to setLocation first.
        rows.add(new HashMap());
    }

    //--------------------------------------------------------------------------
    // Model interface
    //--------------------------------------------------------------------------
    /**
     * Gets the instance name of the model.
     *
     * @return the model name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the instance name of the model.
     *
     * @param value the model name
     */
    public void setName(String value)
    {
        name = value;
    }

    /**
     * Gets the first value of a field in the current row.
     *
     * @param name the field name
     * @return the value, or null if none
     */
    public Object getValue(String name)
    {
        Object[] values = getValues(name);
        // An unset field and a field set to null both read as null.
        return (values.length > 0) ? values[0] : null;
    }

    /**
     * Sets a field of the current row to a single value.
     *
     * @param name the field name
     * @param value the value
     */
    public void setValue(String name, Object value)
    {
        // A null value is stored as a one-element array { null }, so getValues then returns one
        // element, not none.
        setValues(name, new Object[] { value });
    }

    /**
     * Gets all values of a field in the current row.
     *
     * @param name the field name
     * @return the values; an empty array if none, or if the cursor is on no row
     */
    public Object[] getValues(String name)
    {
        Object[] result = null;
        // The cursor stands on no row after beforeFirst() (-1) or after next() has moved past the
        // end. There reads give an empty array instead of an exception.
        if (location >= 0 && location < rows.size())
        {
            // Each row maps a field name to an Object[]; a value of any other type here throws
            // ClassCastException.
            result = (Object[])((Map)rows.get(location)).get(name);
        }
        return (result != null) ? result : new Object[0];
    }

    /**
     * Sets all values of a field in the current row.
     *
     * @param name the field name
     * @param values the values
     * @exception IndexOutOfBoundsException if the cursor is on no row
     */
    public void setValues(String name, Object[] values)
    {
        ((Map)rows.get(location)).put(name, values);
    }

    //--------------------------------------------------------------------------
    // DatasetModel interface
    //--------------------------------------------------------------------------
    /**
     * Gets the number of rows.
     *
     * @return the number of rows
     */
    public int getSize()
    {
        return rows.size();
    }

    /**
     * Gets the index of the current row; -1 is before the first row.
     *
     * @return the current row index
     */
    public int getLocation()
    {
        return location;
    }

    /**
     * Moves to the row at the given index, adding empty rows up to it if it
     * lies past the end.
     *
     * @param value the row index
     */
    public void setLocation(int value)
    {
        // Fills the gap with empty rows: setLocation(3) on a one-row model adds rows 1 to 3,
        // giving size 4. A negative value adds no rows and leaves the cursor on none.
        while (rows.size() <= value)
        {
            rows.add(new HashMap());
        }
        location = value;
    }

    /**
     * Moves before the first row.
     */
    public void beforeFirst()
    {
        // The next() that follows moves to row 0, so a loop over next() visits every row.
        location = -1;
    }

    /**
     * Moves to the next row.
     *
     * @return true if the cursor is now on a row, false if it has moved past
     *         the last row
     */
    public boolean next()
    {
        // The cursor stops at rows.size(), so calls to next() past the end keep returning false
        // and the index never grows.
        if (location < rows.size())
        {
            location++;
        }
        return location < rows.size();
    }

    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------
    // instance name of the model
    private String  name;

    // rows of field values: each a map of field name to Object[] of values
    private List    rows        = new ArrayList();

    // index of the current row
    private int     location    = 0;
}
