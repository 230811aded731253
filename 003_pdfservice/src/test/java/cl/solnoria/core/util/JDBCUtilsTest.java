/*
 * Exercises the three kinds of spec that JDBCUtils.getDataSource accepts: a classpath resource
 * prefixed with "!", a file path prefixed with "@", and any other string, which is taken as a JNDI
 * name. The resource and the file are properties files giving driver, url, user and password. The
 * JNDI test installs Factory through the initial-context-factory system property, so that lookups
 * resolve to the static jndiDataSource, and it restores the property afterwards.
 */
package cl.solnoria.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JDBCUtilsTest {

    /**
     * Set by the JNDI test before any lookup; the proxy context returns it for "jdbc/pwf".
     */
    static DataSource jndiDataSource;

    /** A JNDI context that knows one name, "jdbc/pwf". */
    public static class Factory implements InitialContextFactory {
        public Context getInitialContext(Hashtable<?, ?> environment) {
            // The proxy handles only lookup: the one known name gives jndiDataSource, any other
            // name throws NameNotFoundException, and every other Context method returns null.
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("lookup") && "jdbc/pwf".equals(args[0])) {
                            return jndiDataSource;
                        }
                        if (method.getName().equals("lookup")) {
                            throw new javax.naming.NameNotFoundException(String.valueOf(args[0]));
                        }
                        return null;
                    });
        }
    }

    /**
     * Opens a connection and closes it again to read the user name the data source logged in with,
     * which shows which properties file it was built from.
     */
    static String user(DataSource dataSource) throws Exception {
        try (Connection connection = dataSource.getConnection()) {
            return connection.getMetaData().getUserName();
        }
    }

    @Test
    void resourceAndFileSpecsReadDriverUrlUserAndPassword(@TempDir File tmp) throws Exception {
        assertEquals("SA", user(JDBCUtils.getDataSource("!/jdbcutils-test.properties")));

        File file = new File(tmp, "ds.properties");
        Files.writeString(file.toPath(), "driver=org.h2.Driver\nurl=jdbc:h2:mem:file\nuser=pwf\npassword=secreto\n");
        // The file sets user pwf, which the connection metadata reports back as PWF.
        assertEquals("PWF", user(JDBCUtils.getDataSource("@" + file.getPath())));

        // A missing classpath resource and a missing file both surface as IOException.
        assertThrows(IOException.class, () -> JDBCUtils.getDataSource("!/no-such.properties"));
        assertThrows(IOException.class, () -> JDBCUtils.getDataSource("@" + new File(tmp, "none").getPath()));
    }

    @Test
    void anyOtherNameIsLookedUpInJndi() throws Exception {
        jndiDataSource = JDBCUtils.getDataSource("!/jdbcutils-test.properties");
        // setProperty returns the earlier value, which is kept so the finally block can restore
        // it, or clear the property when there was none.
        String old = System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Factory.class.getName());
        try {
            assertSame(jndiDataSource, JDBCUtils.getDataSource("jdbc/pwf"));
            assertThrows(NamingException.class, () -> JDBCUtils.getDataSource("jdbc/otra"));
        } finally {
            if (old == null) {
                System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
            } else {
                System.setProperty(Context.INITIAL_CONTEXT_FACTORY, old);
            }
        }
    }
}
