/*
 * Runs PDFService for the AFP, APV and INP planilla docTypes against one database loaded from
 * three SQL scripts, passing schema, period, filter and optional selection flags to a single
 * provider. run numbers each output directory with a pre-incremented counter and returns null on a
 * non-zero exit, while files turns a directory that was never written into an empty array. Keeping
 * these apart means a run that finds nothing and a run that fails stay distinct. Tests then check
 * file names, page counts and text fragments on chosen pages.
 */
package cl.solnoria.cp.pdfservice.planillas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.pdfservice.PDFServiceTestSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AFP, APV and INP planillas run through PDFService on the shipped sample data. */
class PlanillaAfpApvInpTest {

    @TempDir
    static File tmp;

    static String dataSource;

    static int runs;

    @BeforeAll
    static void createDatabase() throws Exception {
        dataSource = PDFServiceTestSupport.createDatabase(new File(tmp, "db"), new String[] {
            "/sql/pwf-data-afp.sql", "/sql/pwf-data-apv.sql", "/sql/pwf-data-inp.sql"});
    }

    /** Runs one docType with the given period and filter; returns the output directory, or null on a non-zero exit. */
    static File run(String docType, String consumer, String period, String filter, String... selection) {
        File out = new File(tmp, "out" + (++runs));
        List<String> args = new ArrayList<>(List.of("-docType", docType,
            "-provider", "cl.solnoria.cp.pdfservice.planillas.pwf.PlanillaPWFDocumentModelProvider",
            "-schema", "PWDTAD", "-period", period, "-filter", filter, "-dataSource", dataSource));
        args.addAll(Arrays.asList(selection));
        args.addAll(List.of("-producer", "cl.solnoria.cp.pdfservice.planillas.PlanillaPDFProducer",
            "-consumer", "cl.solnoria.cp.pdfservice.planillas." + consumer, "-outputDir", out.getPath()));
        int status = PDFServiceTestSupport.run(args.toArray(new String[0]));
        return status == 0 ? out : null;
    }

    static String[] files(File dir) {
        String[] names = dir.list();
        // File.list gives null when the output directory does not exist, as after a run that
        // selects no planilla; an empty array lets those cases assert a length of 0.
        if (names == null) {
            return new String[0];
        }
        // Sorted because File.list returns names in no guaranteed order.
        Arrays.sort(names);
        return names;
    }

    static String[] pages(File dir, String name) throws Exception {
        return PDFServiceTestSupport.pageTexts(new File(dir, name));
    }

    @Test
    void afpPlanillasOfOneEntity() throws Exception {
        File out = run("PLANILLA_AFP_ANDES", "PlanillaPDFConsumer", "200909", "0");
        // Filter 0 gives three planillas; page 0 of the first holds the employer and an amount,
        // and later pages hold worker lines.
        assertEquals(Arrays.asList("1000001.pdf", "1001001.pdf", "1600001.pdf"), Arrays.asList(files(out)));
        String[] pages = pages(out, "1000001.pdf");
        assertEquals(4, pages.length);
        assertTrue(pages[0].contains("COMERCIAL LOS ALERCES LTDA"), pages[0]);
        assertTrue(pages[0].contains("817.400"), pages[0]);
        assertTrue(pages[1].contains("GONZALEZ DIAZ PEDRO ANTONIO"), pages[1]);
        assertTrue(pages[3].contains("ARAYA LEIVA"), pages[3]);
    }

    @Test
    void afpFilters() throws Exception {
        File dnp = run("PLANILLA_AFP_DNP_ANDES", "PlanillaPDFConsumer", "200909", "1");
        assertEquals(Arrays.asList("1100001.pdf"), Arrays.asList(files(dnp)));
        // declaracion y no pago: two cover pages, then the detail pages
        assertEquals(4, pages(dnp, "1100001.pdf").length);
        // by company: the detail pages are those of the filter's own planilla, not of its filter 0 planilla
        dnp = run("PLANILLA_AFP_DNP_ANDES", "PlanillaPDFConsumer", "200909", "1", "-empresa", "76123456");
        assertEquals(Arrays.asList("1100001.pdf"), Arrays.asList(files(dnp)));
        String[] pages = pages(dnp, "1100001.pdf");
        assertEquals(4, pages.length);
        assertTrue(pages[2].contains("1100001") && pages[2].contains("MORALES VEGA"), pages[2]);
        assertTrue(!pages[2].contains("GONZALEZ DIAZ") && pages[3].contains("CONTRERAS PIZARRO"), pages[3]);
        // Filters 2 to 5 each give one planilla whose name begins with 1 and then the filter
        // digit, as in 1200001 for filter 2.
        assertEquals(Arrays.asList("1200001.pdf"), Arrays.asList(files(run("PLANILLA_AFP_ANDES", "PlanillaPDFConsumer", "200909", "2"))));
        assertEquals(Arrays.asList("1300001.pdf"), Arrays.asList(files(run("PLANILLA_AFP_ANDES", "PlanillaPDFConsumer", "200909", "3"))));
        assertEquals(Arrays.asList("1400001.pdf"), Arrays.asList(files(run("PLANILLA_AFP_ANDES", "PlanillaPDFConsumer", "200909", "4"))));
        File out = run("PLANILLA_AFP_ANDES", "PlanillaPDFConsumer", "200909", "5");
        assertEquals(Arrays.asList("1500001.pdf"), Arrays.asList(files(out)));
        assertTrue(pages(out, "1500001.pdf")[1].contains("VOL. PAULA"));
        // forma variable has no planillas before 200808
        assertEquals(0, files(run("PLANILLA_AFP_ANDES", "PlanillaPDFConsumer", "200807", "5")).length);
    }

