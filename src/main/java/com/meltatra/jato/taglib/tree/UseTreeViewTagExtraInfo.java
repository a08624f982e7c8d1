package com.meltatra.jato.taglib.tree;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Tag extra info for the tree view use tag. No scripting variables are declared.
 */
public class UseTreeViewTagExtraInfo extends TagExtraInfo {

	/**
	 * @see javax.servlet.jsp.tagext.TagExtraInfo#getVariableInfo
	 */
	public VariableInfo[] getVariableInfo(TagData td) {
		// An empty array, so the container declares no scripting variables for this tag.
		return new VariableInfo[0];
	}
}
