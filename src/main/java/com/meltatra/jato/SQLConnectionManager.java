package com.meltatra.jato;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A service that obtains JDBC connections for the current request.
 *
 */
public interface SQLConnectionManager
{
    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------
    /**
     * Gets a JDBC connection.
     *
     * @param  dataSource the JDBC URL or JNDI datasource name
     * @return the Connection object
     * @exception SQLException if a JDBC error occurs
     */
    public Connection getConnection(String dataSource)
        throws SQLException;

    /**
     * Gets a JDBC connection for a user.
     *
     * @param  dataSource the JDBC URL or JNDI datasource name
     * @param  user the username
     * @param  password the password
     * @return the Connection object
     * @exception SQLException if a JDBC error occurs
     */
    public Connection getConnection(String dataSource, String user, String password)
        throws SQLException;
}
