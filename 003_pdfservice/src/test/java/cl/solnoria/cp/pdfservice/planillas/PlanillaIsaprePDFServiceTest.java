/*
 * Runs the Isapre planilla document types through the PDF service against an H2 database loaded
 * once from a sample script, and checks the PDFs written, the exit codes and the error text. The
 * run helper inserts caller options between the provider and the producer, so tests vary schema,
 * period, empresa, holding and sample there. files lists output names in sorted order. Failures
 * are read through stderrOf, which swaps System.err for a buffer around one call. One test also
 * walks the cross-reference table of a written PDF to check that each listed offset lands on its
 * object.
 */
package cl.solnoria.cp.pdfservice.planillas;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.pdfservice.PDFServiceTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The Isapre planillas through PDFService (provider, producer, consumer) on an H2 PWF database. */
class PlanillaIsaprePDFServiceTest {

    @TempDir
    static File tmp;

    static String dataSource;

    @BeforeAll
    static void createDatabase() {
        dataSource = PDFServiceTestSupport.createDatabase(new File(tmp, "db"),
                new String[] {"/sql/pwf-data-isapre.sql"});
    }

    /**
     * Returns the exit code instead of asserting it, so tests can also expect 1; providerOptions
     * follow -dataSource and come before the producer and consumer options.
     */
    static int run(String docType, File outputDir, String... providerOptions) {
        List<String> args = new ArrayList<>(List.of("-docType", docType,
                "-provider", "cl.solnoria.cp.pdfservice.planillas.pwf.PlanillaPWFDocumentModelProvider",
                "-dataSource", dataSource));
        args.addAll(Arrays.asList(providerOptions));
        args.addAll(List.of("-producer", PlanillaPDFProducer.class.getName(),
                "-consumer", PlanillaPDFConsumer.class.getName(), "-outputDir", outputDir.getPath()));
        return PDFServiceTestSupport.run(args.toArray(new String[0]));
    }

