package com.meltatra.jato.util;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers for HTML escaping, value formatting and a process-wide counter; the private
 * constructor prevents instances.
 */
public class HtmlUtil {
    private HtmlUtil() { }

    /**
     * Replace each double quote in the input string with <code>&amp;quot;</code>.
     */
    public static String escapeQuotes(String str) {
        return StringTokenizer2.replace(str, "\"", "&quot;");
    }

    /**
     * Escape (HTML encode) the input string.
     */
    public static String escape(String str) {
        // Only <, >, " and & are replaced; single quotes and all other characters pass through
        // unchanged.
        NonSyncStringBuffer sb = new NonSyncStringBuffer();
        for (int i=0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '<':
                    sb.append(LT);
                break;

                case '>':
                    sb.append(GT);
                break;

                case '"':
                    sb.append(QUOT);
                break;

                case '&':
                    sb.append(AMP);
                break;

                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Descape (HTML decode) the input string.
     */
    public static String descape(String str) {
        NonSyncStringBuffer sb = new NonSyncStringBuffer();
        for (int i=0; i < str.length();) {
            char c = str.charAt(i);
            if (c == '&') {
                // skip the rest of a recognized entity
                if (str.startsWith(LT, i)) {
                    sb.append('<');
                    // Moves to the entity's last character, and the i++ below steps past it:
                    // "&lt;" at i=0 sets i to 3, then 4.
                    i += LT.length() - 1;
                } else if (str.startsWith(GT, i)) {
                    sb.append('>');
                    i += GT.length() - 1;
                } else if (str.startsWith(AMP, i)) {
                    sb.append('&');
                    i += AMP.length() - 1;
                } else if (str.startsWith(QUOT, i)) {
                    sb.append('"');
                    i += QUOT.length() - 1;
                } else {
                    // An '&' that starts no recognized entity is copied as is, so "&nbsp;" comes
                    // out unchanged.
                    sb.append(c);
                }
            } else
                sb.append(c);

            i++;
        }
        return sb.toString();
    }

    /**
     * Get the next value of a randomly seeded counter. The counter
     * restarts at 0 after an overflow.
     *
     * @return the next counter value.
     */
    public static synchronized int getUniqueValue() {
        // Pre-increment: the first call returns the random seed plus one.
        int retVal = ++uniqueValue;

        if (retVal < 0)  {
            uniqueValue = retVal = 0;
        }
        return retVal;
    }

    /**
     * Shortcut for <code>DATETIME_FORMAT_TYPE</code> and the default locale.
     *
     * @param object The object to format.
     * @param formatPattern The pattern to use for formatting.
     * @return The formatted string.
     */
    public static String format(Date object, String formatPattern) {
        return format(object, DATETIME_FORMAT_TYPE,formatPattern, Locale.getDefault(), null, null);
    }

    /**
     * Shortcut for <code>ALPHANUMERIC_FORMAT_TYPE</code> and the default locale.
     *
     * @param object The object to format.
     * @param pattern The pattern to use for formatting.
     * @return The formatted string.
     */
    public static String format(String object, String pattern) {
        return format(object, ALPHANUMERIC_FORMAT_TYPE, pattern,Locale.getDefault(), null, null);
    }

    /**
     * shortcut format uses default locale.
     *
     * @param object the object to format
     * @param formatType the format type (could be <code>ALPHANUMERIC_FORMAT_TYPE</code>,
     *			<code>DATETIME_FORMAT_TYPE</code>, <code>NO_FORMAT_TYPE</code>,
     *			<code>CURRENCY_FORMAT_TYPE</code>, <code>DECIMAL_FORMAT_TYPE</code>)
     * @param pattern the pattern to be used
     */
    public static String format(Object object, int formatType, String pattern) {
        return format(object,  formatType, pattern, Locale.getDefault(), null, null);
    }

    /**
     * Format with the given locale.
     *
     * @param object the object to format
     * @param formatType the format type
     * @param pattern the pattern to be used
     * @param locale the locale
     */
    public static String format(Object object, int formatType, String pattern, Locale locale) {
        return format(object, formatType, pattern, locale, null, null);
    }

    /**
     * Format the object according to the format type and pattern.
     *
     * @exception IllegalArgumentException if the <code>formatType</code> is unknown.
     */
    public static String format(Object object, int formatType, String pattern, Locale locale,
                                DecimalFormatSymbols decimalfs, DateFormatSymbols dateFs)
    {
        // Null input yields null before the type is checked, so even an unknown format type does
        // not throw for a null object.
        if (object == null)
            return null;

        String retVal = null;

        switch (formatType) {
            case NO_FORMAT_TYPE:
                    retVal = object.toString();
            break;

            case ALPHANUMERIC_FORMAT_TYPE:
                    retVal = formatString(object.toString(), pattern);
            break;

            case DATETIME_FORMAT_TYPE:
                SimpleDateFormat sdf = null;
                if ( dateFs != null )
                    sdf = new SimpleDateFormat( pattern, dateFs );
                else
                    sdf = new SimpleDateFormat( pattern, locale );
                retVal = sdf.format(object);
            break;

            case CURRENCY_FORMAT_TYPE:
            case DECIMAL_FORMAT_TYPE:

		    // safer to check for the empty string. this is also because
		    // the number conversion fails on strings that are empty
		    // or contain only whitespace.

		    if ( object instanceof String &&
				 ((String)object).trim().length() == 0)
			return (String) object;

		    // Currency and decimal types share this path; the given pattern replaces the format's
		    // own, with decimalfs symbols or else the locale's currency instance.
		    DecimalFormat df = null;
		    // if symbol is defined create the format with it
		    if ( decimalfs != null )
			df = new DecimalFormat( pattern, decimalfs );
		    else  // use default localized format
			df = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
		    df.applyPattern( pattern );

		    // Other values are parsed through new Double, so non-numeric text throws
		    // NumberFormatException.
		    if ( object instanceof Number)
			retVal = df.format((Number)object);
		    else
			retVal = df.format(new Double(object.toString()));
            break;

            default:

                throw new IllegalArgumentException("Unknown format type (type=" + formatType + ", pattern=" + pattern + ")");
        }


        return retVal;
    }

    /**
     * Format a string with a mask.
     *
     * <li> '?' is replaced by the next character of the input string; once the
     *      input is used up, further '?' are left out.
     * <li> '\' is the escape char: it is dropped and the following character is
     *      copied literally.
     * <li> Every other character is copied as is.
     *
     * <pre>
     * Mask "(???) ???-????" with value "2344567900" gives "(234) 456-7900".
     * </pre>
     */
    public static String formatString(String object, String mask) {

        // Input characters beyond the mask's '?' count are dropped: "12345" with mask "??" gives
        // "12"; an escaped '?' is literal: "\??" with "ab" gives "?a".
        NonSyncStringBuffer  sb = new NonSyncStringBuffer();
        int objectIndex=0;
        boolean waitingForEscape = false;

        for (int i=0; i<mask.length(); i++) {
            char c = mask.charAt(i);
            // A backslash right after an escape fails this test and is copied literally; a lone
            // backslash at the end of the mask is dropped.
            if (c == '\\' && waitingForEscape==false) {
                // escape seen.
                waitingForEscape=true;
                continue;
            }

            if (c == ALPHANUMERIC_MASK_TOKEN && !waitingForEscape) {
                // for inputs shorter than the mask don't fill with
                // garbage, just ignore the rest of the mask tokens
                if (objectIndex < object.length()) {
                    sb.append(object.charAt(objectIndex++));
                }
            } else {
                waitingForEscape=false;
                sb.append(c);
            }
        }

	return sb.toString();
    }

    public static final boolean DEBUG_FORMAT = false;

    private static final String LT = "&lt;";
    private static final String GT = "&gt;";
    private static final String AMP = "&amp;";
    private static final String QUOT = "&quot;";

    /**
     * Mask token to denotes a user controllable masked field (for editing)
     */
    public static final char ALPHANUMERIC_MASK_TOKEN = '?';

    /**
     * Codes dispatched by the switch in format(); any other value throws IllegalArgumentException
     * there.
     */
    public static final int NO_FORMAT_TYPE = 0; // this object doesn't require format
    public static final int ALPHANUMERIC_FORMAT_TYPE = 1; // this object does require formatting
    public static final int DATETIME_FORMAT_TYPE = 2;
    public static final int CURRENCY_FORMAT_TYPE = 3;
    public static final int DECIMAL_FORMAT_TYPE = 4;

    /**
     * Counter for getUniqueValue, seeded randomly
     */
    private static int uniqueValue =  Math.abs(new Random().nextInt());
}
