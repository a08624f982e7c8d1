package com.meltatra.jato.view;

/**
 * DisplayField is a view that shows, and takes, a value.
 */
public interface DisplayField extends View {
    /**
     * Gets the value of the field.
     *
     * @return  the value
     */
    public Object getValue();

    /**
     * Sets the value of the field.
     *
     * @param   value
     *          the value
     */
    public void setValue(Object value);

    /**
     * Sets the values of the field.
     *
     * @param   values
     *          the values
     */
    public void setValues(Object[] values);
}
