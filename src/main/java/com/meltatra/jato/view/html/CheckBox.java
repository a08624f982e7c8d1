package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.BooleanDisplayField;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * CheckBox is a <code>DisplayFieldImpl</code> with two properties,
 * <code>CheckedValue</code> <code>UncheckedValue</code>
 * which are used to set the values for <code>true/false</code>.
 * <p>
 * The idea here is that this class is useful for any check box (one value, 
 * either checked or unchecked) when the value set/get is not simply a boolean
 * value.
 * It will infact always use <code>.equals()</code> to determine if 
 * <code>checkedValue</code> or <code>uncheckedValue</code> has been
 * passed to any of the set functions.
 * This allows us to use Integer fr example.
 * <hr width=25%>
 * <p>
 * Note that the default model is a "passive" field and will not be bound
 * to the <code>Display Field</code>. The model will only have a 
 * <code>FieldKey</code> for this field (defaults to name)
 * <p>
 */
public class CheckBox
    extends HtmlDisplayFieldBase
    implements BooleanDisplayField
{
    //==========================================================================
    // DISPLAY FIELD CLASS
    //==========================================================================

    //--------------------------------------------------------------------------
    // CLASS VARIABLES
    //--------------------------------------------------------------------------

    // the values to set when checked and when unchecked
    private Object checkedValue;
    private Object uncheckedValue;

    //--------------------------------------------------------------------------
    // CONSTRUCTORS
    //--------------------------------------------------------------------------
    /**
     * Constructor with containment. <code>View</code> is added to 
     * <code>ContainerView</code> with it's own name as 
     * <code>FieldKey</code> and <code>LayeredModel</code>.
     * The properties <code>set</code> are the values for <code>isChecked()</code>
     * Init value is <code>checked</code>
     */
    public CheckBox(ContainerView parent,
                    String name,
                    Object    checkedValue,
                    Object    uncheckedValue,
                    boolean   checked)
    {
        // The model is the parent's default model, and the field is bound under its own name. The
        // initial value is null and there is no descriptor.
        super(parent,
              parent.getDefaultModel(),
              name,
              name,
              null,
              null);

        // The checked and unchecked values must be set before setValue, because setValue(Object,
        // boolean) compares against them. If the order is reversed, any non-null initial value
        // matches neither null field and throws IllegalArgumentException.
        setCheckedValue(checkedValue);
        setUncheckedValue(uncheckedValue);

        if (checked) {
            // Passes false for overwrite, unlike the public setValue(Object), which passes true.
            setValue(checkedValue, false);
        } else {
            setValue(uncheckedValue, false);
        }
    }

    /**
     * Constructor with containment. <code>View</code> is NOT added to 
     * <code>ContainerView</code> with it's own name as 
     * <code>FieldKey</code> and <code>LayeredModel</code>.
     * The properties <code>set</code> are the values for <code>isChecked()</code>
     * Init value is <code>checked</code>
     */
    public CheckBox(View parent,
                    Model model,
                    String name,
                    Object checkedValue,
                    Object uncheckedValue,
                    boolean checked)
    {
        super(parent, 
              model,
              name,
              name,
              null,
              null);
    
        setCheckedValue(checkedValue);
        setUncheckedValue(uncheckedValue);

        if (checked) {
            setValue(checkedValue, false);
        } else {
            setValue(uncheckedValue, false);
        }
    }

    /**
     * Constructor with containment. <code>View</code> is NOT added to 
     * <code>ContainerView</code>.
     * The properties <code>set</code> are the values for <code>isChecked()</code>
     * Init value is <code>checked</code>
     */
    public CheckBox(View parent,
                    Model model,
                    String name,
                    String boundName,
                    Object checkedValue,
                    Object uncheckedValue,
                    boolean checked,
                    DisplayFieldDescriptor descriptor)
    {
        super(parent, 
              model,
              name,
              boundName,
              null,
              descriptor);
    
        setCheckedValue(checkedValue);
        setUncheckedValue(uncheckedValue);

        if (checked) {
            setValue(checkedValue, false);
        } else {
            setValue(uncheckedValue, false);
        }
    }

    //==========================================================================
    // BOOLEAN DISPLAY FIELD INTERFACE METHODS
    //==========================================================================

    //--------------------------------------------------------------------------
    // DISPLAY FIELD METHODS
    //--------------------------------------------------------------------------
    /**
     * Return true if field's value is not null and matches <code>checkedValue</code>
     */
    public boolean isChecked() {
        // The comparison uses toString forms, so Integer 1 and the String "1" both count as
        // checked against a checked value of 1. A null value or a null checked value always reads
        // as unchecked.
        if (getValue() == null || getCheckedValue() == null ||
            !getValue().toString().equals(getCheckedValue().toString()))
        {
            // not checked ! return false
            return false;
        }
        return true;
    }       

    /**
     * Set field checked or not.
     * 
     * <p>
     * @param value if true, then set to <code>checkedValue</code>,
     *    otherwise set to <code>uncheckedValue</code>
     */
    public void setChecked(boolean value) {
        super.setValue(value ? getCheckedValue() : getUncheckedValue());    
    }

    /**
     * Set the value of the field based on the given <code>Object</code>
     * by comparing it with Model object.
     * 
     * <p>
     * @param value between <code>checkedValue</code> and <code>uncheckedValue</code>
     *  If value is null the it translates to unchecked value.
     *  If it does not match either check or unchecked values then IllegalArgumentException is thrown
     */
	public void setValue(Object value) {
		setValue(value, true);
	}
	
	/**
	 * A null value maps to the unchecked value. Any other value must equals() the checked or
	 * unchecked value or it is rejected. This is stricter than isChecked: with a checked value of
	 * Integer 1, the String "1" throws here, although isChecked would accept it.
	 */
	public void setValue(Object value, boolean overwrite) {
		if (value == null) {
			super.setValue(getUncheckedValue(), overwrite);
		} else if (value.equals(getCheckedValue()) || 
					value.equals(getUncheckedValue())) 
		{
			super.setValue(value, overwrite);
		} else {
			throw new IllegalArgumentException("Attempt to set Field ["+getName()+"]"+
				" to a value ["+value+"]"+
				" which is not equal to the checked value ["+getCheckedValue()+"]"+
				" or unchecked value ["+getUncheckedValue()+"]"
		    );
		}
	
	}
   
    /**
     * Non-Boolean values are returned unchanged, even one that matches neither configured value.
     * Callers should use isChecked() to get the state.
     */
    public Object getValue() {
        // get the value from super
        Object value = super.getValue();

        // if boolean, return checked/unchecked
        if (value instanceof Boolean) {
            // A Boolean held underneath is translated into the configured objects. For example,
            // Boolean.TRUE with a checked value of "Y" returns "Y", so callers never see the
            // Boolean itself.
            if (((Boolean)value).booleanValue()) {
                // true
                return getCheckedValue();          
            } else {
                // false
                return getUncheckedValue();
            }
        }

        // if it isnt boolean then it could be some value in the model
        // and it should be checked vs. the given values
        return value;
    }
    //--------------------------------------------------------------------------
    // UTILITY METHODS
    //--------------------------------------------------------------------------

    public Object getCheckedValue() {
        return checkedValue;
    }

    public void setCheckedValue(Object value) {
        checkedValue = value;
    }

    public Object getUncheckedValue() {
        return uncheckedValue;
    }

    public void setUncheckedValue(Object value) {
        uncheckedValue = value;
    }
    
    //==========================================================================
    // BOOLEAN DISPLAY FIELD INTERFACE METHODS
    //==========================================================================

    public boolean booleanValue() {
        // The boolean view maps onto the same pair: true is the checked value and false is the
        // unchecked value.
        return this.isChecked();
    }
    
    public Object getTrueValue() {
        return this.getCheckedValue();
    }
            
    public Object getFalseValue() {
        return this.getUncheckedValue();
    }
}
