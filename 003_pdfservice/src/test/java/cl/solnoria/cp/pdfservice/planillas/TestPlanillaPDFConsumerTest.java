/*
 * Starts a Derby network server on localhost port 6755, creates testDB on it from a script, and
 * runs the Isapre planilla with a consumer that stores its documents into that database. The
 * stored rows are compared with the number of VIDASANA planillas read directly from the H2 source
 * database. A second run then checks that the version row is kept while the document rows double.
 * The server is shut down in a finally block, so a failed assertion does not leave it running.
 */
package cl.solnoria.cp.pdfservice.planillas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cl.solnoria.pdfservice.PDFServiceTestSupport;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import org.apache.derby.drda.NetworkServerControl;
import org.apache.derby.tools.ij;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TestPlanillaPDFConsumer stores the Isapre planillas into testDB on the Derby network server at
 * localhost:6755 (its fixed URL); the test starts that server over a temporary Derby home.
 */
class TestPlanillaPDFConsumerTest {

    @TempDir
    File dir;

    @Test
    void storesOneVersionRowAndOneRowPerPlanilla() throws Exception {
        // Set before the server starts, so testDB is created under the temporary directory.
        System.setProperty("derby.system.home", new File(dir, "derby").getPath());
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), 6755);
        server.start(null);
        // connect retries until the server accepts connections.
        try (Connection connection = connect()) {
            try (InputStream script = getClass().getResourceAsStream("/sql/derby-testdb.sql")) {
                // Runs the schema script through ij; the script's console output goes to a buffer
                // that is never read, and the test expects zero errors.
                assertEquals(0, ij.runScript(connection, script, "UTF-8", new ByteArrayOutputStream(), "UTF-8"));
            }
            String dataSource = PDFServiceTestSupport.createDatabase(new File(dir, "pwf"),
                new String[] {"/sql/pwf-data-isapre.sql"});
            String[] args = {"-docType", "PLANILLA_ISAPRE_VIDASANA",
                "-provider", "cl.solnoria.cp.pdfservice.planillas.pwf.PlanillaPWFDocumentModelProvider",
                "-schema", "PWDTAD", "-period", "200908", "-dataSource", dataSource,
                "-producer", "cl.solnoria.cp.pdfservice.planillas.PlanillaPDFProducer",
                "-consumer", "cl.solnoria.cp.pdfservice.planillas.TestPlanillaPDFConsumer",
                "-outputDir", new File(dir, "out").getPath()};
            assertEquals(0, PDFServiceTestSupport.run(args));
            // Exactly one version row with a non-empty foc column, and its idVersion is 1.
            assertEquals("1 1", query(connection, "SELECT COUNT(*), MIN(idVersion) FROM PLANILLA_ISAPRE_VERSION WHERE LENGTH(foc) > 0"));
            int planillas;
            // Counts the planillas in the source data, so the expected document count follows the
            // sample script rather than a fixed number.
            try (Connection pwf = DriverManager.getConnection(
                    "jdbc:h2:" + new File(dir, "pwf/pwf").getAbsolutePath() + ";BUILTIN_ALIAS_OVERRIDE=TRUE", "sa", "")) {
                planillas = Integer.parseInt(query(pwf, "SELECT COUNT(*) FROM PWDTAD.PWF1000 WHERE pwciempag = 'VIDASANA'"));
            }
            // Every stored document has non-empty voc and vmc, belongs to VIDASANA alone (MIN
            // equals MAX) and to publication 1.
            assertEquals(planillas + " VIDASANA VIDASANA 1", query(connection, "SELECT COUNT(*), MIN(NombreIsapre),"
                + " MAX(NombreIsapre), MIN(idPublication) FROM PLANILLA_ISAPRE_DOCUMENT WHERE LENGTH(voc) > 0 AND LENGTH(vmc) > 0"));
            // a second run stores its documents again but keeps the one version row
            assertEquals(0, PDFServiceTestSupport.run(args));
            assertEquals("1", query(connection, "SELECT COUNT(*) FROM PLANILLA_ISAPRE_VERSION"));
            // Twice the planilla count, since the second run adds its rows next to those of the
            // first.
            assertEquals(String.valueOf(2 * planillas), query(connection, "SELECT COUNT(*) FROM PLANILLA_ISAPRE_DOCUMENT"));
        } finally {
            server.shutdown();
        }
    }

    private static Connection connect() throws Exception {
        // Makes up to 51 attempts, sleeping 100 ms between them, about 5 seconds in all; the
        // SQLException of the last attempt is rethrown.
        for (int i = 0; ; i++) {
            try {
                return DriverManager.getConnection("jdbc:derby://localhost:6755/testDB;create=true", "app", "app");
            } catch (java.sql.SQLException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * Reads only the first row and joins its columns with single spaces, giving for example "1 1";
     * a SQL NULL appears as "null" through StringBuilder.append.
     */
    private static String query(Connection connection, String sql) throws Exception {
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            rs.next();
            StringBuilder row = new StringBuilder();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.append(i > 1 ? " " : "").append(rs.getString(i));
            }
            return row.toString();
        }
    }
}
