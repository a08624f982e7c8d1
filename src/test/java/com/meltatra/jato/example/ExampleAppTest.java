/*
 * Starts the example app once per class in embedded Tomcat and drives it over HTTP the way a
 * browser would. It follows tree toggle links and posts a form. request() keeps the session cookie
 * and the last status in instance fields, so each step of browseTheExample depends on the one
 * before it.
 */
package com.meltatra.jato.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the example web app in embedded Tomcat and uses it over HTTP. */
public class ExampleAppTest {

    private static Tomcat tomcat;
    private static String base;
    private String cookie;
    private int status;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 asks for any free port; the actual port is read back from the connector.
        tomcat = ExampleMain.start(0);
        base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    private String request(String path, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection)new URL(base + path).openConnection();
        // Sends the cookie from an earlier response so that the server sees a single session.
        if (cookie != null)
            con.setRequestProperty("Cookie", cookie);
        if (form != null) {
            // Enabling output makes the connection send the form as a POST body.
            con.setDoOutput(true);
            OutputStream out = con.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        status = con.getResponseCode();
        String setCookie = con.getHeaderField("Set-Cookie");
        if (setCookie != null)
            cookie = setCookie.substring(0, setCookie.indexOf(';'));
        // For error statuses the body comes only from getErrorStream, which may be null, hence the
        // null check in the loop.
        InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) != -1; )
            body.write(buf, 0, n);
        return body.toString("UTF-8");
    }

    private static String link(String page, String node) {
        // Finds the toggle anchor whose text is the node and returns its href; node goes into the
        // pattern as is.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\" title=\"Toggle\">" + node + "</a>").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    private static String pageSession(String page) {
        // Extracts the hidden page session value so that a later form post can carry the page's
        // state.
        Matcher m = Pattern.compile("name=\"jato.pageSession\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void browseTheExample() throws Exception {
        String page = request("/app/Example", null);
        assertEquals(200, status);
        assertTrue(page, page.contains("Agree: N, colour: red"));
        // The link toggles Plants to expanded and carries the page session.
        assertTrue(link(page, "Plants").contains("?Example.tree.node=Plants&Example.tree.expanded=true&jato.pageSession="));

        page = request(link(page, "Plants"), null);
        assertTrue(page, page.contains("Plants</a>\n    is expanded"));
        assertTrue(page, page.contains("Animals</a>\n    is collapsed"));
        // The toggle count is kept in the page session, which the link carries from page to page.
        assertTrue(page, page.contains("Toggles: 1"));
        assertTrue(link(page, "Plants").contains("expanded=false"));

        // the session model keeps Plants, the page session keeps the count
        page = request(link(page, "Animals"), null);
        assertTrue(page, page.contains("Plants</a>\n    is expanded"));
        assertTrue(page, page.contains("Animals</a>\n    is expanded"));
        assertTrue(page, page.contains("Toggles: 2"));

        // Posting the save command along with the current page session saves the form values and
        // keeps the count at 2.
        page = request("/app/Example", "Example.agree=Y&Example.color=green&Example.save=Save&jato.pageSession="
            + pageSession(page));
        assertEquals(200, status);
        assertTrue(page, page.contains("<pre>Saved: agree=Y, color=green"));
        // The saved values come back as the selected radio and option.
        assertTrue(page, page.contains("value=\"Y\" checked>"));
        assertTrue(page, page.contains("<option value=\"green\" selected>"));
        assertTrue(page, page.contains("Toggles: 2"));

        // An unknown page name gives a 404.
        request("/app/Nowhere", null);
        assertEquals(404, status);
    }
}
