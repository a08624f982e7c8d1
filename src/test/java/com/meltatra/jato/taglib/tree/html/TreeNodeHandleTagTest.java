/*
 * Tests the tag that renders an anchor toggling the current node of an enclosing tree view. setUp
 * puts the page bean into the request as the view bean and runs UseTreeViewTag for "tree". It then
 * makes that tag the parent, so the handle tag finds its tree through the parent. render makes the
 * start, body and end calls a JSP container would make and returns what was written to the
 * response.
 */
package com.meltatra.jato.taglib.tree.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.taglib.tree.UseTreeViewTag;
import com.meltatra.jato.view.TreeView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBase;
import com.meltatra.jato.view.ViewBeanBase;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class TreeNodeHandleTagTest {

    /** A tree whose current node is "n 1", expanded unless aborted. */
    public static class Tree extends ViewBase implements TreeView {
        /**
         * When set, reading the node value throws CompleteRequestException, standing in for a
         * request ended during display.
         */
        boolean abort;

        public Tree(View parent, String name) {
            super(parent, name);
        }

        public Object getTreeHandleChildValue() {
            if (abort)
                throw new CompleteRequestException();
            return "n 1";
        }

        public String getTreeHandleChildName() {
            // Parameter names derive from the qualified name, here "Page.tree.node" and
            // "Page.tree.expanded".
            return getQualifiedName() + ".node";
        }

        public String getTreeHandleStateParameterName() {
            return getQualifiedName() + ".expanded";
        }

        public boolean isNodeExpanded() {
            // Always expanded, so the link asks for expanded=false.
            return true;
        }
    }

    public static class TreeViewBean extends ViewBeanBase {
        public TreeViewBean() {
            super("Page");
            registerChild("tree", Tree.class);
        }

        protected View createChild(String name) {
            return name.equals("tree") ? new Tree(this, name) : null;
        }
    }

    private final MockServletContext servletContext = new MockServletContext();
    private final MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
    private final MockHttpServletResponse response = new MockHttpServletResponse();
    private final MockPageContext pageContext = new MockPageContext(servletContext, request, response);
    private final TreeViewBean page = new TreeViewBean();
    /**
     * The context shares the servlet context, request and response with the page context, so the
     * tag and the page see the same attributes and output.
     */
    private final RequestContextImpl context = new RequestContextImpl("app", servletContext, request, response);
    private final TreeNodeHandleTag tag = new TreeNodeHandleTag();

    @Before
    public void setUp() throws Exception {
        // The link URL starts with context path plus servlet path, "/ctx/app", followed by the
        // tree's name.
        request.setContextPath("/ctx");
        request.setServletPath("/app");
        page.setRequestContext(context);
        // Tags find the current view bean through this request attribute.
        request.setAttribute(ViewBeanBase.VIEW_BEAN_REQUEST_ATTRIBUTE_NAME, page);
        UseTreeViewTag use = new UseTreeViewTag();
        use.setPageContext(pageContext);
        use.setName("tree");
        use.doStartTag();
        tag.setPageContext(pageContext);
        tag.setParent(use);
    }

    private String render(String body) throws Exception {
        // EVAL_BODY_BUFFERED has the body captured, and the tag then uses it as the link label.
        assertEquals(TreeNodeHandleTag.EVAL_BODY_BUFFERED, tag.doStartTag());
        tag.setBodyContent(new MockBodyContent(body, response));
        assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
        return response.getContentAsString();
    }

    @Test
    public void rendersTheLinkWithTrimmedBody() throws Exception {
        page.setPageSessionAttribute("k", "v");
        tag.setTitle("Toggle");
        tag.setQueryParams("a=1&b=2");
        tag.setStyleClass("node");
        tag.setOnClick("go(\"x\")");
        // "n 1" is encoded as "n+1". queryParams are inserted after the tree parameters and before
        // the page session. onclick quotes become &quot;, and "  label \n" is trimmed to "label".
        assertEquals("<a href=\"/ctx/app/Tree?Page.tree.node=n+1&Page.tree.expanded=false&a=1&b=2"
            + "&jato.pageSession=" + page.getPageSessionAttributeString(false) + "\" title=\"Toggle\""
            + " onclick=\"go(&quot;x&quot;)\" class=\"node\">label</a>", render("  label \n"));
    }

    @Test
    public void trimFalseKeepsTheBody() throws Exception {
        tag.setTrim("false");
        // With trim off, the spaces stay. With no page session attributes set, the parameter's
        // value is empty.
        assertEquals("<a href=\"/ctx/app/Tree?Page.tree.node=n+1&Page.tree.expanded=false"
            + "&jato.pageSession=\"> label </a>", render(" label "));
    }

    @Test
    public void abortedDisplayEndsThePage() throws Exception {
        ((Tree)page.getChild("tree")).abort = true;
        // The tag catches the exception itself, skipping the body and then the rest of the page.
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        assertEquals(Tag.SKIP_PAGE, tag.doEndTag());
        // The caught exception is stored in the request under this attribute name, and nothing is
        // written.
        Object stored = request.getAttribute(ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME);
        assertEquals("", response.getContentAsString());
        page.setDefaultDisplayURL("/page.jsp");
        try {
            // forwardTo rethrows the stored exception instead of forwarding, so the request ends
            // as the display code asked.
            page.forwardTo(context);
            fail();
        } catch (CompleteRequestException expected) {
            assertSame(stored, expected);
        }
    }
}
