/*
 * Runs PDFService end to end for the certificado docType against an embedded database that is
 * built once from a SQL script, then checks which PDFs are written and what text their pages hold.
 * run assembles the command line from fixed provider, producer and consumer class names plus the
 * options each test passes, and it adds -dataSource only when the dummy-mode system property is
 * unset. Output files are named employer/worker with zero-padded numbers, so pdfs lists them
 * relative to the output directory and sorted, which allows exact comparison. Tests that alter the
 * shared database undo the change in a finally block, so later tests see the original data.
 */
package cl.solnoria.cp.pdfservice.certificados;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.pdfservice.PDFServiceTestSupport;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The certificados de cotizaciones through PDFService on the sample data. */
class CertificadoCotizacionesTest {

    @TempDir
    static File tmp;
    /**
     * The data-source spec returned by createDatabase, shared by every test in the class.
     */
    static String dataSource;

    @BeforeAll
    static void database() {
        dataSource = PDFServiceTestSupport.createDatabase(new File(tmp, "db"),
                new String[] {"/sql/pwf-data-certificados.sql"});
    }

    private static int run(File out, String... providerOptions) {
        List<String> args = new ArrayList<>(List.of("-docType", "CERTIFICADO_COTIZACIONES", "-provider",
                "cl.solnoria.cp.pdfservice.certificados.pwf.CertificadoCotizacionesPWFDocumentModelProvider"));
        args.addAll(Arrays.asList(providerOptions));
        // Boolean.getBoolean reads the system property; in dummy mode no database option reaches
        // the provider.
        if (!Boolean.getBoolean("cp.certificados.dmp.dummyMode")) args.addAll(List.of("-dataSource", dataSource));
        args.addAll(List.of("-producer", "cl.solnoria.cp.pdfservice.certificados.CertificadoCotizacionesPDFProducer",
                "-consumer", "cl.solnoria.cp.pdfservice.certificados.CertificadoCotizacionesPDFConsumer",
                "-outputDir", out.getPath()));
        return PDFServiceTestSupport.run(args.toArray(new String[0]));
    }

    /** The PDFs written, as "employer/worker", sorted. */
    private static List<String> pdfs(File out) throws Exception {
        // Files.walk keeps the directory open, so the stream is closed by try-with-resources;
        // separators become '/' so the expected names also hold on Windows.
        try (var files = Files.walk(out.toPath())) {
            return files.filter(p -> p.toString().endsWith(".pdf"))
                    .map(p -> out.toPath().relativize(p).toString().replace(File.separatorChar, '/'))
                    .sorted().collect(Collectors.toList());
        }
    }

    private static String text(File pdf) throws Exception {
        return String.join("\n", PDFServiceTestSupport.pageTexts(pdf));
    }

    /**
     * All four tipo values produce the same set of files, but they differ in page count, entity,
     * amount and the second concept line shown.
     */
    @ParameterizedTest
    @CsvSource({
        "R, 3, 'PROVIDA', '80.000', 'AFC TRAB. AFC CHILE'",
        "G, 3, 'CUPRUM', '60.000', 'AFC EMPR. AFC CHILE'",
        "A, 3, 'HABITAT', '50.000', 'APV TRAB. PROVIDA'",
        "D, 2, 'CAPITAL', '70.000', 'PROVIDA'"})
    void oneCertificatePerWorkerUnderItsEmployer(String tipo, int pages, String entidad, String monto,
            String otro, @TempDir File out) throws Exception {
        assertEquals(0, run(out, "-periodo", "200807", "-tipo", tipo));
        // 76111111 convenio 2, holding 30 and 76444444 are excluded
        assertEquals(List.of("076111111/011111111.pdf", "076111111/012345678.pdf",
                "076222222/012345678.pdf", "076222222/013579246.pdf"), pdfs(out));
        String[] pageTexts = PDFServiceTestSupport.pageTexts(new File(out, "076111111/011111111.pdf"));
        assertEquals(pages, pageTexts.length);
        String all = String.join("\n", pageTexts);
        // 14 periods of 3 lines: 12 fill the first page (36 lines), the last two go on the second
        assertTrue(pageTexts[0].contains("Jul 2008") && !pageTexts[0].contains("Jun 2007"), pageTexts[0]);
        assertTrue(pageTexts[1].contains("Jun 2007") && !pageTexts[1].contains("Ago 2007"), pageTexts[1]);
        assertTrue(all.contains(entidad) && all.contains(monto) && all.contains(otro), all);
        assertTrue(all.contains("JUAN PEREZ SOTO") && all.contains("11.111.111-1"), all);
    }

