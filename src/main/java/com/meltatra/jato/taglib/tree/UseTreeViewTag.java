package com.meltatra.jato.taglib.tree;

import com.meltatra.jato.view.TreeView;

import javax.servlet.jsp.JspException;

/**
 * The tree view use tag: encloses the handle tags of a tree and gives them
 * the tree view, the child of the page's view bean named by the
 * <code>name</code> attribute.
 */
public class UseTreeViewTag extends TreeTagBase {

	/**
	 * The tree view of the current rendering
	 */
	private TreeView treeView = null;

	/**
	 * Reset all properties to their default values.
	 */
	public void reset() {
		super.reset();
		treeView = null;
	}

	/**
	 * Looks up the tree view and evaluates the body.
	 */
	public int doStartTag() throws JspException {
		// Clears the tree view of an earlier use, since a tag handler may be used again.
		reset();
		// A child that is not a TreeView throws ClassCastException.
		treeView = (TreeView) getParentViewBean().getChild( getName() );
		// The body is evaluated so the handle tags inside it can find this tag and its tree view.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Gets the tree view of the current rendering.
	 */
	public TreeView getTreeView() {
		return treeView;
	}

	/**
	 * Getter for <code>name</code>, the name of the tree view child.
	 */
	public String getName() {
		return (String) getValue( "name" );
	}

	/**
	 * Setter for <code>name</code>, the name of the tree view child.
	 */
	public void setName( String value ) {
		setValue( "name", value );
	}
}
