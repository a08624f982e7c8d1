package com.meltatra.jato.model;

/**
 * A Model that holds rows of field values and a cursor, the location, on
 * the current row. Field values are read and written in the current row.
 *
 */
public interface DatasetModel
    extends Model
{
    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------
    /**
     * Gets the number of rows.
     *
     * @return the number of rows
     * @exception ModelControlException if the size cannot be determined
     */
    public int getSize()
        throws ModelControlException;

    /**
     * Gets the index of the current row; -1 is before the first row.
     *
     * @return the current row index
     * @exception ModelControlException if the location cannot be determined
     */
    public int getLocation()
        throws ModelControlException;

    /**
     * Moves to the row at the given index.
     *
     * @param value the row index
     * @exception ModelControlException if the location cannot be set
     */
    public void setLocation(int value)
        throws ModelControlException;

    /**
     * Moves before the first row.
     *
     * @exception ModelControlException if the location cannot be set
     */
    public void beforeFirst()
        throws ModelControlException;

    /**
     * Moves to the next row.
     *
     * @return true if the cursor is now on a row, false if it has moved past
     *         the last row
     * @exception ModelControlException if the location cannot be set
     */
    public boolean next()
        throws ModelControlException;
}
