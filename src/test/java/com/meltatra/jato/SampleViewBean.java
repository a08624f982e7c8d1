package com.meltatra.jato;

import com.meltatra.jato.view.CommandField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBase;
import com.meltatra.jato.view.ViewBeanBase;

/** A page for the servlet and manager tests: denies a request with "deny", its "go" command completes the request. */
public class SampleViewBean extends ViewBeanBase implements RequestCompletionListener {

    static SampleViewBean last;

    final RequestContext constructedWith;
    boolean handled;
    boolean completed;

    public SampleViewBean(RequestContext context) {
        super("Sample");
        last = this;
        constructedWith = context;
        setRequestContext(context);
        setDefaultDisplayURL("/sample.jsp");
        registerChild("go", Go.class);
    }

    protected View createChild(String name) {
        return name.equals("go") ? new Go(this, name) : null;
    }

    public void securityCheck() throws SecurityCheckException {
        if (getRequestContext().getRequest().getParameter("deny") != null)
            throw new SecurityCheckException();
    }

    public void handleGoRequest(RequestContext context) {
        handled = true;
        throw new CompleteRequestException();
    }

    public void requestComplete() {
        completed = true;
    }

    public static class Go extends ViewBase implements CommandField {
        public Go(View parent, String name) {
            super(parent, name);
        }
    }
}
