/*
 * Checks that both wrapper exception types print their cause's trace once under a "Root cause:"
 * heading and name the cause once in toString.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

public class WrapperExceptionTest {

    @Test
    public void rootCauseIsPrintedOnce() throws Exception {
        IOException cause = new IOException("disk full");
        Throwable[] wrappers = {
            new WrapperException("Saving order 42 failed", cause),
            new WrapperRuntimeException("Saving order 42 failed", cause)};
        PrintStream err = System.err;
        for (int i = 0; i < wrappers.length; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // System.err is swapped for each wrapper and restored in finally, so a failing print
            // cannot leave it redirected.
            System.setErr(new PrintStream(out, true, "UTF-8"));
            try {
                wrappers[i].printStackTrace();
            } finally {
                System.setErr(err);
            }
            String printed = out.toString("UTF-8");
            // The captured output serves as the assertion message, so a failure shows what was
            // printed.
            assertEquals(printed, 1, count(printed, "\nRoot cause:"));
            // the cause's own trace begins a line of its own once
            assertEquals(printed, 1, count(printed, "\n" + cause + System.lineSeparator()));
            assertEquals(1, count(wrappers[i].toString(), "Root cause = [" + cause + "]"));
        }
    }

    /**
     * Counts occurrences, resuming the search one character past each match so that overlapping
     * ones are counted too.
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
            n++;
        return n;
    }
}
