package com.meltatra.jato.view.html;

/**
 * An option of a <code>SelectableGroup</code>: a label to display and the
 * value it stands for.
 */
public class Option
{
    // the label shown to the user
    private String label;

    // the value the option stands for
    private String value;

    /**
     * Creates an option.
     *
     * @param label the label shown to the user
     * @param value the value the option stands for
     */
    public Option(String label, String value) {
        // Both strings are stored as given, null included. With no setters, an option never
        // changes after it is created.
        this.label = label;
        this.value = value;
    }

    /**
     * Gets the label shown to the user.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets the value the option stands for.
     */
    public String getValue() {
        return value;
    }
}