    /**
     * File.list() gives no defined order, so names are sorted for the array assertions.
     */
    static String[] files(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    void writesOnePdfPerPlanillaWithCoverAndDetailPages() throws Exception {
        File out = new File(tmp, "all");
        // With no selection, the period yields the three planillas listed next.
        assertEquals(0, run("PLANILLA_ISAPRE_VIDASANA", out, "-schema", "PWDTAD", "-period", "200908"));
        assertArrayEquals(new String[] {"100000101.pdf", "100001101.pdf", "100002101.pdf"}, files(out));

        String[] pages = PDFServiceTestSupport.pageTexts(new File(out, "100000101.pdf"));
        assertEquals(3, pages.length);
        assertTrue(pages[0].contains("COMERCIAL LOS ANDES LTDA."), pages[0]);
        // The cover carries the RUT both with dots and in its plain form.
        assertTrue(pages[0].contains("76.543.210-3") && pages[0].contains("76543210-3"), "RUT and RUT sin formato");
        assertTrue(pages[0].contains("TOTAL A PAGAR") && pages[0].contains("242.420"));
        assertTrue(pages[1].contains("SOTO MUÑOZ") && pages[1].contains("15.137.111-6")
                && pages[1].contains("453.000"), pages[1]);
        assertTrue(pages[1].contains("1.518.000"), "page total of the remuneraciones");
        assertTrue(pages[2].contains("100000102") && pages[2].contains("CONTRERAS SILVA"));
        // The third planilla runs to four pages, one more than the first.
        assertEquals(4, PDFServiceTestSupport.pageTexts(new File(out, "100002101.pdf")).length);

        // Reads the raw bytes so the offsets in the xref table can be compared with positions in
        // the file.
        assertXrefPointsAtObjects(Files.readAllBytes(new File(out, "100000101.pdf").toPath()));
    }

    @Test
    void selectsByEmpresaAndLimitsBySample() {
        File byEmpresa = new File(tmp, "empresa");
        // -empresa keeps only one of the three planillas of the period.
        assertEquals(0, run("PLANILLA_ISAPRE_VIDASANA", byEmpresa, "-schema", "PWDTAD", "-period", "200908",
                "-empresa", "77654321"));
        assertArrayEquals(new String[] {"100002101.pdf"}, files(byEmpresa));

        File sample = new File(tmp, "sample");
        // -sample 1 limits a run for another Isapre to a single planilla.
        assertEquals(0, run("PLANILLA_ISAPRE_BIENESTAR", sample, "-schema", "PWDTAD", "-period", "200908",
                "-sample", "1"));
        assertArrayEquals(new String[] {"200000101.pdf"}, files(sample));
    }

    /**
     * Each string is split on spaces into separate arguments. Each case is one the provider
     * rejects: a missing -schema, a five-digit period, -empresa together with -holding, a
     * non-numeric sample, a schema with a suffix, or an unknown option.
     */
    @ParameterizedTest
    @ValueSource(strings = {"-period 200908", "-schema PWDTAD -period 20098", "-schema PWDTAD -empresa 1 -holding 2",
        "-schema PWDTAD -sample x", "-schema PWDTAD0908", "-schema PWDTAD -bogus"})
    void providerOptionErrorsPrintTheUsageAndEndNonZero(String options) throws Exception {
        String err = stderrOf(() -> assertEquals(1,
                run("PLANILLA_ISAPRE_VIDASANA", new File(tmp, "bad"), options.split(" "))));
        // The usage text follows the error; one of its option lines is checked here.
        assertTrue(err.contains("Invalid syntax for provider"), err);
        assertTrue(err.contains("-schema       <schema>"));
    }

    @Test
    void aFailingQueryAbortsTheProcess() {
        File out = new File(tmp, "abort");
        // The query against an unknown schema fails, and the run ends with 1 before any PDF is
        // written, so the output directory stays empty.
        assertEquals(1, run("PLANILLA_ISAPRE_VIDASANA", out, "-schema", "NOSUCHSCHEMA", "-period", "200908"));
        assertEquals(0, files(out).length);
    }

    @Test
    void unknownDocTypeOrMissingConsumerOptionEndNonZero() throws Exception {
        // An unknown docType ends with 1, and the message names it.
        assertTrue(stderrOf(() -> assertEquals(1, run("PLANILLA_ISAPRE_NADIE", new File(tmp, "x"),
                "-schema", "PWDTAD"))).contains("Unknown document type 'PLANILLA_ISAPRE_NADIE'"));
        // Same arguments as a valid run except that -outputDir is left out, which is reported as a
        // consumer syntax error.
        String err = stderrOf(() -> assertEquals(1, PDFServiceTestSupport.run(new String[] {
            "-docType", "PLANILLA_ISAPRE_VIDASANA",
            "-provider", "cl.solnoria.cp.pdfservice.planillas.pwf.PlanillaPWFDocumentModelProvider",
            "-dataSource", dataSource, "-schema", "PWDTAD", "-period", "200908",
            "-producer", PlanillaPDFProducer.class.getName(), "-consumer", PlanillaPDFConsumer.class.getName()})));
        assertTrue(err.contains("Invalid syntax for consumer"), err);
    }

    /** Every in-use xref entry must point at the start of its "n 0 obj", and startxref at "xref". */
    static void assertXrefPointsAtObjects(byte[] pdf) {
        // ISO-8859-1 maps each byte to one char, so string indices equal byte offsets in the file.
        String s = new String(pdf, StandardCharsets.ISO_8859_1);
        // The file must end with startxref, the xref offset and %%EOF, each on its own line; $
        // anchors the match at the end of the file.
        Matcher start = Pattern.compile("startxref\n(\\d+)\n%%EOF\n$").matcher(s);
        assertTrue(start.find(), "startxref at the end");
        int xref = Integer.parseInt(start.group(1));
        assertTrue(s.startsWith("xref\n", xref));
        // Matches one subsection: a header with the first object number and the entry count, then
        // entries of a 10-digit offset, a 5-digit generation and n or f, each followed by a space
        // and a newline.
        Matcher section = Pattern.compile("(\\d+) (\\d+)\n((?:\\d{10} \\d{5} [nf] \n)+)").matcher(s);
        int objects = 0;
        // Scanning starts just past "xref\n" (5 chars), and each subsection must begin exactly
        // where the previous one ended; the loop stops at the first position that is not a
        // subsection, such as the trailer.
        for (int from = xref + 5; section.find(from) && section.start() == from; from = section.end()) {
            int id = Integer.parseInt(section.group(1));
            String[] entries = section.group(3).split("\n");
            // Object numbers count up from the header's first number; for example, header "0 12"
            // makes the entries objects 0 to 11.
            for (int i = 0; i < entries.length; i++, id++) {
                // Only in-use "n" entries are checked; free "f" entries are skipped.
                if (entries[i].endsWith("n ")) {
                    int offset = Integer.parseInt(entries[i].substring(0, 10));
                    // The object header, with generation 0, must start exactly at the listed
                    // offset.
                    assertTrue(s.startsWith(id + " 0 obj\n", offset), "object " + id + " at " + offset);
                    objects++;
                }
            }
        }
        Matcher size = Pattern.compile("/Size (\\d+) ").matcher(s);
        assertTrue(size.find());
        // /Size counts every entry, so the in-use count must be one less; /Size 12 needs 11 in-use
        // objects, which holds only when exactly one entry is free.
        assertEquals(Integer.parseInt(size.group(1)) - 1, objects);
    }

    /**
     * Lets stderrOf take lambdas that throw checked exceptions, which Runnable does not allow.
     */
    interface Action {
        void run() throws Exception;
    }

    static String stderrOf(Action action) throws Exception {
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        // Autoflush is on so that prints reach the buffer; the finally block restores the real
        // stream even when an assertion inside the action fails, so later tests do not print into
        // a stale buffer.
        System.setErr(new java.io.PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        // Decoded only after the stream is restored, with the same UTF-8 charset used for writing.
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
