/*
 * Runs the CCAF, Mutual and TP planilla document types through the PDF service command line and
 * checks the sorted PDF file names and the text of chosen pages. All runs read one H2 database,
 * loaded once from three sample scripts. Each test writes into its own subdirectory of the shared
 * temporary directory, so file listings from different tests never mix. The run helper puts the
 * provider options first, then an optional selection, then the producer and consumer options, and
 * expects exit code 0.
 */
package cl.solnoria.cp.pdfservice.planillas;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.pdfservice.PDFServiceTestSupport;
import java.io.File;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CCAF, Mutual and TP planillas through PDFService on their sample data. */
class PlanillaCcafMutualTpTest {

    @TempDir
    static File dir;

    /**
     * Data source string returned by the support class; every run passes it as -dataSource.
     */
    static String dataSource;

    @BeforeAll
    static void createDatabase() {
        // Runs once before all tests, and all three scripts load into the same database, so every
        // docType below reads from it.
        dataSource = PDFServiceTestSupport.createDatabase(new File(dir, "db"), new String[] {
            "/sql/pwf-data-ccaf.sql", "/sql/pwf-data-mutual.sql", "/sql/pwf-data-tp.sql"});
    }

    /** Runs the planillas of docType and returns the sorted names of the PDFs written. */
    static String[] run(String docType, File out, String... selection) {
        // Selection options such as -empresa go between these provider options and the -producer
        // options, so they are read as provider options like -schema and -period; with no
        // selection the array is empty and nothing is added.
        String[] args = {"-docType", docType,
            "-provider", "cl.solnoria.cp.pdfservice.planillas.pwf.PlanillaPWFDocumentModelProvider",
            "-schema", "PWDTAD", "-period", "202405", "-dataSource", dataSource};
        String[] tail = {"-producer", "cl.solnoria.cp.pdfservice.planillas.PlanillaPDFProducer",
            "-consumer", "cl.solnoria.cp.pdfservice.planillas.PlanillaPDFConsumer", "-outputDir", out.getPath()};
        // Sized for the three parts, which the arraycopy calls fill back to back: the 10 provider
        // entries take indices 0 to 9, a two-entry selection takes 10 and 11, and the tail starts
        // at 12.
        String[] all = new String[args.length + selection.length + tail.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(selection, 0, all, args.length, selection.length);
        System.arraycopy(tail, 0, all, args.length + selection.length, tail.length);
        assertEquals(0, PDFServiceTestSupport.run(all));
        // File.list() gives no defined order, so the names are sorted before the array comparisons
        // in the tests.
        String[] names = out.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    void ccafPlanillas() throws Exception {
        File out = new File(dir, "ccaf");
        // The sample data yields two PDFs for this docType; the page checks that follow read the
        // second one.
        assertArrayEquals(new String[] {"0001000001.pdf", "0001010001.pdf"}, run("PLANILLA_CCAF_SOLNORIA", out));
        // pageTexts gives one string per page, with the cover at index 0.
        String[] pages = PDFServiceTestSupport.pageTexts(new File(out, "0001010001.pdf"));
        // cover, two detail pages and one page of the crédito attachment
        assertEquals(4, pages.length);
        assertTrue(pages[0].contains("SERVICIOS DEL PACIFICO S.A.") && pages[0].contains("RELIQUIDACIONES"));
        assertTrue(pages[0].contains("2.175.000"), "total remuneraciones");
        assertTrue(pages[1].contains("14.725.836-4") && pages[1].contains("NUÑEZ CASTRO"));
        assertTrue(pages[2].contains("1.125.000"), "running total of the planilla on its last detail page");
        // Only the file count is checked for the second CCAF docType.
        assertEquals(1, run("PLANILLA_CCAF_CAJASUR", new File(dir, "ccafsur")).length);
    }

    @Test
    void ccafAttachmentPages() throws Exception {
        File out = new File(dir, "ccafAnexos");
        // The -empresa selection narrows the run to one company, leaving a single PDF.
        assertArrayEquals(new String[] {"0001000001.pdf"}, run("PLANILLA_CCAF_SOLNORIA", out, "-empresa", "96512340"));
        String[] pages = PDFServiceTestSupport.pageTexts(new File(out, "0001000001.pdf"));
        assertEquals(9, pages.length);
        // pages 2-4 detail; then crédito (2 pages), leasing, convenio dental, seguro de vida
        String[][] expected = {
            {"CRÉDITO SOCIAL", "0001001001", "GONZALEZ MUÑOZ", "37.500"},
            {"CRÉDITO SOCIAL", "0001001002", "SEPULVEDA ROJAS", "60.000"},
            {"LEASING", "0001002001", "20.000"},
            {"CONVENIO DENTAL", "0001003001", "52.500"},
            {"SEGURO DE VIDA", "0001004001", "25.000"}};
        // Attachment pages start at index 4, after the cover at 0 and three detail pages, so
        // expected row i is checked on pages[4 + i] and reported with the 1-based page number 5 +
        // i.
        for (int i = 0; i < expected.length; i++) {
            for (String s : expected[i]) {
                assertTrue(pages[4 + i].contains(s), "page " + (5 + i) + " lacks " + s);
            }
        }
        // The cover repeats a crédito amount from the attachment pages next to the subtotal.
        assertTrue(pages[0].contains("60.000") && pages[0].contains("184.050"), "créditos and subtotal on the cover");
    }

    @Test
    void mutualPlanillas() throws Exception {
        File out = new File(dir, "mutual");
        assertArrayEquals(new String[] {"5001000001.pdf", "5001010001.pdf"}, run("PLANILLA_MUTUAL_PREVENSEG", out));
        String[] pages = PDFServiceTestSupport.pageTexts(new File(out, "5001000001.pdf"));
        assertEquals(4, pages.length);
        assertTrue(pages[0].contains("COMERCIAL ANDES LIMITADA") && pages[0].contains("151.980"), "total a pagar");
        assertTrue(pages[3].contains("17.654.321-3") && pages[3].contains("REYES TORRES"));
        assertTrue(pages[3].contains("4.470.000"), "total planilla");
    }

    @Test
    void mutualPlanillaWithoutFaxAndWithALargeTotal() throws Exception {
        // Adds a header row and one worker row to the shared database before the run; the amount
        // fields of 1234567890 must print with thousands separators on the cover.
        PDFServiceTestSupport.execute(dataSource, "INSERT INTO PWDTAD.PWF3000 VALUES (1, 1, '6003000', '001', 'MUTUALNORTE',"
                + " '78123456', '5', 'INDUSTRIAS DEL SUR S.A.', 20240610, 'AV. COSTANERA 100', 'C-5678', 'contacto@empresa.cl',"
                + " NULL, '226001234', 'FERNANDEZ ORTIZ', 'RICARDO', '7654321', '6', '521100', 1.7, 1234567890, 1234567890,"
                + " '1', 5, 2024, '1', 'N', '0', '1004')");
        PDFServiceTestSupport.execute(dataSource, "INSERT INTO PWDTAD.PWF3100 VALUES ('MUTUALNORTE', '6003000', '78123456',"
                + " '5', '001', '12345678', '5', 'GONZALEZ MUÑOZ', 'JUAN ANDRES', 515000, 8755)");
        File out = new File(dir, "mutual-fax");
        // Selecting the company of the inserted row yields exactly the one planilla built from it.
        assertArrayEquals(new String[] {"6003000001.pdf"}, run("PLANILLA_MUTUAL_MUTUALNORTE", out, "-empresa", "78123456"));
        String cover = PDFServiceTestSupport.pageTexts(new File(out, "6003000001.pdf"))[0];
        // The cover text is the failure message, so a mismatch shows what was actually printed.
        assertTrue(cover.contains("1.234.567.890"), cover);
    }

    @Test
    void tpPlanillasWithGratificationPeriod() throws Exception {
        File out = new File(dir, "tp");
        // Two PDFs for this docType; the checks that follow read the second.
        assertArrayEquals(new String[] {"3001000001.pdf", "3001010001.pdf"}, run("PLANILLA_TP_FUTURO", out));
        String[] pages = PDFServiceTestSupport.pageTexts(new File(out, "3001010001.pdf"));
        assertEquals(3, pages.length);
        assertTrue(pages[0].contains("01/10/2023 31/12/2023"), "gratificaciones desde/hasta");
        assertTrue(pages[0].contains("2.480.000"), "total remuneraciones");
        assertTrue(pages[2].contains("8.765.432-K") && pages[2].contains("CONDUCTOR CAMION"));
        // A remuneraciones planilla has no gratification dates and still prints.
        assertArrayEquals(new String[] {"4002000001.pdf"}, run("PLANILLA_TP_CUMBRE", new File(dir, "tp-cumbre")));
    }
}
