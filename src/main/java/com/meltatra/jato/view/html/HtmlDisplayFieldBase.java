/*
 * Adds HTML behaviour shared by display fields on top of DisplayFieldImpl; each constructor hands
 * its arguments unchanged to the matching superclass constructor. Beyond that it derives a
 * query-by-example control name from the qualified name, holds an extra HTML string, and offers a
 * URL-encoded form of the field's string value, which CheckBox and SelectableGroupImpl inherit.
 */
package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;

import java.net.URLEncoder;

/**
 * The default implementation for HtmlDisplayField
 */
public class HtmlDisplayFieldBase
    extends DisplayFieldImpl
    implements HtmlDisplayField
{
	//--------------------------------------------------------------------------
    // CONSTRUCTORS
    //--------------------------------------------------------------------------
    public HtmlDisplayFieldBase(ContainerView parent,
				  String        name,
				  Object        value)
    {
	super(parent, name, value);
    }

    public HtmlDisplayFieldBase(ContainerView parent,
				  String        name,
				  String        boundName,
				  Object        value)
    {
	super(parent, name, boundName, value);
    }

    public HtmlDisplayFieldBase(View  parent,
				  Model model,
				  String name,
				  Object value)
    {
	super(parent, model, name, value);
    }

	 public HtmlDisplayFieldBase(View  parent,
					 Model model,
					 String name,
					 String boundName,
					 Object value)
    {
	super(parent, model, name, boundName, value);
    }

	 public HtmlDisplayFieldBase(View  parent,
					 Model model,
					 String name,
					 String boundName,
					 Object value,
					 DisplayFieldDescriptor descriptor)
    {
	super(parent, model, name, boundName, value, descriptor);
    }

	 //--------------------------------------------------------------------------
    // HTML DISPLAY FIELD METHODS
    //--------------------------------------------------------------------------
    /**
     *  Get QBE Control field name. Subclass can override this method
     *  if for some reason it oesnt follow the normal pattern
     */
    public String getQBEControlQualifiedName() {
        // Appends a fixed suffix, so a qualified name of "page.field" yields "page.field.control".
        return getQualifiedName() + "." + "control";
    }
    
    public String getExtraHtml() {
        // Returns null until setExtraHtml has been called, since the field has no initializer.
        return extraHTML;
    }
    
    public void setExtraHtml(String value) {
        extraHTML = value;
    }


    /**
     * URL encode the value of this field. 
     */
    public String urlEncodedValue() {

        // The one-argument encode uses the platform default character encoding; for example "a
        // b&c" becomes "a+b%26c".
        return URLEncoder.encode(stringValue());
    }
    
    /**
     * Container for user's JavaScript statement(s)
     */
    private String extraHTML;
}
