/*
 * Runs an anonymous ApplicationServletBase over Spring mock servlet objects and checks how a
 * request is dispatched: a denying security check, a command handler that completes the request, a
 * command in a tiled row, an include, and a plain display. Each test passes its request through
 * serve, which fixes the path info and clears the static page field before servicing, so the page
 * read afterward comes from that request.
 */
package com.meltatra.jato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

public class ApplicationServletBaseTest {

    private final MockHttpServletResponse response = new MockHttpServletResponse();

    private SampleViewBean serve(MockHttpServletRequest request) throws Exception {
        ApplicationServletBase servlet = new ApplicationServletBase() { };
        servlet.init(new MockServletConfig(new MockServletContext(), "app"));
        // Every request gets the same path info, so only the parameters differ between tests.
        request.setPathInfo("/Sample/more");
        // Cleared first so that a request which sets no page yields null, not a page from an
        // earlier call.
        SampleViewBean.last = null;
        servlet.service(request, response);
        // Once service returns, no request context may remain registered.
        assertNull(RequestManager.getRequestContext());
        return SampleViewBean.last;
    }

    @Test
    public void failedSecurityCheckAnswers403() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("deny", "1");
        SampleViewBean page = serve(request);
        // The denied request answers 403, and the page still records it as completed.
        assertEquals(403, response.getStatus());
        assertTrue(page.completed);
    }

    @Test
    public void commandHandlerMayCompleteTheRequest() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("Sample.go", "Go");
        SampleViewBean page = serve(request);
        assertTrue(page.handled);
        assertTrue(page.completed);
        assertEquals(200, response.getStatus());
        // A handler that completes the request leaves no forward, so the page is never displayed.
        assertNull(response.getForwardedUrl());
    }

    @Test
    public void commandInATiledRowRunsOnItsRow() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app");
        request.addParameter("Sample.rows[0].field", "first");
        request.addParameter("Sample.rows[1].field", "second");
        // Without indices this is "Sample.rows.btn"; its prefix "Sample.rows[1]" makes tile 1
        // current after mapping, so the handler reads "second".
        request.addParameter("Sample.rows[1].btn", "Go");
        SampleViewBean.Rows rows = (SampleViewBean.Rows)serve(request).getChild("rows");
        assertEquals(1, rows.handledTile);
        assertEquals("second", rows.handledField);
        assertNull(response.getForwardedUrl());

        // an index that is no number names no row: the command is not run
        request = new MockHttpServletRequest("POST", "/app");
        // "x" parses to no row, so the command is skipped and the page is forwarded to its display
        // URL.
        request.addParameter("Sample.rows[x].btn", "Go");
        rows = (SampleViewBean.Rows)serve(request).getChild("rows");
        assertEquals(-1, rows.handledTile);
        assertEquals("/sample.jsp", response.getForwardedUrl());
    }

    @Test
    public void includePutsItsHandlerInTheRequest() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("Sample.show", "Show");
        SampleViewBean page = serve(request);
        assertEquals("/shown.jsp", response.getIncludedUrl());
        assertNotNull(page.shown);
        // include stores its handler under the view bean attribute, replacing the page.
        assertSame(page.shown, request.getAttribute("jato.viewBean"));
    }

    @Test
    public void withoutCommandThePageIsDisplayed() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        SampleViewBean page = serve(request);
        assertFalse(page.handled);
        assertEquals("/sample.jsp", response.getForwardedUrl());
        assertEquals(page, request.getAttribute("jato.viewBean"));
        // With no command submitted, the page is displayed and the phase is DISPLAY_PHASE.
        assertEquals(RequestContext.DISPLAY_PHASE, page.getRequestContext().getRequestPhase());
    }
}
