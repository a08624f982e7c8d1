/*
 * Exercises SQLConnectionManagerBase against in-memory H2 databases. It connects through plain
 * JDBC URLs, through named mappings, and through a data source bound in JNDI. The JNDI switch is
 * static, so the @After method turns it off again after each test.
 */
package com.meltatra.jato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

public class SQLConnectionManagerBaseTest {

    private final SQLConnectionManager manager = new SQLConnectionManagerBase();

    @After
    public void useJdbc() {
        SQLConnectionManagerBase.setUsingJNDI(false);
    }

    /**
     * Reads the session's user with SELECT CURRENT_USER. The connection is closed in finally, even
     * when the query fails.
     */
    private static String user(Connection con) throws SQLException {
        try {
            ResultSet rs = con.createStatement().executeQuery("SELECT CURRENT_USER");
            rs.next();
            return rs.getString(1);
        } finally {
            con.close();
        }
    }

    @Test
    public void jdbcUrlWithAndWithoutUser() throws Exception {
        // Without credentials, H2 connects with an empty user name.
        assertEquals("", user(manager.getConnection("jdbc:h2:mem:plain")));
        // H2 upper-cases unquoted user names, so "alice" comes back as "ALICE".
        assertEquals("ALICE", user(manager.getConnection("jdbc:h2:mem:users", "alice", "secret")));
    }

    @Test
    public void mappedDataSourceName() throws Exception {
        // The mapping lets the logical name "appdb" stand for a full JDBC URL, user included.
        SQLConnectionManagerBase.addDataSourceMapping("appdb", "jdbc:h2:mem:mapped;USER=bob");
        assertEquals("BOB", user(manager.getConnection("appdb")));
    }

    @Test
    public void jndiDataSource() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL("jdbc:h2:mem:jndi");
        ds.setUser("carol");
        // Installs a mock JNDI context for the whole JVM; deactivate in finally removes it.
        SimpleNamingContextBuilder builder = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        try {
            builder.bind("java:comp/env/jdbc/app", ds);
            SQLConnectionManagerBase.setUsingJNDI(true);
            assertEquals("CAROL", user(manager.getConnection("java:comp/env/jdbc/app")));
            // Explicit credentials override the user configured on the data source.
            assertEquals("DAVE", user(manager.getConnection("java:comp/env/jdbc/app", "dave", "")));
            try {
                manager.getConnection("java:comp/env/jdbc/none");
                fail();
            } catch (SQLException expected) {
                // The failure message names the lookup that was not found.
                assertTrue(expected.getMessage().contains("jdbc/none"));
            }
        } finally {
            builder.deactivate();
        }
    }

    @Test(expected = SQLException.class)
    public void badUrl() throws Exception {
        // An unknown JDBC URL scheme is reported as SQLException.
        manager.getConnection("jdbc:nosuchdriver:x");
    }
}
