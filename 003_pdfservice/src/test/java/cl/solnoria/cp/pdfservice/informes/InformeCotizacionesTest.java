/*
 * Runs PDFService for the informe docType against a database built once from a SQL script, then
 * checks the set of PDFs written and the text on each one-page informe. run gives every call a
 * fresh numbered output directory and returns null on a non-zero exit. Because of that null, pdfs
 * fails with a message when a run did not succeed, and the error test can compare results with
 * null. The test that alters the shared data restores it in finally.
 */
package cl.solnoria.cp.pdfservice.informes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.pdfservice.PDFServiceTestSupport;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Informes de cotizaciones R and G through PDFService on the sample data of pwf-data-informes.sql. */
class InformeCotizacionesTest {

    @TempDir
    static File tmp;
    static String dataSource;
    /**
     * Counter for output directory names; the post-increment gives out0, out1 and so on, so no two
     * runs share a directory.
     */
    static int runs;

    /**
     * The four informes expected from a tipo R run for period 202511; the fechaEmision test reuses
     * them.
     */
    static final Set<String> ALL_R = Set.of("077123456/012345678.pdf", "077123456/009876543.pdf",
            "077654321/012345678.pdf", "077654321/015555555.pdf");

    @BeforeAll
    static void database() {
        dataSource = PDFServiceTestSupport.createDatabase(new File(tmp, "db"), new String[] { "/sql/pwf-data-informes.sql" });
    }

    /** Runs the informes with the given provider options; returns the output dir, or null when the exit status is not 0. */
    static File run(String... providerOptions) {
        File out = new File(tmp, "out" + runs++);
        List<String> args = new ArrayList<>(List.of("-docType", "INFORME_COTIZACIONES",
                "-provider", "cl.solnoria.cp.pdfservice.informes.pwf.InformeCotizacionesPWFDocumentModelProvider",
                "-dataSource", dataSource));
        args.addAll(List.of(providerOptions));
        args.addAll(List.of("-producer", "cl.solnoria.cp.pdfservice.informes.InformeCotizacionesPDFProducer",
                "-consumer", "cl.solnoria.cp.pdfservice.informes.InformeCotizacionesPDFConsumer", "-outputDir", out.getPath()));
        return PDFServiceTestSupport.run(args.toArray(new String[0])) == 0 ? out : null;
    }

    static Set<String> pdfs(File out) throws IOException {
        assertNotNull(out, "exit status not 0");
        Set<String> names = new TreeSet<>();
        // An output directory that was never created gives an empty set rather than an error, so a
        // run that selects nothing compares equal to Set.of().
        if (out.isDirectory())
            try (Stream<Path> s = Files.walk(out.toPath())) {
                // Backslashes become '/' so the names match the expected sets on Windows paths.
                s.filter(p -> p.toString().endsWith(".pdf")).forEach(p -> names.add(out.toPath().relativize(p).toString().replace('\\', '/')));
            }
        return names;
    }

    static String page(File out, String name) throws Exception {
        String[] pages = PDFServiceTestSupport.pageTexts(new File(out, name));
        // Every informe must fit on one page; the file name serves as the assertion message.
        assertEquals(1, pages.length, name);
        return pages[0];
    }

    static void assertContains(String text, String... parts) {
        for (String part : parts)
            assertTrue(text.contains(part), () -> "'" + part + "' missing in:\n" + text);
    }

    @Test
    void informeR_onePdfPerWorkerWithItsConceptsOfTheThreeTablePairsAndTotal() throws Exception {
        File out = run("-tipo", "R", "-periodo", "202511");
        assertEquals(ALL_R, pdfs(out));
        // The last amount listed for each worker is the informe's total, after the entities and
        // amounts of each concept.
        assertContains(page(out, "077123456/012345678.pdf"), "REMUNERACIONES", "JUAN PEREZ SOTO", "12.345.678-5",
                "COMERCIAL ANDES LTDA", "NOVIEMBRE 2025", "10/12/2025", "PROVIDA", "97.000", "FONASA", "59.500",
                "AFC TRAB. PROVIDA", "AFC EMPR. PROVIDA", "DP. CONV. PROVIDA", "50.000", "232.000");
        assertContains(page(out, "077123456/009876543.pdf"), "INP (Pension/Salud)", "APVC TRAB. HABITAT",
                "APVC EMPR. HABITAT", "166.520");
        assertContains(page(out, "077654321/015555555.pdf"), "APV1 PRINCIPAL", "INP (Salud)", "MUTUAL DE SEGURIDAD", "258.400");
    }

