package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.TypeConverter;

/**
 * DisplayFieldImpl is the default implementation of DisplayField. The value
 * is kept in a model under the field's bound name, which defaults to the
 * field name. A field whose parent is a ContainerView is bound to the
 * parent's default model unless a model is given.
 */
public class DisplayFieldImpl extends ViewBase implements DisplayField {
    //--------------------------------------------------------------------------
    // Member variables
    //--------------------------------------------------------------------------

    /**
     * Model holding the value
     */
    private Model model;

    /**
     * Name under which the value is held in the model
     */
    private String boundName;

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    /**
     * Creates a field bound to the parent's default model under its name.
     */
    public DisplayFieldImpl(ContainerView parent, String name, Object value) {
        // parent.getDefaultModel() runs before the delegating constructor, so a null parent throws
        // NullPointerException here.
        this(parent, parent.getDefaultModel(), name, name, value, null);
    }

    /**
     * Creates a field bound to the parent's default model under boundName.
     */
    public DisplayFieldImpl(ContainerView parent, String name, String boundName, Object value) {
        this(parent, parent.getDefaultModel(), name, boundName, value, null);
    }

    /**
     * Creates a field bound to the model under its name.
     */
    public DisplayFieldImpl(View parent, Model model, String name, Object value) {
        this(parent, model, name, name, value, null);
    }

    /**
     * Creates a field bound to the model under boundName.
     */
    public DisplayFieldImpl(View parent, Model model, String name, String boundName, Object value) {
        this(parent, model, name, boundName, value, null);
    }

    /**
     * Creates a field bound to the model under boundName. A non-null initial
     * value is set only where the model holds no value yet.
     */
    public DisplayFieldImpl(View parent, Model model, String name, String boundName,
                            Object value, DisplayFieldDescriptor descriptor) {
        super(parent, name);
        this.model = model;
        this.boundName = boundName;

        // The initial value is only a default. It does not replace a value already in the model,
        // and a null initial value writes nothing.
        if (value != null)
            setValue(value, false);
    }

    //--------------------------------------------------------------------------
    // DisplayField interface implementation
    //--------------------------------------------------------------------------

    /**
     * Gets the value from the model.
     */
    public Object getValue() {
        // Every read goes to the model, because the field keeps no copy of its own.
        return model.getValue(boundName);
    }

    /**
     * Sets the value in the model.
     */
    public void setValue(Object value) {
        setValue(value, true);
    }

    /**
     * Sets the value in the model. Without overwrite, a value the model
     * already holds is left as it is.
     */
    public void setValue(Object value, boolean overwrite) {
        // A null model value counts as no value, so a default is written over it.
        if (overwrite || model.getValue(boundName) == null)
            model.setValue(boundName, value);
    }

    /**
     * Gets the values from the model; an empty array if none.
     */
    public Object[] getValues() {
        return model.getValues(boundName);
    }

    /**
     * Sets the values in the model.
     */
    public void setValues(Object[] values) {
        model.setValues(boundName, values);
    }

    /**
     * Gets the value as a String; an empty string if there is no value.
     */
    public String stringValue() {
        String result = TypeConverter.asString(getValue());
        // Null becomes "" so callers can print the result without a check.
        return (result == null) ? "" : result;
    }
}
