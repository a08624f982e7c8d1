/*
 * Provides a view bean that the servlet and manager tests drive. It records what happened to it in
 * package-visible fields and in the static last reference, so tests can inspect a bean the
 * framework created. The constructor registers three children. createChild builds a Rows for
 * "rows" and a Go command for any other name. The handlers follow the handle<Name>Request pattern
 * for the command children.
 */
package com.meltatra.jato;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.CommandField;
import com.meltatra.jato.view.TiledViewBaseTest;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBase;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * A page for the servlet and manager tests: denies a request with "deny", its "go" command
 * completes the request, "show" includes another view bean, and each row of "rows" has a "btn".
 */
public class SampleViewBean extends ViewBeanBase implements RequestCompletionListener {

    /**
     * Holds the most recently constructed instance, overwritten by each construction.
     */
    static SampleViewBean last;

    /**
     * The context passed to the constructor, kept so tests can check which context the manager
     * supplied.
     */
    final RequestContext constructedWith;
    boolean handled;
    boolean completed;
    ViewBean shown;

    public SampleViewBean(RequestContext context) {
        super("Sample");
        last = this;
        constructedWith = context;
        setRequestContext(context);
        setDefaultDisplayURL("/sample.jsp");
        registerChild("go", Go.class);
        registerChild("show", Go.class);
        registerChild("rows", Rows.class);
    }

    protected View createChild(String name) {
        // Any name other than "rows" gets a Go, even a name that was never registered.
        return name.equals("rows") ? new Rows(this, name) : new Go(this, name);
    }

    public void securityCheck() throws SecurityCheckException {
        if (getRequestContext().getRequest().getParameter("deny") != null)
            throw new SecurityCheckException();
    }

    public void handleGoRequest(RequestContext context) {
        handled = true;
        // handled is set before the throw, because CompleteRequestException ends request
        // processing.
        throw new CompleteRequestException();
    }

    public void handleShowRequest(RequestContext context) throws NavigationException {
        shown = new ViewBeanBase("Shown") {
            protected View createChild(String name) {
                return null;
            }
        };
        // Includes "/shown.jsp" for the anonymous bean; shown keeps that bean for assertions.
        include("/shown.jsp", shown, context);
    }

    public void requestComplete() {
        // Set when the context notifies its completion listeners, provided this bean was
        // registered as one.
        completed = true;
    }

    /** Rows of a "field", each with a "btn" command whose handler reads its row. */
    public static class Rows extends TiledViewBaseTest.Rows {
        /**
         * Stays -1 until a button is handled, then holds the tile index that was current.
         */
        int handledTile = -1;
        Object handledField;

        public Rows(View parent, String name) {
            super(parent, name);
            registerChild("btn", Go.class);
        }

        protected View createChild(String name) {
            return name.equals("btn") ? new Go(this, name) : super.createChild(name);
        }

        public void handleBtnRequest(RequestContext context) throws ModelControlException {
            handledTile = getTileIndex();
            // Reads "field" as it stands at the current tile.
            handledField = getDisplayFieldValue("field");
        }
    }

    /**
     * A minimal child with no behaviour of its own; implementing CommandField marks it as a
     * command.
     */
    public static class Go extends ViewBase implements CommandField {
        public Go(View parent, String name) {
            super(parent, name);
        }
    }
}
