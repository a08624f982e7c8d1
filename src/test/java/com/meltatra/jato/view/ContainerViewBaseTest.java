/*
 * Exercises ContainerViewBase. It checks lazy creation and caching of registered children, and
 * path lookups across nested containers, tiled views and the enclosing view bean. It also checks
 * display handlers found by method name, mapping of request parameters into display fields, and
 * typed value getters. Page and Inner are the fixtures, and Page counts its createChild calls so
 * that caching can be checked.
 */
package com.meltatra.jato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ValidationException;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.html.CheckBox;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ContainerViewBaseTest {

    /** A page with a text field, a check box, a nested container and a tiled view. */
    public static class Page extends ContainerViewBase {
        /**
         * Counts createChild calls, showing that each child is built once.
         */
        int created;

        public Page(View parent, String name) {
            super(parent, name);
            // registerChild only declares a name and type; the instance comes from createChild on
            // the first getChild.
            registerChild("text", DisplayFieldImpl.class);
            registerChild("agree", CheckBox.class);
            registerChild("inner", Inner.class);
            registerChild("rows", TiledViewBaseTest.Rows.class);
        }

        protected View createChild(String name) {
            created++;
            if (name.equals("text"))
                return new DisplayFieldImpl(this, name, null);
            if (name.equals("agree"))
                return new CheckBox(this, name, "Y", "N", false);
            if (name.equals("inner"))
                return new Inner(this, name);
            if (name.equals("rows"))
                return new TiledViewBaseTest.Rows(this, name);
            // getChild rejects names that were never registered with IllegalArgumentException.
            return null;
        }

        /**
         * Found by name for child "text"; its false becomes beginChildDisplay's result for that
         * child.
         */
        public boolean beginTextDisplay(ChildDisplayEvent event) {
            return false;
        }

        public String endTextDisplay(ChildContentDisplayEvent event) {
            // Its return replaces the child's content, so "abc" becomes "[abc]".
            return "[" + event.getContent() + "]";
        }

        // wrong return type: not a begin handler
        public String beginAgreeDisplay(ChildDisplayEvent event) {
            return "taken";
        }
    }

    /** A nested container with one field. */
    public static class Inner extends ContainerViewBase {
        public Inner(View parent, String name) {
            super(parent, name);
            registerChild("field", DisplayFieldImpl.class);
        }

        protected View createChild(String name) {
            // The field starts out holding "initial".
            return name.equals("field") ? new DisplayFieldImpl(this, name, "initial") : null;
        }
    }

    @Test
    public void childrenAreCreatedOnceAndCached() {
        Page page = new Page(null, "Page");
        View text = page.getChild("text");
        assertSame(text, page.getChild("text"));
        assertEquals(1, page.created);
        assertSame(page, text.getParent());
        try {
            page.getChild("nosuch");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void pathLookups() throws Exception {
        Page page = new Page(null, "Page");
        Inner inner = (Inner)page.getChild("inner");
        // Slash-separated paths walk nested children, and ".." steps up to the parent.
        assertSame(inner.getChild("field"), page.getChild("inner/field"));
        assertSame(page.getChild("text"), inner.getChild("../text"));
        // Qualified names join the names from the root with dots.
        assertEquals("Page.inner.field", inner.getChild("field").getQualifiedName());

        TiledViewBaseTest.Rows rows = (TiledViewBaseTest.Rows)page.getChild("rows");
        // "[1]" moves rows to tile 1 and returns its shared field child, whose qualified name then
        // includes the index.
        View field = page.getChild("rows[1]/field");
        assertSame(rows.getChild("field"), field);
        assertEquals(1, rows.getTileIndex());
        assertEquals("Page.rows[1].field", field.getQualifiedName());

        // a leading slash starts at the view bean
        ViewBeanBase bean = new ViewBeanBase("Bean") {
            protected View createChild(String name) {
                return new Page(this, name);
            }
        };
        Page child = (Page)bean.getChild("page");
        // From Inner, the path "/page/text" starts at the bean and reaches the same text child.
        assertSame(child.getChild("text"), ((Inner)child.getChild("inner")).getChild("/page/text"));
    }

    @Test
    public void displayHandlers() throws Exception {
        Page page = new Page(null, "Page");
        assertFalse(page.beginChildDisplay(new ChildDisplayEvent(page, "text")));
        assertEquals("[abc]", page.endChildDisplay(new ChildContentDisplayEvent(page, "text", "abc")));
        // a method of the wrong signature is not taken, a child with no handler keeps its content
        assertTrue(page.beginChildDisplay(new ChildDisplayEvent(page, "agree")));
        // For "agree", beginAgreeDisplay is skipped because it returns a String, so the begin
        // result is true and the content stays unchanged.
        assertEquals("abc", page.endChildDisplay(new ChildContentDisplayEvent(page, "agree", "abc")));
    }

    @Test
    public void requestParametersAreMapped() throws Exception {
        Page page = new Page(null, "Page");
        page.setDisplayFieldValue("agree", "Y");
        MockHttpServletRequest request = new MockHttpServletRequest();
        // With two values for one parameter, the field keeps both, and getDisplayFieldValue
        // returns the first, "a".
        request.addParameter("Page.text", new String[] { "a", "b" });
        request.addParameter("Page.inner.field", "nested");
        page.mapRequestParameters(request);

        assertEquals("a", page.getDisplayFieldValue("text"));
        assertEquals(2, ((DisplayFieldImpl)page.getChild("text")).getValues().length);
        // The nested container's field is filled from the parameter with its qualified name.
        assertEquals("nested", page.getDisplayFieldValue("inner/field"));
        // the check box is reset when its parameter is absent
        assertEquals("N", page.getDisplayFieldValue("agree"));
    }

    @Test
    public void badRequestValueGoesToOnValidationException() throws Exception {
        Page page = new Page(null, "Page") {
            // This override hands the raw "maybe" straight to the check box's setValue. The
            // IllegalArgumentException that follows surfaces as the cause of a
            // ValidationException.
            protected void mapRequestParameter(DisplayField field, Object[] values) {
                field.setValue(values[0]);
            }
        };
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("Page.agree", "maybe");
        try {
            page.mapRequestParameters(request);
            fail();
        } catch (ValidationException expected) {
            assertTrue(expected.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void typedGetters() {
        Page page = new Page(null, "Page");
        page.setDisplayFieldValue("text", 42);
        // The getters convert the stored value, so int 42 reads back both as 42 and as "42".
        assertEquals(42, page.getDisplayFieldIntValue("text"));
        assertEquals("42", page.getDisplayFieldStringValue("text"));
        page.setDisplayFieldValue("text", " 2.5");
        // The leading space in " 2.5" is tolerated when parsing the double.
        assertEquals(2.5, page.getDisplayFieldDoubleValue("text"), 0);
        page.setDisplayFieldValue("text", "TRUE");
        // Upper-case "TRUE" reads as true.
        assertTrue(page.getDisplayFieldBooleanValue("text"));
        page.setDisplayFieldValue("text", false);
        // A boolean set on a plain field is stored as a Boolean.
        assertEquals(Boolean.FALSE, page.getDisplayFieldValue("text"));
        page.setDisplayFieldValue("agree", "Y");
        // On a check box, its true value "Y" reads as true.
        assertTrue(page.getDisplayFieldBooleanValue("agree"));
        // With no model set, the container supplies a DefaultModel.
        assertTrue(page.getDefaultModel() instanceof DefaultModel);
    }

    @Test
    public void booleanValueSetsACheckBoxToItsTrueOrFalseValue() {
        Page page = new Page(null, "Page");
        page.setDisplayFieldValue("agree", true);
        assertTrue(page.getDisplayFieldBooleanValue("agree"));
        // Setting true stores the check box's true value "Y", and setting false stores its false
        // value "N".
        assertEquals("Y", page.getDisplayFieldValue("agree"));
        page.setDisplayFieldValue("agree", false);
        assertFalse(page.getDisplayFieldBooleanValue("agree"));
        assertEquals("N", page.getDisplayFieldValue("agree"));
    }
}
