package com.meltatra.jato.model;

/**
 * A named store of field values, read and written by the display fields
 * bound to it.
 *
 */
public interface Model
{
    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------
    /**
     * Gets the instance name of the model.
     *
     * @return the model name
     */
    public String getName();

    /**
     * Sets the instance name of the model.
     *
     * @param value the model name
     */
    public void setName(String value);

    /**
     * Gets the value of a field, the first of its values.
     *
     * @param name the field name
     * @return the value, or null if none
     */
    public Object getValue(String name);

    /**
     * Sets a field to a single value.
     *
     * @param name the field name
     * @param value the value
     */
    public void setValue(String name, Object value);

    /**
     * Gets all values of a field.
     *
     * @param name the field name
     * @return the values; an empty array if none
     */
    public Object[] getValues(String name);

    /**
     * Sets all values of a field.
     *
     * @param name the field name
     * @param values the values
     */
    public void setValues(String name, Object[] values);
}
