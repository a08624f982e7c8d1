/*
 * Tests a tiled view that repeats one child field per row over its default model. It covers
 * qualified names carrying the current row, nextTile iteration under a display limit, request
 * parameters mapped to the rows their index names, unchecked boxes reset in displayed rows, and a
 * per-row dump of child values. Each test builds the shared Rows view; getChild(name, row) makes
 * that row current, and the current row shapes the names and values the fields report.
 */
package com.meltatra.jato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.meltatra.jato.view.html.CheckBox;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class TiledViewBaseTest {

    /** A tiled view over its default model, with one field a row. */
    public static class Rows extends TiledViewBase {
        public Rows(View parent, String name) {
            super(parent, name);
            // The rows live in the view's own default model, so the tests need no outside data
            // source.
            setPrimaryModel(getDefaultModel());
            registerChild("field", DisplayFieldImpl.class);
        }

        /**
         * Any name other than "field" yields null, which lets the subclass further down add its
         * own child and fall back here.
         */
        protected View createChild(String name) {
            return name.equals("field") ? new DisplayFieldImpl(this, name, null) : null;
        }
    }

    /**
     * Reads a row's field by first making that row current, so each call moves the current tile.
     */
    private static Object value(Rows rows, int row) throws Exception {
        return ((DisplayField)rows.getChild("field", row)).getValue();
    }

    @Test
    public void qualifiedNamesCarryTheRow() throws Exception {
        Rows rows = new Rows(null, "rows");
        // The field keeps one instance, and its qualified name follows whichever tile is current:
        // index 2 here, none after the reset.
        View field = rows.getChild("field", 2);
        assertEquals("rows[2].field", field.getQualifiedName());
        rows.resetTileIndex();
        assertEquals("rows.field", field.getQualifiedName());
    }

    @Test
    public void nextTileStopsAtMaxDisplayTiles() throws Exception {
        Rows rows = new Rows(null, "rows");
        // Moving to index 4 grows the view to five tiles, indices 0 to 4.
        rows.setTileIndex(4);
        assertEquals(5, rows.getNumTiles());
        // With a limit of 2, iteration stops after rows 0 and 1 even though five exist.
        rows.setMaxDisplayTiles(2);
        rows.resetTileIndex();
        assertTrue(rows.nextTile());
        assertTrue(rows.nextTile());
        assertFalse(rows.nextTile());

        // A limit of -1 lifts the cap, so all five rows are visited.
        rows.setMaxDisplayTiles(-1);
        rows.resetTileIndex();
        int n = 0;
        while (rows.nextTile())
            n++;
        assertEquals(5, n);
    }

    @Test
    public void rowIndexedParametersLandInTheirRows() throws Exception {
        Rows rows = new Rows(null, "rows");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("rows[0].field", "a");
        request.addParameter("rows[2].field", "c");
        request.addParameter("other[1].field", "x");
        // names that are not this view's, or whose index names no row, are left out
        request.addParameter("rowsOld[1].field", "x");
        request.addParameter("rowsOld.field", "x");
        request.addParameter("rows[1].sub.field", "x");
        request.addParameter("rows[x].field", "x");
        request.addParameter("rows[-1].field", "x");
        request.addParameter("rows[1000].field", "x");
        // Only rows[0] and rows[2] match, so the tile count reaches 3 from the highest index 2,
        // row 1 stays empty, and the tile index is reset to -1 afterwards.
        rows.mapRequestParameters(request);

        assertEquals(-1, rows.getTileIndex());
        assertEquals(3, rows.getNumTiles());
        assertEquals("a", value(rows, 0));
        assertNull(value(rows, 1));
        assertEquals("c", value(rows, 2));

        // An unindexed name that is this view's own has no row to land in and raises an error
        // rather than being skipped.
        request.addParameter("rows.field", "no row");
        try {
            rows.mapRequestParameters(request);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("Malformed qualified field name"));
        }
    }

    @Test
    public void uncheckedBoxesAreResetInEveryDisplayedRow() throws Exception {
        // Adds a check box child whose checked value is "Y", unchecked value "N", and initial
        // state unchecked.
        Rows rows = new Rows(null, "rows") {
            {
                registerChild("chk", CheckBox.class);
            }

            protected View createChild(String name) {
                return name.equals("chk") ? new CheckBox(this, name, "Y", "N", false) : super.createChild(name);
            }
        };
        // All three rows start checked, so any "N" afterwards comes from the reset.
        for (int row = 0; row < 3; row++)
            ((DisplayField)rows.getChild("chk", row)).setValue("Y");
        // Only rows 0 and 1 count as displayed, so only they are reset when the request omits
        // their box.
        rows.setMaxDisplayTiles(2);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("rows[1].chk", "Y");
        rows.mapRequestParameters(request);

        assertEquals("N", ((DisplayField)rows.getChild("chk", 0)).getValue());
        assertEquals("Y", ((DisplayField)rows.getChild("chk", 1)).getValue());
        // a row that was not displayed sent nothing and keeps its value
        assertEquals("Y", ((DisplayField)rows.getChild("chk", 2)).getValue());
    }

    @Test
    public void dumpChildValues() throws Exception {
        Rows rows = new Rows(null, "rows");
        // The first value lands in row 0, then getChild moves the current tile to row 1, so the
        // second value lands there.
        rows.setDisplayFieldValue("field", "a");
        rows.getChild("field", 1);
        rows.setDisplayFieldValue("field", "b");
        StringWriter out = new StringWriter();
        rows.dumpChildValues(new PrintWriter(out, true));
        // Expected text uses the platform line separator because the dump writes through println.
        String nl = System.getProperty("line.separator");
        assertEquals("Row 0: field=a" + nl + "Row 1: field=b" + nl, out.toString());
    }
}
