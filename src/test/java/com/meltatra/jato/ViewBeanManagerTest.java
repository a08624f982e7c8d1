/*
 * Checks how ViewBeanManager finds view beans: by local name in the package it is given, or by
 * class. It checks that the manager uses a constructor taking the request context or a no-argument
 * one. It also checks the errors for unknown or unsuitable classes.
 */
package com.meltatra.jato;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ViewBeanManagerTest {

    public static class PlainViewBean extends ViewBeanBase {
        public PlainViewBean() {
            super("Plain");
        }

        protected View createChild(String name) {
            return null;
        }
    }

    private final RequestContextImpl context = new RequestContextImpl("app", null,
        new MockHttpServletRequest(), new MockHttpServletResponse());
    /**
     * Local names resolve in this package, so "Sample" means SampleViewBean.
     */
    private final ViewBeanManager manager = new ViewBeanManager(context, "com.meltatra.jato");

    @Test
    public void localNameAndConstructors() throws Exception {
        SampleViewBean sample = (SampleViewBean)manager.getLocalViewBean("Sample");
        assertSame(context, sample.constructedWith);
        // A lookup by class returns the instance already created through the local name.
        assertSame(sample, manager.getViewBean(SampleViewBean.class));

        PlainViewBean plain = (PlainViewBean)manager.getViewBean(PlainViewBean.class);
        // A bean with only a no-argument constructor still gets the context set on it.
        assertSame(context, plain.getRequestContext());

        context.notifyRequestCompletionListeners();
        // The manager registered the bean as a completion listener, since the bean never registers
        // itself.
        assertTrue(sample.completed);
    }

    @Test
    public void unknownOrWrongClasses() throws Exception {
        try {
            manager.getLocalViewBean("Nowhere");
            fail();
        } catch (ClassNotFoundException expected) {
        }
        try {
            // A class that is not a view bean is rejected with IllegalArgumentException.
            manager.getViewBean("java.lang.String");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
