package com.meltatra.jato.view;

/**
 * BooleanDisplayField is a display field with a true value and a false value.
 */
public interface BooleanDisplayField extends DisplayField {
    /**
     * Gets the value the field takes when true.
     *
     * @return  the true value
     */
    public Object getTrueValue();

    /**
     * Gets the value the field takes when false.
     *
     * @return  the false value
     */
    public Object getFalseValue();

    /**
     * Gets whether the field holds its true value.
     *
     * @return  the boolean state of the field
     */
    public boolean booleanValue();
}
