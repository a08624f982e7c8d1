/*
 * Tests HTML field classes bound to a page's default model. Check boxes map Booleans and their two
 * strings to a checked state, and an initial value leaves a model value in place. A selectable
 * group matches options against one or more values and renders a none-selected option, and a
 * display field encodes its value for URLs.
 */
package com.meltatra.jato.view.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.view.ContainerViewBaseTest;

import org.junit.Test;

public class HtmlFieldsTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh page and default
     * model.
     */
    private final ContainerViewBaseTest.Page page = new ContainerViewBaseTest.Page(null, "Page");

    @Test
    public void checkBoxValues() {
        // Checked value "Y", unchecked value "N", starting checked.
        CheckBox box = new CheckBox(page, "box", "Y", "N", true);
        assertEquals("Y", box.getValue());
        assertTrue(box.booleanValue());
        box.setChecked(false);
        assertEquals("N", box.getValue());
        assertFalse(box.isChecked());
        box.setChecked(true);
        // A null value reads back as unchecked, not as null.
        box.setValue(null);
        assertEquals("N", box.getValue());

        // a Boolean held in the model reads as the checked or unchecked value
        page.getDefaultModel().setValue("box", Boolean.TRUE);
        assertEquals("Y", box.getValue());
        page.getDefaultModel().setValue("box", Boolean.FALSE);
        assertEquals("N", box.getValue());

        // A value matching neither string is rejected.
        try {
            box.setValue("maybe");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The rejected value leaves the model holding the earlier Boolean.FALSE.
        assertEquals(Boolean.FALSE, page.getDefaultModel().getValue("box"));
    }

    @Test
    public void initialValueLeavesAValueTheModelHolds() {
        DefaultModel model = new DefaultModel();
        model.setValue("box", "Y");
        // The unchecked initial value does not overwrite the "Y" the model already holds, so the
        // box reads as checked.
        CheckBox box = new CheckBox(page, model, "box", "Y", "N", false);
        assertTrue(box.isChecked());
        // the field is bound to the model it was given, not to its parent's
        assertNull(page.getDefaultModel().getValue("box"));
    }

    @Test
    public void selectableGroupOptions() {
        OptionList options = new OptionList();
        options.add(new Option("Red", "r"));
        options.add(new Option("Green", "g"));
        // The Object cast picks the constructor taking an initial value, selecting "g".
        SelectableGroupImpl group = new SelectableGroupImpl(page, "color", (Object)"g", options);
        assertEquals(2, group.getNumOptions());
        assertTrue(group.isSelected((Option)options.get(1)));
        assertFalse(group.isSelected((Option)options.get(0)));

        // The null entry selects nothing; isSelected(null) stays false.
        group.setValues(new Object[] { "r", null, "g" });
        assertTrue(group.isSelected("r"));
        assertTrue(group.isSelected("g"));
        assertFalse(group.isSelected((String)null));

        // With no label set, no none-selected option is rendered.
        assertEquals("", group.getNoneSelectedHtmlString(true));
        group.setLabelForNoneSelected("(Pick one)");
        assertEquals("<option value=\"\" selected>(Pick one)", group.getNoneSelectedHtmlString(true));
        assertEquals("<option value=\"\">(Pick one)", group.getNoneSelectedHtmlString(false));

        SelectableGroupImpl empty = new SelectableGroupImpl(page, "size", (Object)null);
        assertEquals(0, empty.getNumOptions());
        assertFalse(empty.isSelected(""));
    }

    @Test
    public void urlEncodedValue() {
        HtmlDisplayFieldBase field = new HtmlDisplayFieldBase(page, "q", "a b&c=d");
        // Spaces become "+" and "&" and "=" are percent-encoded, as in form URL encoding.
        assertEquals("a+b%26c%3Dd", field.urlEncodedValue());
        // The QBE control name appends ".control" to the field's qualified name "Page.q".
        assertEquals("Page.q.control", field.getQBEControlQualifiedName());
        field.setValue(null);
        assertEquals("", field.urlEncodedValue());
    }
}
