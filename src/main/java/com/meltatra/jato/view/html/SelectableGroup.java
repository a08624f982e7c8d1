package com.meltatra.jato.view.html;

/**
 * <PRE>
 * SelectableGroup is an Interface that represents a group of optional values.
 * e.g.  menu, check box, radio button
 * 
 * Comment about the value of the options
 *  - There is a notion of "values" that is seperate from "option labels"
 *  - When set(),get() the labels are NOT used
 *    The labels are only used to display the options via the html
 *    which is generated
 *
 * Methods which apply to setting the value are very similar to those
 * found in DisplayField
 * 
 *  There are the following set*() methods:
 *    setValue(Object)          - sets value and updates model
 *    setValue(Object, boolean) - if the boolean param is true, then update Model
 *    setItem(Model, Object)    - mimimally change the given model
 *
 *  And the following get*() methods:
 *    getValue() returns the value from the model (if bound) otherwise
        it value is from the value set via setValue(). 
        
        It returns a SINGLE value (well an Object at least). If this SelectableGroup has
        more than one option selected or multiSelect is false
        then it will use the values in it's option 
 *    getValue(Model) 
 *    getValues()       - returns an array of values updating from the Model
 *                        if the SelectableGroup is bound. Otherwise it 
 *                        updates the options from it's internaly set Object
 *    getValues(Model)  - same as getValues from the specified model
 * 
 * <p>Events, Validation and conversion and other display field methods
 *    all work the same way as in DisplayField
 * </p>
 *  
 * <p>Rationale:
 * The value of ths SelectableGroup is basically its current values.
 * This is always either set by the setValues() method or by the Model 
 * which it's set (if it's bound)
 * If the SelectableGroup is bound then the current values are obtained from the Model.
 * Only when a user explictly calls the setValues() method does the 
 * SelectableGroup save it value and use that value as the underline value.
 * If the SelectableGroup is NOT bound then the callee has to call setValues() so that
 * the options get updated. Similarly when a callee calls getValues() it will always get
 * the underline values from the Model (if bound) and then update the options
 * from these values.
 * </p>
 * <p>Note about the VALUE_FOR_NONE_SELECTED.
 *  This is a static (basically CONST) value which if used as a value in the
 *  SelectableGroup indicates that none of the options has been selected.
 *  e.g. Given values [] = { luser51, luser52, luser53 },
 *  Assume noneSelected = true, and labelFornoneSelected = "(Pick a luser)"
 *  Then the html for the menu would be
 *<blockquote><pre><code>
 *  "<select name=myList>
 *   <option value="luser51">luser51
 *   <option value="luser52">luser52
 *   <option value="luser53">luser53
 *   </select>
 * </code></pre></blockquote>
 * Now if say luser52 was selected then
 * <blockquote><pre><code>
 *  "<select name=myList>
 *   <option value="luser51">luser51
 *   <option value="luser52" selected>luser52
 *   <option value="luser53">luser53
 *   </select>
 * </code></pre></blockquote>
 * And if luser54 was selected (i.e. none) then 
 * <blockquote><pre><code>
 *  "<select name=myList>
 *   <option value="VALUE_FOR_NONE_SELECTED" selected>(Pick a luser)
 *   <option value="luser51">luser51
 *   <option value="luser52">luser52
 *   <option value="luser53">luser53
 * </select>
 * </code></pre></blockquote>
 * Now if say luser51 was selected when it was set the value 
 * that was actually stored was either:
 *    "unknown-lusers" <-- CLearcase
 *    a LUser Object   <-- CVS
 *  However the value presented to the user for set/get 
 *  would always be "luser51"
 * This is premised on the assuming that the derived SelectableGroup
 *  is a subclass of LabelValue{Field|List} whose values are 
 *  coercable to strings. Thus the frame is fairly closed in with respect 
 *  to the positon that we cant support the above but with say
 *  LUserField we could
 *</PRE>
 */
public interface SelectableGroup
    extends HtmlDisplayField
{
    /** 
     * Constant which is used as the "value" used in a "noneSelected" html option
     * when the SelectableGroup is rendered
     * Any any time this value is set for the SelectableGroup it is interpreted as
     * no options are slected.
     */
    static final String VALUE_FOR_NONE_SELECTED = "";

    //--------------------------------------------------------------------------
    // SELECTABLE GROUP METHODS
    //--------------------------------------------------------------------------
	/**
     * Return true if multiple selraction is allowed
     */
    public boolean isMultiSelect();

	/**
     * Sets the multiselect flag. if this flag is false, then only 1 option
     * can be choosen
     */
    public void setMultiSelect(boolean isMultiSelect);

    /**
	 * Gets the options.
	 *	
     * <p>@return the <code>OptionList</code>
     */
	public OptionList getOptions();

	/**
	 * Sets the option.
	 *	
     * <p>@param option the <code>OptionList</code>
     */
	public void setOptions(OptionList options);

    /**
     * Get the total number of options for this SelectableGroup
     *
     * <p>@return <code>int</code> number of options
     */
    public int getNumOptions();
    
	/**
     * Get the Html string of "None" option depending on
     * the value of the <code>_NONE_SELECTED_</code> flag.
     * <p>
     * @param isSelected if <code>true</code>
     *   then generate the html string with the selected
     */
    public String getNoneSelectedHtmlString(boolean isSelected);

	/**
     * Gets the label to be used as description for none of the options "selected"
     */
    public String getLabelForNoneSelected();

	/**
     * Sets the label to be used as description for none of the options "selected"
     */
    public void setLabelForNoneSelected(String labelForNoneSelected);
    
    /**
     * Returns true if the option in the option list whose <code>getValue().toString()</code>
     * parameter is contained in the 'values' array of this object
     *
     */
	public boolean isSelected(Option option);

    /**
     * Returns true if the given value is contained, by its
     * <code>toString()</code> form, in the 'values' array of this object
     *
     * <p>@param value the option value
     */
	public boolean isSelected(String value);
}
