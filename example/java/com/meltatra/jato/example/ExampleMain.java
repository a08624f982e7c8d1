package com.meltatra.jato.example;

import java.io.File;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

/**
 * Starts the example web app in embedded Tomcat on 127.0.0.1, at the port
 * given by the system property <code>port</code> (default 8080). The page
 * is at <code>/app/Example</code>.
 */
public class ExampleMain {

    /**
     * Starts the example and waits until Tomcat is shut down.
     */
    public static void main(String[] args) throws Exception {
        Tomcat tomcat = start(Integer.getInteger("port", 8080).intValue());
        // Reads the bound port back from the connector, so a start with port 0 prints the port
        // actually taken.
        System.out.println("Example at http://127.0.0.1:" +
            tomcat.getConnector().getLocalPort() + "/app/Example");
        tomcat.getServer().await();
    }

    /**
     * Starts the example; port 0 takes a free port.
     *
     * @param port the port to listen on
     * @return the started Tomcat
     */
    public static Tomcat start(int port) throws Exception {
        Tomcat tomcat = new Tomcat();
        // Each start gets its own new temporary base directory, so runs never share Tomcat's work
        // files.
        tomcat.setBaseDir(Files.createTempDirectory("example-tomcat").toString());
        tomcat.setPort(port);
        // Binds the connector to the loopback address only, so the example cannot be reached from
        // other hosts.
        tomcat.getConnector().setProperty("address", "127.0.0.1");

        Context context = tomcat.addWebapp("", new File("example/webapp").getAbsolutePath());
        // Lets the webapp's class loader reach the classes loaded with this one, such as the view
        // beans.
        context.setParentClassLoader(ExampleMain.class.getClassLoader());
        Tomcat.addServlet(context, "example", new ExampleServlet());
        // A prefix mapping leaves the page name in the path info: "/app/Example" gives path info
        // "/Example" and page "Example".
        context.addServletMappingDecoded("/app/*", "example");

        tomcat.start();
        return tomcat;
    }
}
