/*
 * Checks HtmlUtil's HTML escaping and its format methods. Those methods pick decimal, currency,
 * date or no formatting by a type constant, with optional locale and symbol overrides.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class HtmlUtilTest {

    @Test
    public void escapeAndDescapeAreInverse() {
        String text = "<a href=\"x\">Tom & 'Jerry'</a> &nbsp;";
        String escaped = HtmlUtil.escape(text);
        // Single quotes are left alone, while the ampersand of an existing entity is escaped:
        // "&nbsp;" becomes "&amp;nbsp;".
        assertEquals("&lt;a href=&quot;x&quot;&gt;Tom &amp; 'Jerry'&lt;/a&gt; &amp;nbsp;", escaped);
        assertEquals(text, HtmlUtil.descape(escaped));
        // an unknown entity passes through descape unchanged
        assertEquals("a&nbsp;<", HtmlUtil.descape("a&nbsp;&lt;"));
    }

    @Test
    public void escapeQuotesReplacesEveryQuote() {
        assertEquals("say &quot;hi&quot; &quot;", HtmlUtil.escapeQuotes("say \"hi\" \""));
    }

    @Test
    public void formatStringFillsTheMask() {
        // Each "?" takes the next input character and other mask characters are copied: "(???)
        // ???-????" on "2344567900" gives "(234) 456-7900".
        assertEquals("(234) 456-7900", HtmlUtil.formatString("2344567900", "(???) ???-????"));
        // short input leaves the remaining tokens out, long input is cut
        assertEquals("(12) -", HtmlUtil.formatString("12", "(???) ???-"));
        assertEquals("12", HtmlUtil.formatString("12345", "??"));
        // an escaped token is literal, a trailing backslash is dropped
        assertEquals("?a\\", HtmlUtil.formatString("ab", "\\??\\\\\\"));
        // The two-argument format with a String mask gives the same result as formatString.
        assertEquals("(234) 456-7900", HtmlUtil.format("2344567900", "(???) ???-????"));
    }

    @Test
    public void currencyAndDecimalFormats() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // With US symbols, 1234.5 under "#,##0.00" gives "1,234.50".
        assertEquals("1,234.50", HtmlUtil.format(new Double(1234.5),
            HtmlUtil.DECIMAL_FORMAT_TYPE, "#,##0.00", Locale.US, symbols, null));
        // String input is parsed as a number before formatting, so "12.3" under "$0.00" gives
        // "$12.30".
        assertEquals("$12.30", HtmlUtil.format("12.3",
            HtmlUtil.CURRENCY_FORMAT_TYPE, "$0.00", Locale.US));
        // blank text is returned as is instead of failing to parse
        assertEquals("  ", HtmlUtil.format("  ", HtmlUtil.DECIMAL_FORMAT_TYPE, "0.00"));
        // NO_FORMAT_TYPE yields the value's string form.
        assertEquals("7", HtmlUtil.format(new Integer(7), HtmlUtil.NO_FORMAT_TYPE, null));
    }

    @Test
    public void dateFormats() {
        Date date = new GregorianCalendar(2024, Calendar.MARCH, 15).getTime();
        // A Date with only a pattern string is formatted as a date.
        assertEquals("2024-03-15", HtmlUtil.format(date, "yyyy-MM-dd"));
        // Month names come from the given locale.
        assertEquals("15 M\u00e4rz 2024", HtmlUtil.format(date,
            HtmlUtil.DATETIME_FORMAT_TYPE, "d MMMM yyyy", Locale.GERMANY));
        // given symbols take the place of the locale's
        assertEquals("15 mars 2024", HtmlUtil.format(date, HtmlUtil.DATETIME_FORMAT_TYPE,
            "d MMMM yyyy", Locale.US, null, new DateFormatSymbols(Locale.FRANCE)));
    }

    @Test(expected = NumberFormatException.class)
    public void decimalFormatRejectsText() {
        // Text that is neither blank nor a number makes the decimal format throw
        // NumberFormatException.
        HtmlUtil.format("abc", HtmlUtil.DECIMAL_FORMAT_TYPE, "0.00", Locale.US);
    }

    @Test
    public void unknownFormatType() {
        // A null value returns null even for an unknown type, while a non-null value throws with
        // the type and pattern in the message.
        assertNull(HtmlUtil.format(null, 99, "x"));
        try {
            HtmlUtil.format("a", 99, "x");
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Unknown format type (type=99, pattern=x)", expected.getMessage());
        }
    }
}
