/*
 * Turns a data source spec into a DataSource. A spec starting with "!" or "@" is read as
 * properties naming driver, url, user and password, and the result is wrapped in
 * DriverManagerDataSource; any other spec is looked up as a JNDI name.
 */
package cl.solnoria.core.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Utilidades JDBC.
 */
public class JDBCUtils
{

   /**
    * Gets a data source from its spec: "!<resource>" reads the properties driver, url, user and
    * password from a class path resource, "@<file>" from a properties file, and any other name
    * is looked up in JNDI.
    */
   public static DataSource getDataSource( String name )
      throws IOException, NamingException, ClassNotFoundException
   {
      if( name.startsWith( "!" ) || name.startsWith( "@" ) )
      {
         InputStream in;
         if( name.startsWith( "!" ) )
         {
            in = JDBCUtils.class.getResourceAsStream( name.substring( 1 ) );
            if( in == null )
            {
               throw new IOException( "Resource '"+ name.substring( 1 ) +"' not found." );
            }
         }
         else
         {
            in = new FileInputStream( name.substring( 1 ) );
         }
         Properties properties = new Properties();
         try
         {
            // Properties.load on a stream reads ISO-8859-1. The stream is closed even when loading
            // fails.
            properties.load( in );
         }
         finally
         {
            in.close();
         }
         String driver = properties.getProperty( "driver" );
         if( driver != null )
         {
            // Loading the driver class lets it register with DriverManager; a wrong name throws
            // ClassNotFoundException.
            Class.forName( driver );
         }
         String url = properties.getProperty( "url" );
         if( url == null )
         {
            throw new IOException( "Missed 'url' in data source '"+ name +"'." );
         }
         // user and password may be null here.
         return new DriverManagerDataSource( url, properties.getProperty( "user" ),
                                             properties.getProperty( "password" ) );
      }
      // A bound object that is not a DataSource throws ClassCastException.
      return (DataSource)new InitialContext().lookup( name );
   }

   /**
    * A data source that opens a new DriverManager connection on every call.
    */
   private static class DriverManagerDataSource
      implements DataSource
   {
      private String url;
      private String user;
      private String password;
      /**
       * Stored and returned only; the connections opened here do not use it.
       */
      private PrintWriter logWriter;

      DriverManagerDataSource( String url, String user, String password )
      {
         this.url = url;
         this.user = user;
         this.password = password;
      }

      public Connection getConnection()
         throws SQLException
      {
         return getConnection( user, password );
      }

      public Connection getConnection( String user, String password )
         throws SQLException
      {
         // A null password is passed as an empty string, while a null user is passed as is.
         return DriverManager.getConnection( url, user, password == null ? "" : password );
      }

      public PrintWriter getLogWriter()
      {
         return logWriter;
      }

      public void setLogWriter( PrintWriter out )
      {
         logWriter = out;
      }

      public void setLoginTimeout( int seconds )
      {
         // The timeout is global to DriverManager, so it affects every connection opened through
         // it, not just this source.
         DriverManager.setLoginTimeout( seconds );
      }

      public int getLoginTimeout()
      {
         return DriverManager.getLoginTimeout();
      }

      public java.util.logging.Logger getParentLogger()
         throws SQLFeatureNotSupportedException
      {
         throw new SQLFeatureNotSupportedException();
      }

      /**
       * unwrap always throws, and isWrapperFor always returns false.
       */
      public Object unwrap( Class iface )
         throws SQLException
      {
         throw new SQLException( "Not a wrapper." );
      }

      public boolean isWrapperFor( Class iface )
      {
         return false;
      }
   }

}
