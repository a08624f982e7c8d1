package com.meltatra.jato.taglib.tree;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.TreeView;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class of the tree tags. Tag attributes are kept with
 * <code>setValue()</code>, so <code>reset()</code> leaves them in place.
 */
public class TreeTagBase extends TagSupport {

	/**
	 * Common HTML attributes: tag attribute and HTML attribute names.
	 */
	private static final String[][] COMMON_HTML_ATTRIBUTES = {
		{ "tabIndex", "tabindex" }, { "accessKey", "accesskey" } };

	/**
	 * JavaScript event attributes: tag attribute and HTML attribute names.
	 */
	private static final String[][] JAVASCRIPT_ATTRIBUTES = {
		{ "onClick", "onclick" }, { "onMouseOver", "onmouseover" },
		{ "onMouseOut", "onmouseout" } };

	/**
	 * Style attributes: tag attribute and HTML attribute names.
	 */
	private static final String[][] STYLE_ATTRIBUTES = {
		{ "style", "style" }, { "styleClass", "class" } };

	/**
	 * Reset the state of a rendering; the tag attributes are kept.
	 */
	public void reset() {
	}

	/**
	 * Gets the view bean of the page, which its forward put in the request.
	 */
	public ViewBean getParentViewBean() throws JspException {
		// Null means the page was not reached through a view bean's forward, such as a JSP
		// requested directly.
		ViewBean result = (ViewBean) pageContext.getRequest().getAttribute(
			ViewBeanBase.VIEW_BEAN_REQUEST_ATTRIBUTE_NAME );
		if ( result == null )
			throw new JspException( "No view bean in the request" );
		return result;
	}

	/**
	 * Gets the tree view of the enclosing useTreeView tag.
	 */
	public TreeView getParentTreeView() throws JspException {
		// Searches the enclosing tag handlers, not only the direct parent, so the tag may be
		// nested deeper inside useTreeView.
		UseTreeViewTag tag = (UseTreeViewTag) findAncestorWithClass( this, UseTreeViewTag.class );
		if ( tag == null )
			throw new JspException( "Tag must be inside a useTreeView tag" );
		// Child tags run inside the body, after doStartTag() has set the tree view.
		return tag.getTreeView();
	}

	/**
	 * Gets the request context of the page's view bean.
	 */
	public RequestContext getRequestContext() throws JspException {
		// Throws JspException, like getParentViewBean(), when the request holds no view bean.
		return getParentViewBean().getRequestContext();
	}

	/**
	 * Returns true if the value is "true", in any case.
	 */
	public boolean isTrue( String value ) {
		// Null and any text other than "true" give false.
		return Boolean.valueOf( value ).booleanValue();
	}

	/**
	 * Writes the text to the page.
	 */
	public void writeOutput( String output ) throws JspException {
		try {
			// JspWriter prints null as the text "null".
			pageContext.getOut().print( output );
		} catch ( IOException ex ) {
			// Tag methods may only throw JspException, so the I/O error travels as its cause.
			throw new JspException( ex );
		}
	}

	/**
	 * Appends the common HTML attributes that were set on the tag.
	 */
	protected void appendCommonHtmlAttributes( NonSyncStringBuffer buffer ) {
		appendAttributes( buffer, COMMON_HTML_ATTRIBUTES );
	}

	/**
	 * Appends the JavaScript event attributes that were set on the tag.
	 */
	protected void appendJavaScriptAttributes( NonSyncStringBuffer buffer ) {
		appendAttributes( buffer, JAVASCRIPT_ATTRIBUTES );
	}

	/**
	 * Appends the style attributes that were set on the tag.
	 */
	protected void appendStyleAttributes( NonSyncStringBuffer buffer ) {
		appendAttributes( buffer, STYLE_ATTRIBUTES );
	}

	/**
	 * Appends each attribute of the group that was set, with its quotes escaped.
	 */
	private void appendAttributes( NonSyncStringBuffer buffer, String[][] names ) {
		// In each pair, [0] is the key given to setValue() and [1] the HTML name written. The
		// array order fixes the attribute order in the output.
		for ( int i = 0; i < names.length; i++ ) {
			Object value = getValue( names[i][0] );
			// An attribute that was never set is left out. One set to the empty string is still
			// written, as name="". For example, styleClass "big" adds ` class="big"`.
			if ( value != null )
				buffer.append( " " ).append( names[i][1] ).append( "=\"" )
					  .append( HtmlUtil.escapeQuotes( value.toString() ) ).append( "\"" );
		}
	}

	//*************************************************************************
	//  PROPERTY METHODS
	//*************************************************************************

	/**
	 * Getter for <code>extraHtml</code>, HTML added to the rendered tag as it is.
	 */
	public String getExtraHtml() {
		// Not escaped here, unlike the grouped attributes.
		return (String) getValue( "extraHtml" );
	}

	/**
	 * Setter for <code>extraHtml</code>, HTML added to the rendered tag as it is.
	 */
	public void setExtraHtml( String value ) {
		setValue( "extraHtml", value );
	}

	/**
	 * Setter for <code>tabIndex</code>, rendered as <code>tabindex</code>.
	 */
	public void setTabIndex( String value ) {
		// Each setter's key must equal the [0] entry of its group's pair, or the value is stored
		// but never rendered.
		setValue( "tabIndex", value );
	}

	/**
	 * Setter for <code>accessKey</code>, rendered as <code>accesskey</code>.
	 */
	public void setAccessKey( String value ) {
		setValue( "accessKey", value );
	}

	/**
	 * Setter for <code>onClick</code>, rendered as <code>onclick</code>.
	 */
	public void setOnClick( String value ) {
		setValue( "onClick", value );
	}

	/**
	 * Setter for <code>onMouseOver</code>, rendered as <code>onmouseover</code>.
	 */
	public void setOnMouseOver( String value ) {
		setValue( "onMouseOver", value );
	}

	/**
	 * Setter for <code>onMouseOut</code>, rendered as <code>onmouseout</code>.
	 */
	public void setOnMouseOut( String value ) {
		setValue( "onMouseOut", value );
	}

	/**
	 * Setter for <code>style</code>.
	 */
	public void setStyle( String value ) {
		setValue( "style", value );
	}

	/**
	 * Setter for <code>styleClass</code>, rendered as <code>class</code>.
	 */
	public void setStyleClass( String value ) {
		setValue( "styleClass", value );
	}
}
