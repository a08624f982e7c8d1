package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
* Default implementation of <code>SelectableGroup</code>.
* The option list is created lazily on first access.
*/
public class SelectableGroupImpl
		extends HtmlDisplayFieldBase
		implements SelectableGroup
{
    //==========================================================================
    // SELECTABLE GROUP CLASS
    //==========================================================================

    //--------------------------------------------------------------------------
    // CONSTRUCTORS basically just call DisplayFieldImpl Constructor
    //--------------------------------------------------------------------------
    public SelectableGroupImpl(ContainerView parent,
					  String        name,
					  Object        value)
    {
	super(parent, name, value);

	// NOTE: getOption ON: lazy creation of the option object
    }
    public SelectableGroupImpl(ContainerView parent,
					  String        name,
					  Object        value,
					  OptionList    options)
    {
	this(parent, name, value);

	// A null option list is allowed, because getOptions() creates an empty list on first access.
	setOptions(options);
    }

    public SelectableGroupImpl(ContainerView parent,
					  String        name,
					  String        boundName,
					  Object        value)
    {
	super(parent, name, boundName, value);

	// NOTE: getOption ON: lazy creation of the option object
    }

    public SelectableGroupImpl(ContainerView parent,
					  String        name,
					  String        boundName,
					  Object        value,
					  OptionList    options)
    {
	this(parent, name, boundName, value);

	setOptions(options);
    }

    public SelectableGroupImpl(View  parent,
					  Model model,
					  String name,
					  Object value)
    {
	super(parent, model, name, value);

	// NOTE: getOption ON: lazy creation of the option object
    }

    public SelectableGroupImpl(View  parent,
					  Model model,
					  String name,
					  Object value,
					  OptionList options)
    {
	this(parent, model, name, value);

	setOptions(options);
    }

    /**
	 * Simple Constructor
	 *	
     * <p>@param parent the parent view
     *
     * @param model the model
     *
     * @param name the name: 
     *  Arbitrary name for this display field. 
     *  <p>In the Name space of <code>ContainerView</code>
     *         
     * @param modelBindingName the modelBindingName: 
     *  Name which is used to get/set in the Model
     * 
     * @param value value : 
     *  Value to be foramated to and from a String
     */
	public SelectableGroupImpl(View  parent,
					  Model model,
					  String name,
					  String modelBindingName,
					  Object value)
	{
		super(parent, model, name, modelBindingName, value);
    // NOTE: getOption ON: lazy creation of the option object
	}
	
	public SelectableGroupImpl(View  parent,
					  Model model,
					  String name,
					  String modelBindingName,
					  Object value,
					  DisplayFieldDescriptor descriptor)
	{
		super(parent, model, name, modelBindingName, value, descriptor);
    // NOTE: getOption ON: lazy creation of the option object
	}
	
	public SelectableGroupImpl(View  parent,
					  Model model,
					  String name,
					  String modelBindingName,
					  Object value,
					  OptionList options,
					  DisplayFieldDescriptor descriptor)
	{
		// Builds through the descriptor constructor first, then installs the options, so the
		// superclass sees no option list during construction.
		this(parent, model, name, modelBindingName, value, descriptor);
		setOptions(options);
	}

    //--------------------------------------------------------------------------
    // SELECTABLE GROUP METHODS
    //--------------------------------------------------------------------------
	/**
     * Return true if multiple selraction is allowed
     */
    public boolean isMultiSelect() {
		// Only stores the flag. Nothing in this class limits how many values count as selected.
		return isMultiSelect;
    }

	/**
     * Sets the multiselect flag. if this flag is false, then only 1 option
     * can be choosen
     */
    public void setMultiSelect(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
    }

	/**
     * Get the total number of options for this SelectableGroup
     *
     * <p>@return <code>int</code> number of options
     */
    public int getNumOptions() {
		// Never fails on a missing list, because getOptions() creates one. A new group reports 0.
		return getOptions().size();
	}

	/**
	 * Gets the options.
	 *	
     * <p>@return the <code>OptionList</code>
     */
	public OptionList getOptions() {
		// Also covers setOptions(null): the next access installs a fresh empty list, so this never
		// returns null.
		if (options == null) {
			setOptions(new OptionList());
		}

		return options;
	}

	/**
	 * Sets the option.
	 *	
     * <p>@param option the <code>OptionList</code>
     */
	public void setOptions(OptionList value) {
		this.options = value;
	}

	/**
     *  Get string representation of the none-selected option
 	 * <p>
	 */
	public String getNoneSelectedHtmlString(boolean noneSelected) {
		// Returns an empty string when the label is null or empty, so no none-option is rendered.
		// The label is inserted without HTML escaping and no closing option tag is written. For
		// example, the label "(Pick one)" with true gives the VALUE_FOR_NONE_SELECTED option
		// marked selected, followed by "(Pick one)".
		String htmlStr = "";

		if (labelForNoneSelected != null &&
			labelForNoneSelected.length() > 0) 
		{
			htmlStr = "<option value=\"" + VALUE_FOR_NONE_SELECTED +
				  "\"" + (noneSelected ? " selected" : "") +
				  ">" + labelForNoneSelected;
		}

		return htmlStr;

	}

	/**
     * Gets the label to be used when 
     * (a) it's not to be used or (b) no options have been selected
     */
	public String getLabelForNoneSelected() {
		return labelForNoneSelected;
	}

	/**
     * Sets the label to be used when 
     * (a) it's not to be used or (b) no options have been selected
     */
	public void setLabelForNoneSelected(String labelForNoneSelected) {
		// Null is stored as an empty string, so this setter never leaves the label null. Both null
		// and empty suppress the none-option.
		if (labelForNoneSelected != null) {
		    this.labelForNoneSelected = labelForNoneSelected;
		}
		else {
            this.labelForNoneSelected = "";
		}
	}

	public boolean isSelected(String value) {
        // Re-reads getValues() on every call and compares by toString. Null entries are skipped,
        // and a null argument never matches.
        Object[] values = getValues();
		for(int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].toString().equals(value)) {
				return true;
			}
		}
	
        // none found 
        return false;
	}

	public boolean isSelected(Option option) {
        // Matches on the option's value, never its label.
        return isSelected(option.getValue());
	}

    //--------------------------------------------------------------------------
    // DATA MEMBERS
    //--------------------------------------------------------------------------

    // These options. Lazy creation.
    private OptionList options = null;

	// Allow multiple seleciotns if this flag is true
	private boolean isMultiSelect = false;

	// Default for when no values are selected
	private String labelForNoneSelected = "";
}
