/*
 * Covers four parts of RequestContextImpl and RequestManager: completion listeners, the request
 * phase, the message buffer, and the thread-bound lookup in RequestManager. Each test gets a new
 * context built on mock request and response objects.
 */
package com.meltatra.jato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class RequestContextTest {

    private final MockHttpServletRequest request = new MockHttpServletRequest();
    private final MockHttpServletResponse response = new MockHttpServletResponse();
    private final RequestContextImpl context = new RequestContextImpl("app", null, request, response);

    /**
     * Counts calls to the listener below, so a duplicate registration would show as a count above
     * one.
     */
    private int notified;

    private final RequestCompletionListener listener = new RequestCompletionListener() {
        public void requestComplete() {
            notified++;
        }
    };

    @Test
    public void listenersAreNotifiedOnce() {
        context.addRequestCompletionListener(listener);
        // Adding the same listener twice, and adding null, still yields one call.
        context.addRequestCompletionListener(listener);
        context.addRequestCompletionListener(null);
        context.notifyRequestCompletionListeners();
        assertEquals(1, notified);
        context.removeRequestCompletionListener(listener);
        // Once removed, the listener misses later notifications.
        context.notifyRequestCompletionListeners();
        assertEquals(1, notified);
    }

    @Test
    public void phase() {
        assertEquals(RequestContext.SUBMIT_PHASE, context.getRequestPhase());
        // The mark is kept outside the context object, since a second context on the same request
        // and response also reports DISPLAY_PHASE.
        RequestContextImpl.markResponseStarted(context);
        assertEquals(RequestContext.DISPLAY_PHASE, context.getRequestPhase());
        assertEquals(RequestContext.DISPLAY_PHASE,
            new RequestContextImpl("app", null, request, response).getRequestPhase());
    }

    @Test
    public void messages() {
        assertFalse(context.hasMessages());
        assertEquals("", context.getMessageBuffer().toString());
        // Text printed through the message writer lands in the buffer that getMessageBuffer
        // returns.
        context.getMessageWriter().print("saved");
        assertTrue(context.hasMessages());
        assertEquals("saved", context.getMessageBuffer().toString());
    }

    @Test
    public void requestManagerGivesTheThreadsRequest() {
        // With no context bound to the thread, the getters return null.
        RequestManager.setRequestContext(null);
        assertNull(RequestManager.getRequest());
        assertNull(RequestManager.getSession());
        RequestManager.setRequestContext(context);
        try {
            assertSame(request, RequestManager.getRequest());
            assertSame(response, RequestManager.getResponse());
            // getSession returns the request's session, created on demand.
            assertSame(request.getSession(true), RequestManager.getSession());
        } finally {
            // Unbinding in finally stops this context leaking into later tests on the same thread.
            RequestManager.setRequestContext(null);
        }
    }
}