    @Test
    void informeG_readsTheGratificacionesTables() throws Exception {
        File out = run("-tipo", "G", "-periodo", "202511");
        assertEquals(Set.of("077123456/009876543.pdf", "077123456/012345678.pdf", "077654321/015555555.pdf"), pdfs(out));
        assertContains(page(out, "077123456/012345678.pdf"), "GRATIFICACIONES", "114.000", "70.000", "184.000");
        assertContains(page(out, "077654321/015555555.pdf"), "AFC TRAB. CAPITAL", "96.800");
    }

    @Test
    void fechaEmisionSelectsTheMonthBeforeOnThatIssueDate() throws Exception {
        // Issue date 20251205 yields all four period-202511 informes; one day later nothing is
        // selected and the set is empty.
        assertEquals(ALL_R, pdfs(run("-fechaEmision", "20251205")));
        assertEquals(Set.of(), pdfs(run("-fechaEmision", "20251206")));
    }

    @Test
    void selections() throws Exception {
        // -trabajador alone matches the worker at both employers, and an employer number narrows
        // it to one; -empresa, -holding 20 and -convenio each pick the workers of a single
        // employer.
        assertEquals(Set.of("077123456/012345678.pdf", "077654321/012345678.pdf"), pdfs(run("-periodo", "202511", "-trabajador", "12345678")));
        assertEquals(Set.of("077654321/012345678.pdf"), pdfs(run("-periodo", "202511", "-trabajador", "12345678", "77654321")));
        assertEquals(Set.of("077654321/012345678.pdf", "077654321/015555555.pdf"), pdfs(run("-periodo", "202511", "-empresa", "77654321")));
        assertEquals(Set.of("077654321/012345678.pdf", "077654321/015555555.pdf"), pdfs(run("-periodo", "202511", "-holding", "20")));
        assertEquals(Set.of("077123456/009876543.pdf", "077123456/012345678.pdf"), pdfs(run("-periodo", "202511", "-convenio", "77123456", "1")));
    }

    @Test
    void withoutAnOdcmPublisherTheWorkersNameIsNotCut() throws Exception {
        // The long surname is written before the run and set back in finally, so other tests still
        // read the short one.
        PDFServiceTestSupport.execute(dataSource, "UPDATE PWDTAD.PWF6000 SET PWCCAPEAF = 'PEREZ SOTO DE LA SANTISIMA TRINIDAD ALVAREZ' WHERE PWCCRUTEM = ' 77654321' AND PWCCRUTAF = ' 12345678'");
        File out;
        try {
            out = run("-tipo", "R", "-periodo", "202511", "-empresa", "77654321");
        } finally {
            PDFServiceTestSupport.execute(dataSource, "UPDATE PWDTAD.PWF6000 SET PWCCAPEAF = 'PEREZ SOTO' WHERE PWCCRUTEM = ' 77654321' AND PWCCRUTAF = ' 12345678'");
        }
        assertContains(page(out, "077654321/012345678.pdf"), "JUAN PEREZ SOTO DE LA SANTISIMA TRINIDAD ALVAREZ");
    }

    @Test
    void dummyModeGivesTheSampleInforme() throws Exception {
        System.setProperty("cp.informes.dmp.dummyMode", "true");
        File out;
        try {
            // With the dummy property set, -sample 2 still gives a single sample informe at a
            // fixed employer/worker path.
            out = run("-tipo", "G", "-periodo", "202511", "-sample", "2");
        } finally {
            System.clearProperty("cp.informes.dmp.dummyMode");
        }
        assertEquals(Set.of("022222222/011111111.pdf"), pdfs(out));
        assertContains(page(out, "022222222/011111111.pdf"), "MARIA EJEMPLO PRUEBA", "MUTUAL CHILENA DE SEGURIDAD", "129.259.986");
    }

    @Test
    void providerOptionErrorsEndWithTheUsage() throws Exception {
        // Each option set breaks one rule: no options at all, both date options, month 13, day 32,
        // tipo A, -sample with no count, empresa with holding, -convenio with one number, a
        // non-numeric trabajador, and an unknown option.
        String[][] bad = { {}, { "-periodo", "202511", "-fechaEmision", "20251205" }, { "-periodo", "202513" },
                { "-fechaEmision", "20251232" }, { "-periodo", "202511", "-tipo", "A" }, { "-periodo", "202511", "-sample" },
                { "-periodo", "202511", "-empresa", "77654321", "-holding", "20" }, { "-periodo", "202511", "-convenio", "77654321" },
                { "-periodo", "202511", "-trabajador", "x" }, { "-periodo", "202511", "-otro" } };
        for (String[] options : bad)
            assertEquals(null, run(options), String.join(" ", options));
    }
}