    /**
     * Each row pairs a change to the shared data with the statement that undoes it; the undo runs
     * in finally even when the run throws.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '"', value = {
        // a period 13 on one row of the worker
        "INSERT INTO PWDTAD.PWF6100 VALUES (' 76111111', ' 11111111', '1', 2008, 13, 'P', 'PROVIDA', 800000, 80000, 20080810, '4100', '13')"
            + "| DELETE FROM PWDTAD.PWF6100 WHERE PWDCMESRE = 13",
        // no DV on any row of the worker: the next worker keeps his own certificate
        "UPDATE PWDTAD.PWF6100 SET PWDCDIGAF = NULL WHERE PWDCRUTAF = ' 11111111'"
            + "| UPDATE PWDTAD.PWF6100 SET PWDCDIGAF = '1' WHERE PWDCRUTAF = ' 11111111'"})
    void aWorkerWithABadRowGetsNoCertificate(String change, String undo, @TempDir File out) throws Exception {
        PDFServiceTestSupport.execute(dataSource, change);
        try {
            assertEquals(0, run(out, "-periodo", "200807", "-tipo", "R"));
        } finally {
            PDFServiceTestSupport.execute(dataSource, undo);
        }
        // Only the altered worker's certificate is missing; the other three are still written.
        assertEquals(List.of("076111111/012345678.pdf", "076222222/012345678.pdf", "076222222/013579246.pdf"), pdfs(out));
    }

    @Test
    void fechaEmisionAndNPeriodos(@TempDir File out) throws Exception {
        // -fechaEmision takes the place of -periodo here; with -nPeriodos 3 the list reaches back
        // to May 2008 but not to April.
        assertEquals(0, run(out, "-fechaEmision", "20080812", "-tipo", "R", "-nPeriodos", "3"));
        assertEquals(4, pdfs(out).size());
        String[] pages = PDFServiceTestSupport.pageTexts(new File(out, "076111111/011111111.pdf"));
        // three periods fit on one page of each concept
        assertEquals(2, pages.length);
        String all = String.join("\n", pages);
        assertTrue(all.contains("May 2008") && !all.contains("Abr 2008"), all);
    }

    @Test
    void noExcludeCertifiesExcludedRows(@TempDir File out) throws Exception {
        // -noExclude adds the three certificates that the default run leaves out, giving seven in
        // all.
        assertEquals(0, run(out, "-periodo", "200807", "-tipo", "G", "-noExclude"));
        assertEquals(List.of("076111111/009876543.pdf", "076111111/011111111.pdf", "076111111/012345678.pdf",
                "076222222/012345678.pdf", "076222222/013579246.pdf", "076333333/015432198.pdf",
                "076444444/008765432.pdf"), pdfs(out));
    }

    @Test
    void trabajadorWithAndWithoutEmpresa(@TempDir File all, @TempDir File one) throws Exception {
        // -trabajador alone picks the worker at every employer; an employer number after it limits
        // the run to that one employer.
        assertEquals(0, run(all, "-periodo", "200807", "-tipo", "D", "-trabajador", "12345678"));
        assertEquals(List.of("076111111/012345678.pdf", "076222222/012345678.pdf"), pdfs(all));
        assertEquals(0, run(one, "-periodo", "200807", "-tipo", "D", "-trabajador", "12345678", "76222222"));
        assertEquals(List.of("076222222/012345678.pdf"), pdfs(one));
        assertTrue(text(new File(one, "076222222/012345678.pdf")).contains("MARIA JOSE GONZALEZ MUÑOZ"));
    }

    @Test
    void dummyModeNeedsNoDatabase(@TempDir File out) throws Exception {
        System.setProperty("cp.certificados.dmp.dummyMode", "true");
        try {
            // the default data source, which no test creates
            assertEquals(0, run(out, "-periodo", "200807", "-tipo", "A", "-sample", "3"));
        } finally {
            System.clearProperty("cp.certificados.dmp.dummyMode");
        }
        // every dummy certificate is the same worker of the same employer
        assertEquals(List.of("076000000/011111111.pdf"), pdfs(out));
        assertTrue(text(new File(out, "076000000/011111111.pdf")).contains("JUAN PEREZ EJEMPLO"));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "-periodo 200807 -fechaEmision 20080812",
        "-tipo R",
        "-periodo 200807 -tipo X"})
    void providerOptionErrors(String options, @TempDir File out) {
        // The options are split on spaces; the rows give both date options, no date option, or an
        // unknown tipo, and each must end with a non-zero status.
        assertNotEquals(0, run(out, options.split(" ")));
    }
}