    @Test
    void afpHealthOfARepeatedCotizanteCountsOnce() throws Exception {
        // a third line on page 1 of planilla 13000 (filter 3) for the cotizante of line 2
        PDFServiceTestSupport.execute(dataSource, "INSERT INTO PWDTAD.PWF2100 (PWDAEMPAG, PWDAFOLIO, PWDARUTEM, PWDASECFO,"
                + " PWDANULIN, PWDARUTAF, PWDADIGEM, PWDADIGAF, PWDAAPEAF, PWDANOMAF, PWDAREMFP, PWDACOTOB, PWDACTAHO,"
                + " PWDAREMSC, PWDACOTAF, PWDACOTEM, PWDACODMO, PWDAFCHIN, PWDAFCHTE, PWDARUTPA, PWDADIGPA, PWDACOTO1,"
                + " PWDAFONTR) VALUES ('AFP ANDES', '13000', '76123456', '01', 3, '14567890', '0', '0', 'ROJAS FUENTES',"
                + " 'ANA MARIA', 100000, 10000, 0, 100000, 600, 2400, '', 0, 0, '', '', 1870, 7000)");
        File out = run("PLANILLA_AFP_ANDES", "PlanillaPDFConsumer", "200909", "3");
        String page = pages(out, "1300001.pdf")[1];
        // listed with its own amount, summed once like the other columns: 44.450 + 62.580
        assertTrue(page.contains("7.000") && page.contains("1.529.000"), page);
        // 114.030 would be 107.030 plus the inserted 7.000, so its absence shows that the repeated
        // cotizante's health amount is not added twice.
        assertTrue(page.contains("107.030") && !page.contains("114.030"), page);
    }

    @Test
    void apvIndividualAndColectivo() throws Exception {
        // Filter 0 of APV gives two planillas; the first has four pages, with an amount on its
        // first page and worker lines from the second.
        File out = run("PLANILLA_APV_ANDES", "PlanillaPDFConsumer", "200909", "0");
        assertEquals(Arrays.asList("3000001.pdf", "3001001.pdf"), Arrays.asList(files(out)));
        String[] pages = pages(out, "3000001.pdf");
        assertEquals(4, pages.length);
        assertTrue(pages[0].contains("419.200"), pages[0]);
        assertTrue(pages[1].contains("NUÑEZ CASTRO"), pages[1]);
        out = run("PLANILLA_APV_ANDES", "PlanillaPDFConsumer", "200909", "1");
        assertEquals(Arrays.asList("3100001.pdf", "3101001.pdf"), Arrays.asList(files(out)));
        assertEquals(3, pages(out, "3100001.pdf").length);
        // APVc has no planillas before 200808, and APV knows no other filter
        assertEquals(0, files(run("PLANILLA_APV_ANDES", "PlanillaPDFConsumer", "200807", "1")).length);
        // Filter 2 is not a known APV filter, so the run exits non-zero and run returns null,
        // unlike the empty array returned for a period with no planillas.
        assertNull(run("PLANILLA_APV_ANDES", "PlanillaPDFConsumer", "200909", "2"));
    }

    @Test
    void inpFilters() throws Exception {
        // INP uses its own consumer and writes eleven-digit file names; filter 1 gives two
        // planillas and filter 2 gives one.
        File out = run("PLANILLA_INP", "PlanillaINPPDFConsumer", "200909", "1");
        assertEquals(Arrays.asList("50010012345.pdf", "50020012346.pdf"), Arrays.asList(files(out)));
        String[] pages = pages(out, "50010012345.pdf");
        assertEquals(4, pages.length);
        assertTrue(pages[0].contains("1.287.593"), pages[0]);
        assertTrue(pages[1].contains("ROJAS FUENTES ANA MARIA"), pages[1]);
        out = run("PLANILLA_INP", "PlanillaINPPDFConsumer", "200909", "2");
        assertEquals(Arrays.asList("50030012347.pdf"), Arrays.asList(files(out)));
        assertEquals(3, pages(out, "50030012347.pdf").length);
    }
}
