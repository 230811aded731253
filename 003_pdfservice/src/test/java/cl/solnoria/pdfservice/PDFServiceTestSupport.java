package cl.solnoria.pdfservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.h2.tools.RunScript;

/**
 * Shared helpers for the PDF service tests: a PWF database, a run of the service, the text of a
 * PDF's pages.
 */
public class PDFServiceTestSupport {

    /**
     * Creates an H2 file database in dir from /sql/pwf-schema.sql and the given class path
     * scripts, writes dir/pwf.properties and returns "@<that file>" for -dataSource. The database
     * stays open until the JVM ends (DB_CLOSE_DELAY=-1), so runs of a test class do not close
     * and reopen it.
     */
    public static String createDatabase(File dir, String[] dataScripts) {
        try {
            dir.mkdirs();
            String url = "jdbc:h2:" + new File(dir, "pwf").getAbsolutePath()
                    + ";BUILTIN_ALIAS_OVERRIDE=TRUE;DB_CLOSE_DELAY=-1";
            try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
                runScript(connection, "/sql/pwf-schema.sql");
                for (String script : dataScripts) {
                    runScript(connection, script);
                }
            }
            Properties properties = new Properties();
            properties.setProperty("driver", "org.h2.Driver");
            properties.setProperty("url", url);
            properties.setProperty("user", "sa");
            properties.setProperty("password", "");
            File file = new File(dir, "pwf.properties");
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, "PWF test database");
            }
            return "@" + file.getAbsolutePath();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the PWF database in " + dir, e);
        }
    }

    /**
     * Executes one SQL statement on the database of a -dataSource value from createDatabase.
     */
    public static void execute(String dataSource, String sql) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(dataSource.substring(1))) {
            properties.load(in);
        }
        try (Connection connection = DriverManager.getConnection(properties.getProperty("url"), "sa", "");
                Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }

    private static void runScript(Connection connection, String resource) throws Exception {
        try (Reader reader = new InputStreamReader(
                PDFServiceTestSupport.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            RunScript.execute(connection, reader);
        }
    }

    /**
     * Runs PDFService with these arguments as its main does and returns the exit status.
     */
    public static int run(String[] args) {
        return PDFService.run(args);
    }

    /**
     * The text of each page of the PDF.
     */
    public static String[] pageTexts(File pdf) throws Exception {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            String[] texts = new String[document.getNumberOfPages()];
            for (int i = 0; i < texts.length; i++) {
                stripper.setStartPage(i + 1);
                stripper.setEndPage(i + 1);
                texts[i] = stripper.getText(document);
            }
            return texts;
        }
    }
}
