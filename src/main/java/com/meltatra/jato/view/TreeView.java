package com.meltatra.jato.view;

/**
 * TreeView is a view of a tree whose nodes have handles that expand and
 * collapse them. The handle tags render the current node.
 */
public interface TreeView {
    /**
     * Gets the value that identifies the current node in a handle link.
     *
     * @return  the node value
     */
    public Object getTreeHandleChildValue();

    /**
     * Gets the request parameter name that carries the node value.
     *
     * @return  the parameter name
     */
    public String getTreeHandleChildName();

    /**
     * Gets the request parameter name that carries the expanded state
     * a handle link sets.
     *
     * @return  the parameter name
     */
    public String getTreeHandleStateParameterName();

    /**
     * Gets whether the current node is expanded.
     *
     * @return  true if expanded
     */
    public boolean isNodeExpanded();
}
