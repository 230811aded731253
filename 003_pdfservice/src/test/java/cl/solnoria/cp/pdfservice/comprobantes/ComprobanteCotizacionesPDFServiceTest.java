/*
 * Runs PDFService for the comprobante docType against a database built once from a SQL script,
 * with the period fixed at 202401 for every run. Each run writes into its own named subdirectory
 * of the class temp directory and must exit with status 0; files lists the output names in sorted
 * order. The last test instead builds its own arguments and captures System.err, to check that bad
 * provider options end in the usage message.
 */
package cl.solnoria.cp.pdfservice.comprobantes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.pdfservice.PDFServiceTestSupport;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** Comprobantes de cotizaciones through PDFService on the sample data. */
class ComprobanteCotizacionesPDFServiceTest {

    @TempDir
    static File dir;
    static String dataSource;

    @BeforeAll
    static void createDatabase() {
        dataSource = PDFServiceTestSupport.createDatabase(new File(dir, "db"),
                new String[] {"/sql/pwf-data-comprobantes.sql"});
    }

    /**
     * Provider options are appended after the fixed -periodo, so tests can add selection flags
     * while the period stays 202401.
     */
    private static File run(String out, String... providerOptions) {
        File outputDir = new File(dir, out);
        List<String> args = new ArrayList<>(List.of("-docType", "COMPROBANTE_COTIZACIONES", "-provider",
                "cl.solnoria.cp.pdfservice.comprobantes.pwf.ComprobanteCotizacionesPWFDocumentModelProvider",
                "-periodo", "202401", "-dataSource", dataSource));
        args.addAll(List.of(providerOptions));
        args.addAll(List.of("-producer", "cl.solnoria.cp.pdfservice.comprobantes.ComprobanteCotizacionesPDFProducer",
                "-consumer", "cl.solnoria.cp.pdfservice.comprobantes.ComprobanteCotizacionesPDFConsumer",
                "-outputDir", outputDir.getPath()));
        assertEquals(0, PDFServiceTestSupport.run(args.toArray(new String[0])));
        return outputDir;
    }

    private static String[] files(File outputDir) {
        String[] names = outputDir.list();
        // Sorted because File.list returns names in no set order.
        Arrays.sort(names);
        return names;
    }

    /**
     * The file name starts with the row's prefix digit, followed by seven zeros and a two-digit
     * comprobante number; for example, tipo R with number 01 gives 1000000001.pdf.
     */
    @ParameterizedTest
    @CsvSource({"R, 1, 15.056.000", "G, 2, 10.324.300", "D, 3, 4.629.000"})
    void onePdfPerComprobanteWithContinuedEntity(String tipo, String prefix, String total) throws Exception {
        File out = run("all" + tipo, "-tipo", tipo);
        String n = prefix + "0000000";
        assertArrayEquals(new String[] {n + "01.pdf", n + "02.pdf", n + "03.pdf", n + "04.pdf"}, files(out));
        String[] pages = PDFServiceTestSupport.pageTexts(new File(out, n + "01.pdf"));
        // The first comprobante runs over onto a second page, where the APV section continues
        // under a "(Cont.)" heading and the tipo's total appears.
        assertEquals(2, pages.length);
        assertTrue(pages[0].contains("COMERCIALIZADORA AVILA Y PEREZ LIMIT") && pages[0].contains("AFP CAPITAL")
                && !pages[0].contains("APV ZURICH"), pages[0]);
        assertTrue(pages[1].contains("RECAUDADORAS APV (Cont.)") && pages[1].contains("APV ZURICH")
                && pages[1].contains(total), pages[1]);
        assertEquals(1, PDFServiceTestSupport.pageTexts(new File(out, n + "02.pdf")).length);
        assertEquals(2, PDFServiceTestSupport.pageTexts(new File(out, n + "03.pdf")).length);
    }

    @Test
    void selectionsByHoldingEmpresaAndConvenio() {
        // Without -tipo the names carry prefix 1, as in the R run; holding 20 keeps comprobantes 3
        // and 4, while -empresa and -convenio narrow the G and D runs.
        assertArrayEquals(new String[] {"1000000003.pdf", "1000000004.pdf"}, files(run("holding", "-holding", "20")));
        assertArrayEquals(new String[] {"2000000001.pdf", "2000000002.pdf"},
                files(run("empresa", "-tipo", "G", "-empresa", "76123456")));
        assertArrayEquals(new String[] {"3000000002.pdf"}, files(run("convenio", "-tipo", "D", "-convenio", "76123456", "2")));
    }

    @Test
    void dummyModeIgnoresTheDatabase() throws Exception {
        System.setProperty("cp.comprobantes.dmp.dummyMode", "true");
        try {
            // With the dummy property set, the selection options are still accepted and a single
            // sample comprobante is written under a fixed fifteen-digit name.
            File out = run("dummy", "-tipo", "G", "-sample", "2", "-empresa", "1");
            assertArrayEquals(new String[] {"123456789012345.pdf"}, files(out));
            assertTrue(PDFServiceTestSupport.pageTexts(new File(out, "123456789012345.pdf"))[0]
                    .contains("CAJA DE COMPENSACION EJEMPLO"));
        } finally {
            System.clearProperty("cp.comprobantes.dmp.dummyMode");
        }
    }

    /**
     * Each value breaks one rule: -convenio with no numbers or with only one, an unknown tipo,
     * month 13, holding together with empresa, and -sample with no count.
     */
    @ParameterizedTest
    @ValueSource(strings = {"-convenio", "-convenio 76123456", "-tipo X", "-periodo 202413", "-holding 10 -empresa 1", "-sample"})
    void providerOptionErrorsPrintTheUsage(String options) {
        List<String> args = new ArrayList<>(List.of("-docType", "COMPROBANTE_COTIZACIONES", "-provider",
                "cl.solnoria.cp.pdfservice.comprobantes.pwf.ComprobanteCotizacionesPWFDocumentModelProvider"));
        args.addAll(List.of(options.split(" ")));
        args.addAll(List.of("-producer", "cl.solnoria.cp.pdfservice.comprobantes.ComprobanteCotizacionesPDFProducer",
                "-consumer", "cl.solnoria.cp.pdfservice.comprobantes.ComprobanteCotizacionesPDFConsumer",
                "-outputDir", new File(dir, "never").getPath()));
        // System.err is swapped for a buffer and restored in finally, so the usage text can be
        // checked and later tests print normally.
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buffer, true));
        try {
            assertNotEquals(0, PDFServiceTestSupport.run(args.toArray(new String[0])));
        } finally {
            System.setErr(err);
        }
        assertTrue(buffer.toString().contains("Invalid syntax for provider"), buffer.toString());
    }
}
