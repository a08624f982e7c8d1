package com.meltatra.jato.taglib.tree.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.tree.TreeTagBase;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.TreeView;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

/**
  * The <code>TreeNodeHandleTag</code> class renders a tree node handle
  * as an HTML link that toggles the expanded state of the node.
  * <p>
  *
  * <b>Notes:</b>
  * <ul>
  *	  <li>
  * 	<code>doStartTag()</code> renders the opening link.
  *
  *	<li>
  *   <code>doInitBody()</code> does nothing.
  *
  *	<li>
  * 	<code>doAfterBody()</code>
  * 	does nothing and returns <code>SKIP_BODY</code>.
  *
  *	<li>
  * 	<code>doEndTag()</code>
  * handles writing of the tag body and the closing html.
  * </ul>
 */
public class TreeNodeHandleTag extends	TreeTagBase
	implements BodyTag {

	/**
	 * Body content of this tag
	 */
	private BodyContent bodyContent = null;

	/**
	 * Buffer holding the rendered link
	 */
	private NonSyncStringBuffer buffer = null;

	/**
	 * Exception thrown due to command invocation or event handling.
	 */
	private CompleteRequestException abortedException;

	/**
	 * Reset all properties to their default values.
	 */
	public void reset() {
		super.reset();
		bodyContent = null;
		buffer = null;
        abortedException = null;
	}

	/**
	 * Initialization for use or reuse of this tag instance.
	 *
	 * @see Tag#doStartTag
	 */
	public int doStartTag() throws JspException {
		// Clears state left from an earlier use of this instance, so a stale buffer or saved
		// exception never carries into this rendering.
		reset();

		try {
		// Find the ViewBean tag instance that represents the enclosing JSP
		// page
		ViewBean viewBean = getParentViewBean();
		TreeView	tree = getParentTreeView();

		Object child = tree.getTreeHandleChildValue();

		// A null handle value becomes an empty string, so the toString() and URL encoding below
		// always have a value to work on.
		if ( child == null ) child = "";

		// add the opening <a> link
		buffer = new NonSyncStringBuffer( "<a href=\"" );
		buffer.append(  ((HttpServletResponse) pageContext.getResponse()).encodeURL( viewBean.getModuleURL() +
										 "/" +
  									     viewBean.getRequestInvocationName()	) );

		buffer.append( "?" ).append( tree.getTreeHandleChildName() ).append( "=" ).append(URLEncoder.encode(child.toString()));
		// The state parameter carries the opposite of the current expansion, so following the link
		// toggles the node: an expanded node links with "false".
		buffer.append( "&" ).append( tree.getTreeHandleStateParameterName() ).append( "=" )
			  .append( new Boolean( ! tree.isNodeExpanded() ) );

		appendQueryParams( buffer );
		// The page session pair always comes last, after any extra query params, and its trailing
		// quote closes the href attribute.
		buffer.append( "&" ).append( ViewBean.PAGE_SESSION_ATTRIBUTE_NVP_NAME ).append( "=" ).append( viewBean.getPageSessionAttributeString( false ) ).append( "\"" );

		//  add title, if specified
		if ( getTitle() != null )
			buffer.append( " title=\"" ).append( getTitle() ).append( "\"" );

		//  add common, script, and style attributes
		appendCommonHtmlAttributes( buffer );
		appendJavaScriptAttributes( buffer );
		appendStyleAttributes( buffer );

		//  any extra HTML passed to this tag
		if ( getExtraHtml() != null )
			buffer.append( " " ).append( getExtraHtml() );

		//  start the body
		buffer.append( ">" );

		// Buffered evaluation makes the container capture the body in bodyContent, so doEndTag can
		// trim it and place it inside the link.
		return EVAL_BODY_BUFFERED;
		} catch (CompleteRequestException ex) {
			// Kept rather than thrown so that doEndTag rethrows it and marks the request completed
			// there; the body is skipped meanwhile.
			abortedException = ex;
			return SKIP_BODY;
		}
	}

	/**
	 * Does nothing.
	 *
	 * @see BodyTag#doInitBody
	 */
	public void doInitBody() throws JspException {
	}

	/**
	 * Does nothing; the body is not evaluated again.
	 *
	 * @see BodyTag#doAfterBody
	 */
	public int doAfterBody() throws JspException {
		 return SKIP_BODY;
	}

	/**
	 * Render the body content and close the link.
	 *
	 * @see Tag#doEndTag
	 */
	public int doEndTag() throws JspException {
		try {
		// Must come before any use of buffer, which is null when doStartTag aborted; the catch
		// below then skips the rest of the page.
		if ( abortedException != null ) throw abortedException;
		BodyContent bc = getBodyContent();

	    // extract body content, trimming it unless trim is false
		if ( bc != null ) {

			// The body stays untrimmed only when trim is set and not true; an unset trim means the
			// body is trimmed.
			if (getTrim() != null && !isTrue( getTrim()) ){
				buffer.append( bc.getString() );
			} else {
 				buffer.append( bc.getString().trim() );
			}
		}


		// add the closing link
		buffer.append( "</a>" );

		// flush the tag
 		writeOutput( buffer.toString() );


			return EVAL_PAGE;

		} catch (CompleteRequestException ex) {
			// The request processing caused this ViewBean to
			// dispatch to another page, or just send back a redirect.
			// No more JSP content should be displayed for the current page.
			getRequestContext().getRequest().setAttribute(ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, ex);
			// Stops evaluation of the remaining JSP, because the response was already completed by
			// the dispatch or redirect.
			return SKIP_PAGE;
		}
	}


	//*************************************************************************
	//  BODY CONTENT METHODS
	//*************************************************************************

	/**
	* Getter for property bodyContent.
	* @return Value of property bodyContent.
	*/
	public BodyContent getBodyContent() {
		return this.bodyContent;
	}

	/**
	* Setter for property bodyContent.
	* @param value New value of property bodyContent.
	*/
	public void setBodyContent(BodyContent value) {
		this.bodyContent = value;
	}

	/**
	 * Appends queryParams verbatim after an "&", with no encoding; a null or empty value adds
	 * nothing.
	 */
	protected void appendQueryParams( NonSyncStringBuffer buffer ) throws JspException {

		String nvPairs = this.getQueryParams();

		if (nvPairs != null && nvPairs.length()>0) {

		    buffer.append( "&" );
		    buffer.append( nvPairs );

		}
	}


	//*************************************************************************
	//  PROPERTY METHODS
	//*************************************************************************

	/**
	 * Getter for <code>title</code> tag property.
	 *
	 * @return Value of <code>title</code> property.
	 */
	public String getTitle() {
		return (String) getValue( "title" );
	}

	/**
	 * Setter for <code>title</code> tag property.
	 *
	 * @param value New title of the link.
	 */
	public void setTitle( String value ) {
		setValue( "title", value );
	}

    //getter/setters


    /**
     * Getter for property queryParams.
     *
     * @return Value of property queryParams.
     */
    public String getQueryParams() {
        return (String)getValue( "queryParams" );
    }


    /**
     * Setter for property queryParams.
     *
     * @param value New value of property queryParams.
     */
    public void setQueryParams( String value ) {
        setValue( "queryParams", value );
    }


	/**
	 * Getter for <code>trim</code> tag property.
	 * @return Value of <code>trim</code> property.
	 */
	public String getTrim() {
		return (String) getValue( "trim" );
	}

	/**
	 * Setter for <code>trim</code> tag property.
	 * @param value New value of <code>trim</code> property.
	 */
	public void setTrim(String value) {
		setValue( "trim", value );
	}


}
