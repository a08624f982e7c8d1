package com.meltatra.jato;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * A base and default implementation of a Connection-obtaining service. Uses JNDI to look up a datasource,
 * or it uses a JDBC: URL which gets passed through JDBC DriverManager.getConnection().
 */
public class SQLConnectionManagerBase
    implements SQLConnectionManager
{
    //--------------------------------------------------------------------------
    // Connection service access
    //--------------------------------------------------------------------------
    /**
     * Gets a JDBC connection. May be overridden to provide your own Connection conditioning
     * or handling.
     * Obtains one from the DriverManager or JNDI using the name/value passed.
     *
     * @param  dataSource the JDBC URL or JNDI datasource name
     * @param  user the username
     * @param  password the password
     * @return the Connection object
     * @exception SQLException if a JDBC error occurs
     */
    public Connection getConnection(String dataSource, String user, String password)
        throws SQLException
    {
        return obtainConnection(dataSource, user, password);
    }
    
    /**
     * Gets a JDBC connection. May be overridden to provide your own Connection conditioning
     * or handling, such as connection pooling.
     *
     * @param  dataSource the JDBC URL or JNDI datasource name
     * @return the Connection object
     * @exception SQLException if a JDBC error occurs
     */
    public Connection getConnection(String dataSource)
        throws SQLException
    {
        return obtainConnection(dataSource);
    }
    
    //--------------------------------------------------------------------------
    // Static connection access methods
    //--------------------------------------------------------------------------
    /**
     * Gets a JDBC connection from the DriverManager or JNDI
     * using the name/value passed.
     *
     * @param  dataSource the JDBC URL or JNDI datasource name
     * @return the Connection object
     * @exception SQLException if a JDBC error occurs
     */
    public static Connection obtainConnection(String dataSource)
        throws SQLException
    {
        return obtainConnection(dataSource, null, null);
    }
    
    /**
     * Gets a JDBC connection from the DriverManager or JNDI
     * using the name/value passed.
     *
     * @param  dataSource the JDBC URL or JNDI datasource name
     * @param  user the username
     * @param  password the password
     * @return the Connection object
     * @exception SQLException if a JDBC error occurs
     */
    public static Connection obtainConnection(String dataSource, String user, String password)
        throws SQLException
    {
        Connection con = null;

        try
        {
            // Mapping is applied first, so a mapped value decides the URL or JNDI name used;
            // unmapped names pass through as they are.
            dataSource = getMappedDataSourceName(dataSource);
                
            // The one global static flag chooses JNDI or DriverManager for every data source; the
            // mode cannot be mixed per name.
            if (usingJNDI)
            {
                // The user/password overload is used only when user is non-null; password may then
                // be null.
                if (user != null)
                {
                    // A new InitialContext is built on every call; nothing caches the lookup.
                    Context context = new InitialContext();
                    DataSource jdbcDataSource = (DataSource)context.lookup(dataSource);
                    context.close();
                    if (jdbcDataSource == null)
                    {
                        // This is thrown inside the try, so the Exception catch below wraps it as
                        // an SQLException and prints its stack trace.
                        throw new IllegalArgumentException("JNDI datasource \"" + dataSource + "\" not found in initial context");
                    }
                    con = jdbcDataSource.getConnection(user, password);
                }
                else
                {
                    Context context = new InitialContext();
                    DataSource jdbcDataSource = (DataSource)context.lookup(dataSource);
                    context.close();
                    if (jdbcDataSource == null)
                    {
                        throw new IllegalArgumentException("JNDI datasource \"" + dataSource + "\" not found in initial context");
                    }
                    con = jdbcDataSource.getConnection();
                }
            }
            else
            {
                if (user != null)
                {
                    Properties info = new Properties();
                    
                    // Properties rejects null values, so a non-null user with a null password
                    // throws here; that error is then wrapped as an SQLException.
                    info.put("user", user);
                    info.put("password", password);
                    
                    con = DriverManager.getConnection(dataSource, info);
                }
                else
                {
                    con = DriverManager.getConnection(dataSource);
                }
            }
        }
        catch (NamingException ex)
        {
            // Naming failures are turned into SQLException, so callers deal with a single checked
            // exception type.
            throw new SQLException(ex.toString(true));
        }
        catch (SQLException ex)
        {
            // SQLException is rethrown as is, so it does not fall through to the generic wrapping
            // below.
            throw ex;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // The message keeps only the text; the original exception is not chained as the cause.
            throw new SQLException(ex.toString());
        }

        return con;
    }
    
    //--------------------------------------------------------------------------
    // Class configuration methods
    //--------------------------------------------------------------------------

    /**
     * Adds a mapping to use when attempting to obtain a Connection via
     * JDBC URL or JNDI datasource name. This is useful when moving from deploying on one
     * application server to another.
     * It allows you to use the same physical data source, but alias it to the
     * naming scheme used by the app. server.
     *
     * Moving beyond just the naming, we may provide a totally different type of data source
     * from the original data source name (for example, delivering a JDBC url instead of
     * a JNDI data source name).
     *
     * @param      dataSourceName - the original name specified when calling obtainConnection
     * @param      mappedValue - the value to substitute (use a JNDI name or JDBC url instead of datasource name)
     */
    public static void addDataSourceMapping(String dataSourceName, String mappedValue)
    {
        // The map is a static, unsynchronized HashMap shared by all callers; a later mapping for
        // the same name replaces the earlier one.
        dataSourceNameMap.put(dataSourceName, mappedValue);
    }
    
    /**
     * Remaps the specified datasource name - whether JNDI or a JDBC url - if
     * using along with addDataSourceMapping().
     *
     * @param      dataSourceName the original name to be mapped
     */
    protected static String getMappedDataSourceName(String dataSourceName)
    {
        String result = (String)dataSourceNameMap.get(dataSourceName);

        if (result == null)
        {
            result = dataSourceName;
        }
        return result;
    }
    
    /**
     * Gets whether the SQLConnectionManagerBase class uses JNDI to look up a
     * datasource instead of JDBC to connect directly via a JDBC URL.
     *
     * @return whether JNDI is used
     */
    public static boolean isUsingJNDI()
    {
        return usingJNDI;
    }
    /**
     * Sets whether the SQLConnectionManagerBase class uses JNDI to look up a
     * datasource instead of JDBC to connect directly via a JDBC URL. This
     * can be used to tell the framework to use a JNDI datasource via the
     * same interface as previously - the getConnection(String, String, String)
     * method.
     *
     * @param      value whether JNDI is used
     */
    public static void setUsingJNDI(boolean value)
    {
        // This is static, so the change affects every later connection request process-wide.
        usingJNDI = value;
    }
    
    //--------------------------------------------------------------------------
    // Class fields
    //--------------------------------------------------------------------------
    // the list of name-to-serviced datasource name mappings
    //  - key=original datasource name, mapped value=substituted datasource name
    private static Map dataSourceNameMap = new HashMap();
    
    // whether to use JNDI datasources
    private static boolean usingJNDI = false;
}
