/*
 * Tests the static Log facility by swapping System.out for an in-memory stream before each test,
 * then putting it back and resetting the Log settings the tests change. Log keeps its
 * configuration in static state that every test shares. With a servlet context set, messages go to
 * the context's log. Otherwise they go to System.out, each with the current prefix.
 */
package com.meltatra.jato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

public class LogTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream systemOut;

    /**
     * Collects the messages the mock context receives through log(String), in arrival order.
     */
    private final List logged = new ArrayList();

    private final MockServletContext context = new MockServletContext() {
        public void log(String message) {
            logged.add(message);
        }
    };

    @Before
    public void captureSystemOut() {
        systemOut = System.out;
        // Autoflush is on so that each printed line reaches the buffer before printed() reads it.
        System.setOut(new PrintStream(out, true));
        Log.setServletContext(null);
    }

    @After
    public void restore() {
        System.setOut(systemOut);
        Log.setServletContext(null);
        Log.setEnabledLevels(Log.DEFAULT_LOG_LEVELS);
        Log.setMessagePrefix("--- ");
        Log.setEchoToSystemOut(false);
    }

    private String printed() {
        // Turns the platform line separator into "\n" so the expected strings hold on any
        // operating system.
        return out.toString().replace(System.getProperty("line.separator"), "\n");
    }

    @Test
    public void levelMasks() {
        Log.setEnabledLevels(Log.TERSE_DEBUG | Log.ERROR);
        // ANY_DEBUG counts as enabled when any debug bit is set, here TERSE_DEBUG alone, while a
        // zero mask never is.
        assertTrue(Log.isLevelEnabled(Log.ANY_DEBUG));
        assertFalse(Log.isLevelEnabled(Log.VERBOSE_DEBUG));
        assertFalse(Log.isLevelEnabled(0));
        Log.log(Log.VERBOSE_DEBUG, "hidden");
        Log.log(Log.ANY_ERROR, "shown");
        // A null message prints as "null", still with the prefix.
        Log.log(Log.ERROR, (Object)null);
        assertEquals("--- shown\n--- null\n", printed());
    }

    @Test
    public void prefix() {
        Log.setMessagePrefix("> ");
        Log.log("a");
        // A null prefix means messages are printed bare.
        Log.setMessagePrefix(null);
        Log.log("b");
        assertEquals("> a\nb\n", printed());
    }

    @Test
    public void servletContextLogVersusSystemOut() {
        Log.setServletContext(context);
        Log.log("to context");
        // With a context set and echo off, nothing reaches System.out.
        assertEquals("", printed());
        Log.setEchoToSystemOut(true);
        Log.log("echoed");
        assertEquals("--- echoed\n", printed());
        assertEquals(2, logged.size());
        assertEquals("--- to context", logged.get(0));
    }
}
