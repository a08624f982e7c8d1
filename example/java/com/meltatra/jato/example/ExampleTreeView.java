package com.meltatra.jato.example;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.TreeView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;

import javax.servlet.http.HttpServletRequest;

/**
 * The example's tree: a few fixed nodes, each expanded or collapsed by its
 * handle link. The expanded state is kept in a model that the ModelManager
 * stores in the session; the page session counts the toggles.
 */
public class ExampleTreeView extends ContainerViewBase implements TreeView, RequestParticipant {

    /**
     * The nodes of the tree
     */
    public static final String[] NODES = { "Animals", "Plants", "Minerals" };

    /**
     * Index of the current node
     */
    private int node;

    /**
     * Expanded state of each node, by node name
     */
    private Model state;

    /**
     * Creates the tree view.
     */
    public ExampleTreeView(View parent, String name) {
        super(parent, name);
    }

    /**
     * The tree has no children.
     */
    protected View createChild(String name) {
        return null;
    }

    /**
     * Gets the session's tree state and applies the handle link's parameters.
     */
    public void setRequestContext(RequestContext context) {
        // The same model name is asked for on every request, so the expanded state set by earlier
        // toggles is found again.
        state = context.getModelManager().getModel(DefaultModel.class, "exampleTreeState", true, true);
        HttpServletRequest request = context.getRequest();
        // Only a handle link carries this parameter; any other request leaves the state and the
        // toggle count unchanged.
        String toggled = request.getParameter(getTreeHandleChildName());
        if (toggled != null) {
            // Boolean.valueOf gives true only for "true" in any case, so a missing or other value
            // collapses the node.
            state.setValue(toggled, Boolean.valueOf(request.getParameter(getTreeHandleStateParameterName())));
            ViewBean page = getParentViewBean();
            // The page session has no count before the first toggle, so null starts the count at
            // 1.
            Integer toggles = (Integer)page.getPageSessionAttribute("toggles");
            page.setPageSessionAttribute("toggles", new Integer(toggles == null ? 1 : toggles.intValue() + 1));
        }
    }

    /**
     * Gets the number of nodes.
     */
    public int getNumNodes() {
        return NODES.length;
    }

    /**
     * Makes the node at the index the current node.
     */
    public void setNodeIndex(int value) {
        node = value;
    }

    /**
     * Gets the name of the current node.
     */
    public Object getTreeHandleChildValue() {
        // The index must lie in 0 to NODES.length - 1; setNodeIndex does not check it, and any
        // other index throws ArrayIndexOutOfBoundsException.
        return NODES[node];
    }

    /**
     * Gets the parameter that names the toggled node.
     */
    public String getTreeHandleChildName() {
        return getQualifiedName() + ".node";
    }

    /**
     * Gets the parameter that carries the new expanded state.
     */
    public String getTreeHandleStateParameterName() {
        return getQualifiedName() + ".expanded";
    }

    /**
     * Gets whether the current node is expanded.
     */
    public boolean isNodeExpanded() {
        // A node that was never toggled has no value, and null reads as collapsed.
        return Boolean.TRUE.equals(state.getValue(NODES[node]));
    }
}
